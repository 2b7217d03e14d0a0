/*
 * Drives a device whose keys arrive through a vendor key-monitor system service rather than
 * through broadcasts. attach adds the general call-state setup, looks up the key monitor and audio
 * manager, and sets music and ring volume to 75 percent. setRegistered(true) installs an inner
 * handler that forwards PTT to the adapter, runs the SOS countdown and steps the volume.
 * setRegistered(false) and release pass the object kept from that install back to the monitor. An
 * expired countdown places an emergency call, and the serial number is read from a system property
 * by reflection.
 */
package app.terminal;

import android.app.IGotaKeyHandler;
import android.app.IGotaKeyMonitor;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import app.util2.LogUtil2;
import com.syvivel.service.ZenlavioService;

import java.lang.reflect.Method;

/**
 * <p>Gota终端</p>
 */
public class GotaTerminalManager extends GeneralTerminalManager {

    public IGotaKeyMonitor keyMonitor = null;
    public IGotaKeyHandler keyHandler = null;
    public AudioManager audioManager;

    //----------------------------------------------------- on/off ------------------------------------------------------------

    // 初始化终端
    @Override
    public void attach(ZenlavioService service, TerminalAdapterAgent adapter) {
        super.attach(service, adapter);
        LogUtil2.error("TerminalManagerGota", "initTerminalManager");
        // May be null on devices without this service; setRegistered and release then do nothing
        // with keys.
        keyMonitor = (IGotaKeyMonitor) service.getSystemService("gotakeymonitor");
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Runs after audioManager is assigned; calling setVolumePercent any earlier would hit a
        // null manager.
        setVolumePercent(75);
    }

    // 设置媒体与铃声音量
    public final void setVolumePercent(int percent) {
        // Integer arithmetic, multiplying before dividing: a maximum of 15 at 75 percent gives
        // 1125 / 100 = 11, so results round down.
        int volume_Music = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * percent / 100);
        int volume_Ring = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) * percent / 100);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_Music, AudioManager.FLAG_SHOW_UI);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume_Ring, AudioManager.FLAG_SHOW_UI);
    }

    // 注册
    @Override
    public void setRegistered(boolean value) {
        if (keyMonitor != null) {
            if (value) {
                try {
                    // Keeps whatever setHandler returns, and that same object is passed back on
                    // unregister and release. If this call throws, keyHandler keeps its previous
                    // value.
                    keyHandler = keyMonitor.setHandler(new GotaKeyHandler());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    keyMonitor.setHandler(keyHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 释放资源
    @Override
    public void release() {
        super.release();
        if (keyMonitor != null) {
            try {
                // The same handoff as setRegistered(false), so a release that follows an
                // unregister passes the stored object a second time.
                keyMonitor.setHandler(keyHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 应急呼叫倒计时事件回调
    @Override
    public void onTimeout() {
        super.onTimeout();
        if (adapter != null) {
            adapter.makeEmergencyCall();
        }
    }

    //----------------------------------------------------- service func ------------------------------------------------------------

    // 获取系统序列号
    @Override
    public String getSerialNumber() {
        String ret = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // The receiver argument is ignored for a static method. Any reflection failure leaves
            // the empty string as the result.
            ret = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    //----------------------------------------------------- business functions ------------------------------------------------------------

    public class GotaKeyHandler extends IGotaKeyHandler.Stub {

        @Override
        public void onPTTKeyDown() {
            LogUtil2.error("TerminalManagerGota", "onPTTKeyDown");
            if (adapter != null) {
                adapter.onPttDown();
            }
        }

        @Override
        public void onPTTKeyUp() {
            if (adapter != null) {
                adapter.onPttUp();
            }
        }

        @Override
        public void onSOSKeyDown() {
            // A press starts the base countdown and a release cancels it, so only a hold that
            // lasts the whole countdown reaches onTimeout.
            scheduleTimeout();
        }

        @Override
        public void onSOSKeyUp() {
            cancelTimeout();
        }

        @Override
        public void onSOSKeyLong() {
        }

        @Override
        public void onKeyDown(int key) {
            LogUtil2.error("TerminalManagerGota", "onKeyDown " + key);

            // Only the volume keys act here. adjustVolume leaves the choice of stream to the
            // system, and the log afterwards shows STREAM_SYSTEM.
            if (key == KeyEvent.KEYCODE_VOLUME_UP) {
                audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                LogUtil2.error("TerminalManagerGota", "getStreamVolume " + audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            } else if (key == KeyEvent.KEYCODE_VOLUME_DOWN) {
                audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                LogUtil2.error("TerminalManagerGota", "getStreamVolume " + audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            }

        }

        @Override
        public void onKeyUp(int key) {
            LogUtil2.error("TerminalManagerGota", "onKeyUp " + key);
        }

        @Override
        public void onKeyLong(int key) {
        }
    }
}
