/*
 * Manages Bluetooth SCO audio routing for calls as one process-wide instance: getInstance builds
 * it and init stores the application context, audio service and default adapter, and
 * registerScoReceiver must run before SCO broadcasts reach scoReceiver. Outside code reports
 * headset link changes to onBluetoothConnectionChanged, which either starts SCO after a short
 * delay on a new thread or, when SCO is not exclusive and a call is active, starts ScoOpenThread
 * to retry. The receiver turns each connected or disconnected broadcast into audio mode, speaker
 * and SCO route changes. It records the state in scoConnected, passes it to pjsua through
 * setUseScoState, and forwards it to the listener. Static flags set by setCalling and
 * setHeadsetPlugged decide where audio falls back when SCO drops or never connects.
 */
package app.util2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.Set;

import org.pjsip.pjsua.pjsua;

import app.media.PnasMediaManager;
import app.settings.DeviceModelUtil;

/**
 * Routes call audio to a Bluetooth headset over SCO.
 **/
public class BluetoothWrapper {
	
	/**
	 * Declares no methods; the receiver casts the registered listener to PnasMediaManager, so
	 * setCallback must be given that type or the first SCO state update throws ClassCastException.
	 */
	public interface ScoStateListener {
	}
        
	private BluetoothAdapter bluetoothAdapter;
	private AudioManager audioManager;
	private ScoStateListener callback;
	
	private Context context;
	
	/**
	 * True by default; registerScoReceiver clears it on two device models, which turns
	 * onBluetoothConnectionChanged from a delayed direct start into a call-only retry through
	 * ScoOpenThread.
	 */
	private boolean scoExclusive = true;
    /**
     * Volatile because the receiver and the stop paths write it while ScoOpenThread polls it on
     * its own thread.
     */
    private volatile boolean scoConnected = false;
    /**
     * Consulted only when isPocSupported is true, to send the poc_sco parameter on connect and
     * disconnect.
     */
    private boolean pocScoEnabled = false;
	
	private BroadcastReceiver scoReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			LogUtil2.debug("BluetoothWrapper", "bt_msg the bluetooth state change");
			
			if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
				// A missing extra yields -1, which falls to the default branch and returns without
				// notifying the listener.
				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);

                switch (state) {
                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        LogUtil2.error("BluetoothWrapper", "bt_msg BT sco disconnected, isCalling:" + isCalling);
                        // On route-locked devices the mode and SCO route are left as they are when
                        // the link drops.
                        if(!isRouteLocked()) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setBluetoothScoOn(false);
                        }

                        if (isCalling) {
							// Falls back to the speaker only during a call with no wired headset
							// and no retry running, because ScoOpenThread's own stop-then-start
							// produces disconnected broadcasts that must not switch audio to the
							// speaker.
							if (!isHeadsetPlugged && !isOpeningSco) {
                                audioManager.setSpeakerphoneOn(true);
                            }
                        }
                        scoConnected = false;
                        pjsua.setUseScoState(0);
                        break;
                    case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                        if(!isRouteLocked()) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);
                            audioManager.setBluetoothScoOn(true);
                        }
                        scoConnected = true;
                        // Clearing this ends ScoOpenThread's loop at its next check, so no further
                        // start requests follow a successful connection.
                        isOpeningSco = false;
                        if(isPocSupported() && pocScoEnabled) {
                            audioManager.setParameters("poc_sco=on");
                        }
                        pjsua.setUseScoState(1);
                        LogUtil2.error("BluetoothWrapper", "BT sco connected, connect time:" + (System.currentTimeMillis() - scoConnectTime));
                        break;
                    default:
                        LogUtil2.error("BluetoothWrapper", "bt_msg ingore other state:" + state);
                        // Returns instead of breaking, so the listener hears only connected and
                        // disconnected states.
                        return;
                }

                if (callback != null) {
                    ((PnasMediaManager)callback).onBluetoothStateChanged(state);
                }
			}
		}
	};
	
	/**
	 * Synchronized so concurrent first calls create a single instance; the context passed on later
	 * calls is ignored.
	 */
	public static synchronized BluetoothWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothWrapper();
            instance.init(context);
        }
		return instance;
	}
	
	public void setCallback(ScoStateListener listener) {
        callback = listener;
	}
	
	public void init(Context aContext) {
        // Keeps the application context so the stored reference does not depend on the caller's
        // lifecycle.
        context = aContext.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (bluetoothAdapter == null) {
            try {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } catch (RuntimeException e) {
                // On failure the adapter stays null, and canUseBluetoothSco then returns false.
                LogUtil2.warn("BluetoothWrapper", "Cant get default bluetooth adapter ", e);
            }
        }
	}
	
    /**
     * Returns true only when the adapter is enabled, at least one bonded device renders audio or
     * is a wearable headset, handsfree or car audio device, and the audio manager reports SCO
     * usable off call; the scan stops at the first match.
     */
    public boolean canUseBluetoothSco() {
		if (bluetoothAdapter == null) {
			return false;
		}
    	
		boolean retVal = false;
    	
    	boolean btPaired = false;
    	
    	if (bluetoothAdapter.isEnabled()) {
	        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
	        
	        if (pairedDevices != null) {
	            for (BluetoothDevice device : pairedDevices) {
	            	BluetoothClass btClass = device.getBluetoothClass();
	            	if (btClass != null) {
	            		int deviceClass = btClass.getDeviceClass();
	            		if (btClass.hasService(BluetoothClass.Service.RENDER) || 
	            			deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||
	            			deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE ||
	            			deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO) {
	            			btPaired = true;
	            			break;
	            		}
	            	}
	            }
	        }
    	}
    	
    	retVal = (btPaired && audioManager.isBluetoothScoAvailableOffCall());
    	
    	LogUtil2.debug("BluetoothWrapper", "Can I do BT ? " + retVal);
    	
    	return retVal;
    }

    public void onBluetoothConnectionChanged(boolean connect) {

        LogUtil2.error("BluetoothWrapper", "bt_msg BT connect state:" + connect +
                ", Sco state:" + audioManager.isBluetoothScoOn() +
                ", BTScoExclusiveState:" + scoExclusive);
        if (connect) {
            if (scoExclusive) {
                // Stops any running SCO link first so the start request after the pause opens a
                // new one.
                if (audioManager.isBluetoothScoOn()){
                    audioManager.stopBluetoothSco();
                }
                // The 1.5 second pause runs on a new thread so the caller is not blocked; the
                // start still happens if the sleep is interrupted.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Stamped here so the receiver's connected log shows the time from this
                        // start request.
                        scoConnectTime = System.currentTimeMillis();
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.startBluetoothSco();
                        // The receiver does not set the SCO route on route-locked devices, so it
                        // is set here right after the start request.
                        if(isRouteLocked()) {
                            audioManager.setBluetoothScoOn(true);
                        }
                    }
                }).start();

                LogUtil2.info("BluetoothWrapper", "bt_msg startBluetoothSco");
            } else {
                // Without exclusivity, SCO is opened only while a call is active.
                if (isCalling) {
                    startOpeningSco();
                }
            }
        } else {
            // Clears scoConnected and tears down the route at once rather than waiting for the
            // disconnected broadcast.
            scoConnected = false;
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            if(isPocSupported() && pocScoEnabled) {
                audioManager.setParameters("poc_sco=off");
            }
        }
    }

	public void registerScoReceiver() {
		LogUtil2.debug("BluetoothWrapper", "Register BT media receiver");

        if (DeviceModelUtil.isDsjZxag() || DeviceModelUtil.isBengal()) {
            scoExclusive = false;
        }

		// Needs init to have run first, since context is null until then.
		context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
	}
	
	public void unregisterScoReceiver() {
		try {
			LogUtil2.debug("BluetoothWrapper", "Unregister BT media receiver");
			// Unregistering a receiver that is not registered throws; the catch logs it, so
			// repeated calls do no harm.
			context.unregisterReceiver(scoReceiver);
		} catch (Exception e) {
			LogUtil2.warn("BluetoothWrapper", "Failed to unregister media state receiver", e);
		}
	}
	
	public boolean isScoExclusive() {
		return this.scoExclusive;
	}
	
	public boolean isScoActive() {
        return scoConnected;
    }

    public void setPocScoEnabled(boolean enable) {
         pocScoEnabled = enable;
    }

	/**
	 * Does nothing when Bluetooth is off; otherwise resets any SCO route, sets communication mode
	 * with the speaker off, and leaves the start requests to ScoOpenThread. isOpeningSco is set
	 * before the thread starts so its loop condition holds on the first check.
	 */
	public void startOpeningSco() {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean isUseBlutTooth = adapter.isEnabled();
        if (isUseBlutTooth) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
            try{
                isOpeningSco = true;
                ScoOpenThread openBTSCOThread = new ScoOpenThread();
                openBTSCOThread.setName("OpenBTSCOThread");
                openBTSCOThread.start();
            } catch(Exception e){
                LogUtil2.error("BluetoothWrapper", "OpenBTSCO Thread Exception:" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Clears scoConnected immediately; the disconnected broadcast that follows clears it again and
     * notifies the listener.
     */
    public void stopSco(){
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        scoConnected = false;
        if(isPocSupported() && pocScoEnabled) {
            audioManager.setParameters("poc_sco=off");
        }
        LogUtil2.debug("BluetoothWrapper", "bt_msg get BluetoothScoOn state:" + audioManager.isBluetoothScoOn());
    }

    /**
     * True only with the adapter enabled, the headset profile connected and SCO on; a connected
     * headset with SCO off also resets scoConnected so isScoActive agrees.
     */
    public boolean isScoOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled() && BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
            boolean state = audioManager.isBluetoothScoOn();
            if (state){
                return true;
            } else {
                scoConnected = false;
                return false;
            }
        }
        return false;
    }

    public boolean isBluetoothHeadsetConnected() {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean isUseBlutTooth = adapter.isEnabled();
        if (isUseBlutTooth){
            LogUtil2.debug("BluetoothWrapper", "bluetooth connect state:" + adapter.getProfileConnectionState(BluetoothProfile.HEADSET));
            // Checks only the headset profile, so an audio-only device on another profile does not
            // count.
            if (BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)){
                return true;
            }
        }
        return false;
    }

    /**
     * Retries starting SCO up to six times while opening is requested.
     */
    public class ScoOpenThread extends Thread {

        /**
         * Counts start requests from 1, so the loop permits six starts (1 through 6) before it
         * gives up.
         */
        public int attempts = 1;

        @Override
        public void run() {

            // Ends when the receiver reports a connection, when setCalling(false) or
            // setHeadsetPlugged(true) clears isOpeningSco, or after six starts.
            while (isOpeningSco && (attempts <= 6)) {
                if (!scoConnected) {
                    // On POC devices, from the third attempt on, SCO is stopped and the thread
                    // waits one second before restarting; attempts 1 and 2 only start, 3 to 6
                    // stop, wait and start.
                    if(isPocSupported() && attempts >= 3) {
                        LogUtil2.info("BluetoothWrapper", "pnc560 stopBluetoothSco");
                        audioManager.setBluetoothScoOn(false);
                        audioManager.stopBluetoothSco();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    scoConnectTime = System.currentTimeMillis();
                    LogUtil2.info("BluetoothWrapper", "startBluetoothSco");
                    audioManager.startBluetoothSco();
                    if(isRouteLocked()) {
                        audioManager.setBluetoothScoOn(true);
                    }
                    attempts ++;

                    try {
                        // Gives the connected broadcast two seconds to arrive; six failed attempts
                        // take at least 12 seconds, plus 4 more on POC devices.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Waits until the receiver reports the link that startOpeningSco stopped as disconnected.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // After six failed starts during a call, returns to normal mode and uses the speaker
            // unless a wired headset is plugged.
            if (attempts > 6 && !scoConnected) {
                LogUtil2.error("BluetoothWrapper", "retry open BT SCO 6 times failure");
                if (isCalling) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
														   
                    if (!isHeadsetPlugged) {
                        audioManager.setSpeakerphoneOn(true);
                    }
                }
            }
            attempts = 1;
            // Clearing this lets the receiver's disconnected branch fall back to the speaker
            // again.
            isOpeningSco = false;
        }
    }

    private static BluetoothWrapper instance = null;
    private static boolean isCalling = false;
    private static boolean isHeadsetPlugged = false;
    /**
     * Volatile because setCalling, setHeadsetPlugged and the receiver write it while ScoOpenThread
     * reads it in its loop.
     */
    private static volatile boolean isOpeningSco = false;
    private static long scoConnectTime = 0;
    /**
     * On this device model the SCO route is set by hand after each start request, and the receiver
     * leaves mode and route alone.
     */
    public static boolean isRouteLocked() {
        return DeviceCompat.isPnc460();
    }
    /**
     * On this device model the poc_sco parameter is sent and retries stop SCO before restarting
     * it.
     */
    public static boolean isPocSupported() {
        return DeviceCompat.isPnc560();
    }

    public void setCalling(boolean calling) {
        isCalling = calling;
        // Ending a call cancels any SCO retry loop.
        if (!isCalling) {
            isOpeningSco = false;
        }

        LogUtil2.debug("BluetoothWrapper", "set calling state:" + calling);
    }

    public void setHeadsetPlugged(boolean plugged){
        isHeadsetPlugged = plugged;
        // Plugging a wired headset cancels any SCO retry loop.
        if (isHeadsetPlugged){
            isOpeningSco = false;
        }

        LogUtil2.debug("BluetoothWrapper", "headset plug state:" + plugged);
    }
}
