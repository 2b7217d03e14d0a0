/*
 * Base for the service-side business layer. Subclasses override the start, stop, registration,
 * command and notification hooks, which here do nothing or return 0. attachService stores the
 * service and fetches its audio manager, and getService hands the service back. startStackBusiness
 * reads the context from the attached service, so attachService must be called with a non-null
 * service before starting.
 */
package app.media;

import app.contact.DbBusiness;
import app.settings.ManageUtil;
import app.talrovik.media.PowerLockManager;
import app.util2.LogUtil2;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.syvivel.service.ZenlavioService;

public abstract class BaseZenlavioService {

    public AudioManager audioManager = null;
    public ZenlavioService service = null;

    /**
     * Volatile so a change made on one thread is seen by the others.
     */
    public volatile Boolean running = false;


    /**
     * 开始
     * */
    public int startStackBusiness(Service service) {
        LogUtil2.error("ZenlavioXService", "tsaCreateAndStartStackBussinessManager");
        // Applies the configured log level before anything else logs.
        LogUtil2.setLogLevel(ManageUtil.getInstance().getLogLevel());
        // Uses the service from attachService, not the parameter, for the application context, so
        // attachService must already have run with a non-null service.
        DbBusiness.getInstance().setContext(getService().getApplicationContext());

        return 0;
    }

    /**
     * 停止
     * */
    public int stopStackBusiness(Service service) {
        LogUtil2.error("ZenlavioXService", "tsaStopAndDestroyStackBusinessManager");
        return 0;
    }

    /**
     * 业务注册
     * */
    public int onBusinessRegister(int regBusinessType, Bundle bundle) {
        // Returns 0 by default; subclasses override to handle registration types.
        return 0;
    }

    /**
     * 业务命令
     * */
    public int onBusinessCommand(Bundle bundle) {
        return 0;
    }

    /**
     * 业务空闲
     * */
    public void onBusinessIdle() {

    }

    /**
     * 群组更新
     * */
    public void onGroupChanged(String groupName, String groupNum,
                               int grouptype) {

    }

    /**
     * 静默模式设置
     * */
    public void onSilentModeChanged(boolean silentMode) {

    }

    /**
     * 音频参数
     * */
    public void onAudioParams(long clock_rate, long channel_count,
                              long capture_type, long play_type) {


    }

    /**
     * key变更
     * */
    public void onKeyChanged(boolean isClose, String key) {

    }


    /**
     * 绑定service对象
     * */
    public void attachService(final ZenlavioService service) {
        this.service = service;
        // Passing null detaches: audioManager is cleared along with service.
        if (service != null) {
            TelephonyManager tm = (TelephonyManager) service.getSystemService(Service.TELEPHONY_SERVICE);

            audioManager = (AudioManager) this.service.getSystemService(Context.AUDIO_SERVICE);

            PowerManager mPowerManager = (PowerManager)this.service.getSystemService(Context.POWER_SERVICE);
            PowerLockManager mPcmVoiceRxWriter = new PowerLockManager(mPowerManager);
        } else {
            audioManager = null;
        }
    }

    /**
     * 获取service对象
     * */
    public ZenlavioService getService() {
        return service;
    }


}
