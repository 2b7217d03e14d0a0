/*
 * Immutable event holding a reporting configuration: a switch flag, an interval in seconds and a
 * distance in metres, all final and logged when the object is created.
 */
package com.syvivel.pnaslibraryapi.callback;

import app.util2.LogUtil2;

public class GisConfigChangedCallbackEvent {
    private static final String THIS_FILE = "GisConfigChangedCallbackEvent";

    /**
     * 上报开关 0：关闭上报, 1:主动上报, 2.被订阅后上报。
     */
    private final int swtFlag;

    /**
     * 主动上报的间隔时间(单位 s)。
     */
    private final int timeSec;
    /**
     * 主动上报时要求间隔距离(单位 m)。
     */
    private final int dis;

    public GisConfigChangedCallbackEvent(int swtFlag, int timeSec, int dis) {
        // Logs the three values at debug level, tagged with THIS_FILE, before assigning them.
        LogUtil2.debug(THIS_FILE, "new ReportCfg " + LogUtil2.joinValues(swtFlag, timeSec, dis));
        this.swtFlag = swtFlag;
        this.timeSec = timeSec;
        this.dis = dis;
    }

    public int getSwtFlag() {
        return swtFlag;
    }

    public int getTimeSec() {
        return timeSec;
    }

    public int getDis() {
        return dis;
    }

    @Override
    public String toString() {
        // Labels the object ReportCfg rather than with the class name, matching the text of the
        // constructor's log message.
        return "ReportCfg{" +
                "swtFlag=" + swtFlag +
                ", timeSec=" + timeSec +
                ", dis=" + dis +
                '}';
    }
}
