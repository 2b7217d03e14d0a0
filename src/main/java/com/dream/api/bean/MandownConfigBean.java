/*
 * The mandown settings passed to MandownManager.startMandown and returned by getMandownConfig; the
 * four values are plain ints with no range checks here.
 */
package com.dream.api.bean;

public class MandownConfigBean {
    public int preAlertTime;
    public int enterDelayTime;
    public int exitDelayTime;
    public int tiltAngle;

    public MandownConfigBean(int preAlertTime, int enterDelayTime, int exitDelayTime, int tiltAngle) {
        this.preAlertTime = preAlertTime;
        this.enterDelayTime = enterDelayTime;
        this.exitDelayTime = exitDelayTime;
        this.tiltAngle = tiltAngle;
    }
}
