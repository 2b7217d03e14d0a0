/*
 * Carries events from a remote IZenlavioListener binder onto a Handler's thread and then into
 * overridable methods that do nothing by default. ZenlavioListenerImpl receives each callback,
 * packs it into a Message with a numeric what code and its arg1, arg2 and obj slots, and posts it
 * to the Handler. MyHandler switches on the same code, unpacks those slots and calls the matching
 * method on the listener. A subclass overrides only the events it needs. For each event, the slots
 * that the packing side fills must be the same slots that the unpacking case reads.
 */
package com.syvivel.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

public class ZenlavioStateListener {
	//================================================== MessageType
	private static final int LISTEN_REGISTRATION_STATE = 1;
	private static final int LISTEN_CALL_STATE = 2;
	private static final int LISTEN_FLOOR_STATE = 3;
	private static final int LISTEN_VIDEO_WINDOW_SIZE = 4;
	private static final int LISTEN_INCOMMING_MESSAGE = 5;
    private static final int LISTEN_STUN_STATUS = 6;
    private static final int LISTEN_WATCHING_GROUP_INFO = 7;
    private static final int LISTEN_STACK_START_SUCCESS = 8;
    private static final int LISTEN_PNAS_CONTACT_UPDATE = 9;
    private static final int LISTEN_PNAS_FAVORITE_CONTACT_CHANGED = 10;
    private static final int LISTEN_PNAS_USER_CONFIG_CHANGED = 11;
    private static final int LISTEN_PNAS_SEND_MESSAGE_RESULT = 12;
    private static final int LISTEN_PNAS_SIM_CHANGE = 13;
    private static final int LISTEN_PNAS_GROUP_AFFILIACTION_NOTIFY = 14;
    private static final int LISTEN_SILENT_MODE = 15;
    private static final int LISTEN_PNAS_GROUP_UPDATE = 16;
    private static final int LISTEN_PNAS_GROUP_CALLS_INCOMMING = 17;
    private static final int LISTEN_MESSAGE_OVERFLOW = 18;
    private static final int LISTEN_FLOOR_SPEAK_INFO= 19;
    private static final int LISTEN_HARD_PTT_KEY_STATUS_CHANGE= 20;
    private static final int LISTEN_CREATE_OR_UPDATE_DYNAMIC_GROUP= 21;
    private static final int LISTEN_DYNAMIC_GROUP_INCREMENT_MSG= 22;
    private static final int LISTEN_BITRATE_REPORT= 23;
    private static final int LISTEN_UPLOAD_MEDIA_MESSAGE= 24;
    private static final int LISTEN_OPR_RESPONSE = 25;
    private static final int LISTEN_REMOTE_LOG_OPERATE = 26;
    private static final int LISTEN_PNAS_UE_CHANGE_PASSWORD_NOTIFY = 27;
	private static final int LISTEN_LISTEN_CALL_STATE_CHANGED = 28;
	private static final int LISTEN_PROGRESS = 29;
	private static final int LISTEN_SIDE_KEY_OPERATE = 30;
	private static final int LISTEN_UVC_CAMERA_CONNECT_STATUS = 31;
	private static final int LISTEN_MEETING_CHANGED = 32;
	private static final int LISTEN_TRANS_DATA = 33;

    /**
     * MyHandler uses Handler's no-Looper constructor, which binds to the constructing thread's
     * Looper. The listener must therefore be created on a thread that has one, and all callbacks
     * then run on that thread.
     */
    private final Handler mHandler = new MyHandler(this);
    /**
     * The binder-side object to register with the remote service; it posts into mHandler and does
     * not call this listener directly.
     */
    public IZenlavioListener listenerCallback;

    public ZenlavioStateListener() {
        listenerCallback = new ZenlavioListenerImpl(mHandler);
    }

	public void onRegistrationStateChanged(int id, ZenlavioProfileState accountState) {}

	public void onZenlavioCallStateChanged(int id, ZenlavioCallSession callSession) {}

	public void onZenlavioFloorStateChanged(int id, ZenlavioCallSession callSession) {}

	public void onVideoWindowSizeChanged(int width, int height) {}

	public void onIncommingMessage(ZenlavioMessage message) {}

	public void onStunStatusChanged(int result) {}

	public void onStandbyGroupInfoChanged(Bundle bundle) {}

	public void onStackStartSuccess(int nStart, int zenlavioType, int errCode) {}

	public void onReceiveSilentModeChange(int nSlient) {}

	public void onReceiveHardPttKeyStatusChanged(int nStatus) {}

	public void onZenlavioGroupsUpdateList(int type, List<ZenlavioGroupContact> zenlavioGroupContactList) {}

	public void onOprResponse(int type, int opt, String result) {}

	public void onProgress(int opt, int status, String extra) {}

	public void onContactChanged(int status, String number) {}

	public void onFavoriteContactChanged(int status, String number) {}

	public void onUserConfigChanged() {}

	public void onSendMessageResult(final ZenlavioMessage result) {}

	public void onSimChanged() {}

	public void onGroupAffiliactionNotifyResult(String groupNo, boolean isSuccess) {}

	public void onUeChangePassword(final int reason, final boolean isSuccess) {}

	public void onCreateOrUpdateDynGroup(Bundle bundle) {}

	public void onDynamicGroupIncrementMessage(Bundle bundle) {}

	public void onBitrateReported(Bundle chnnelingBundle) {}

	public void onUploadMediaMessage(long messageId, int progress) {}

	public void onRemoteLogOperate(final Bundle remoteLog) {}

	public void onMessageOverflow(int overflow, int group, String contactName) {}

	public void onListenCallStateChanged(int isListening) {}

	public void onSideKeyOperate(int keyCode, int upOrDown) {}

	public void onUVCCameraConnectStateChange(final boolean onConnect) {}

	public void onMeetingChanged(final int code, final String content) {}

	public void receiveData(final String message) {}

	public static class MyHandler extends Handler {
		private final WeakReference<ZenlavioStateListener> weakReference;
        
        public MyHandler(ZenlavioStateListener listener) {
        	weakReference = new WeakReference<ZenlavioStateListener>(listener);
		}
        
        @Override
        public void handleMessage(final Message msg) {
            // The listener is held only weakly, so once it is garbage collected the handler drops
            // any pending messages instead of keeping the listener alive.
            ZenlavioStateListener listener = weakReference.get();
            if(listener == null) {
            	return;
            }
            
            switch (msg.what) {
				case LISTEN_REGISTRATION_STATE:
					// arg1 carries the account's context index; obj is the same state object the
					// binder callback received.
					listener.onRegistrationStateChanged(msg.arg1, (ZenlavioProfileState)msg.obj);
					break;
				case LISTEN_CALL_STATE:
					listener.onZenlavioCallStateChanged(msg.arg1, (ZenlavioCallSession)msg.obj);
					break;
				case LISTEN_FLOOR_STATE:
					listener.onZenlavioFloorStateChanged(msg.arg1, (ZenlavioCallSession)msg.obj);
					break;
				case LISTEN_VIDEO_WINDOW_SIZE:
					listener.onVideoWindowSizeChanged(msg.arg1, msg.arg2);
					break;
				case LISTEN_INCOMMING_MESSAGE:
					listener.onIncommingMessage((ZenlavioMessage)msg.obj);
					break;
                case LISTEN_STUN_STATUS:
                    // The stun result arrives in arg2, and arg1 is always 0 for this code.
                    listener.onStunStatusChanged(msg.arg2);
                    break;
				case LISTEN_WATCHING_GROUP_INFO:
					listener.onStandbyGroupInfoChanged((Bundle)msg.obj);
					break;
                case LISTEN_STACK_START_SUCCESS:
                    // Arguments arrive packed out of order: arg1 holds zenlavioType, arg2 holds
                    // nStart, and obj holds the boxed errCode.
                    listener.onStackStartSuccess(msg.arg2, msg.arg1, (Integer)msg.obj);
                    break;
                case LISTEN_PNAS_CONTACT_UPDATE:
                    listener.onContactChanged(msg.arg2, (String)msg.obj);
                    break;
                case LISTEN_PNAS_FAVORITE_CONTACT_CHANGED:
                    listener.onFavoriteContactChanged(msg.arg2, (String)msg.obj);
                    break;
                case LISTEN_PNAS_USER_CONFIG_CHANGED:
                    listener.onUserConfigChanged();
                    break;
                case LISTEN_PNAS_SEND_MESSAGE_RESULT:
                    listener.onSendMessageResult((ZenlavioMessage)msg.obj);
                    break;
                case LISTEN_PNAS_SIM_CHANGE:
                    listener.onSimChanged();
                    break;
                case LISTEN_PNAS_GROUP_AFFILIACTION_NOTIFY:
                    // The success flag travels as 1 or 0 in arg2, so only the value 1 maps to
                    // true.
                    listener.onGroupAffiliactionNotifyResult((String)msg.obj, msg.arg2 == 1);
                    break;
                case LISTEN_SILENT_MODE:
                    listener.onReceiveSilentModeChange(msg.arg2);
                    break;
                case LISTEN_PNAS_GROUP_UPDATE:
                    // The list reference is cast unchecked from obj, and the update type is read
                    // from arg2.
                    listener.onZenlavioGroupsUpdateList(msg.arg2, (List<ZenlavioGroupContact>)msg.obj);										
                    break;
                case LISTEN_MESSAGE_OVERFLOW:
                    // The packing side puts overflow in arg1 and isPrivate as 1 or 0 in arg2, and
                    // that arg2 value arrives here as the group parameter.
                    listener.onMessageOverflow(msg.arg1, msg.arg2, (String)msg.obj);
                    break;
                case LISTEN_HARD_PTT_KEY_STATUS_CHANGE:
                    listener.onReceiveHardPttKeyStatusChanged(msg.arg2);
                    break;
                case LISTEN_CREATE_OR_UPDATE_DYNAMIC_GROUP:
                    listener.onCreateOrUpdateDynGroup((Bundle)msg.obj);
                    break;
                case LISTEN_DYNAMIC_GROUP_INCREMENT_MSG:
                    listener.onDynamicGroupIncrementMessage((Bundle)msg.obj);
                    break;
                case LISTEN_BITRATE_REPORT:
                    listener.onBitrateReported((Bundle)msg.obj);
                    break;
                case LISTEN_UPLOAD_MEDIA_MESSAGE:
                    // obj holds the messageId autoboxed to Long, so this cast unboxes it; the
                    // progress value comes from arg2.
                    listener.onUploadMediaMessage((Long)msg.obj, msg.arg2);
                    break;
                case LISTEN_OPR_RESPONSE:
                    listener.onOprResponse(msg.arg1, msg.arg2, (String)msg.obj);
                    break;
                case LISTEN_REMOTE_LOG_OPERATE:
                	listener.onRemoteLogOperate((Bundle) msg.obj);
                	break;
                case LISTEN_PNAS_UE_CHANGE_PASSWORD_NOTIFY:
					// reason is read from arg1; the boxed copy of reason that the packing side
					// also puts in obj is not used here.
					listener.onUeChangePassword(msg.arg1, msg.arg2 == 1);
					break;
				case LISTEN_LISTEN_CALL_STATE_CHANGED:
					listener.onListenCallStateChanged(msg.arg1);
					break;
				case LISTEN_PROGRESS:
					listener.onProgress(msg.arg1, msg.arg2, (String)msg.obj);
					break;
				case LISTEN_SIDE_KEY_OPERATE:
					listener.onSideKeyOperate(msg.arg1, msg.arg2);
					break;
				case LISTEN_UVC_CAMERA_CONNECT_STATUS:
					// The connect flag travels as 1 or 0 in arg1.
					listener.onUVCCameraConnectStateChange(msg.arg1 == 1);
					break;
				case LISTEN_MEETING_CHANGED:
					listener.onMeetingChanged(msg.arg1, (String) msg.obj);
					break;
				case LISTEN_TRANS_DATA:
					listener.receiveData((String)msg.obj);
					break;
			}
        }
    }
    
    public static class ZenlavioListenerImpl extends IZenlavioListener.Stub {
		/**
		 * The handler that every callback posts to; messages are delivered on that handler's
		 * Looper thread.
		 */
		public Handler mHandler;

        public ZenlavioListenerImpl(Handler handler) {
            mHandler = handler;
        }

		@Override
		public void onRegistrationStatusChanged(ZenlavioProfileState accountInfo) {
			// Message.obtain reuses a pooled Message aimed at mHandler, and sendToTarget queues
			// it, so the binder thread returns without waiting for the listener.
			Message.obtain(mHandler, LISTEN_REGISTRATION_STATE, accountInfo.getContextIndex(), 0, accountInfo).sendToTarget();
		}
		
		@Override
		public void onZenlavioCallStateChanged(ZenlavioCallSession callInfo) {
			// A new ZenlavioCallSession built from callInfo is posted rather than callInfo itself,
			// while the floor-state path below posts the received object unchanged.
			Message.obtain(mHandler, LISTEN_CALL_STATE, callInfo.getCallId(), 0, new ZenlavioCallSession(callInfo)).sendToTarget();
		}

		@Override
		public void onZenlavioFloorStatusChanged(ZenlavioCallSession callInfo) {
			Message.obtain(mHandler, LISTEN_FLOOR_STATE, callInfo.getCallId(), 0, callInfo).sendToTarget();
		}

		@Override
		public void onVideoWindowSizeChanged(int width, int height) {
			// Both values fit the int slots directly, so obj stays null.
			Message.obtain(mHandler, LISTEN_VIDEO_WINDOW_SIZE, width, height, null).sendToTarget();
		}

		@Override
		public void onIncommingMessage(final ZenlavioMessage message) {
			Message.obtain(mHandler, LISTEN_INCOMMING_MESSAGE, 0, 0, message).sendToTarget();
		}

		@Override
		public void onSendMessageResult(final ZenlavioMessage result) {
			Message.obtain(mHandler, LISTEN_PNAS_SEND_MESSAGE_RESULT, 0, 0, result).sendToTarget();
		}

        @Override
        public void onStunStatus(final int result) {
            // Single-int events in this class mostly use arg2 and leave arg1 at 0, and the
            // matching handler cases read arg2.
            Message.obtain(mHandler, LISTEN_STUN_STATUS, 0, result, null).sendToTarget();
        }

        @Override
        public void onStandbyGroupInfoChanged(Bundle bundle) {
            Message.obtain(mHandler, LISTEN_WATCHING_GROUP_INFO, 0, 0, bundle).sendToTarget();
        }
        
        @Override
        public void onStackStartSuccess(final int nStart, final int zenlavioType, final int errCode) {
            // Packing must match handleMessage: zenlavioType goes to arg1, nStart to arg2, and
            // errCode is autoboxed to Integer in obj. Swapping them silently swaps the callback
            // arguments.
            Message.obtain(mHandler, LISTEN_STACK_START_SUCCESS, zenlavioType, nStart, errCode).sendToTarget();
        }

        @Override
        public void onReceiveSilentModeChange(int nSlient) {
            Message.obtain(mHandler, LISTEN_SILENT_MODE, 0, nSlient, null).sendToTarget();
        }

        @Override
        public void onZenlavioFloorSpeakInfo(ZenlavioCallSession callInfo) {
            Message.obtain(mHandler, LISTEN_FLOOR_SPEAK_INFO, callInfo.getCallId(), 0, callInfo).sendToTarget();
        }

        @Override
        public void onZenlavioGroupCallListToBeSelectedInd(String[] callArray) {
            Message.obtain(mHandler, LISTEN_PNAS_GROUP_CALLS_INCOMMING, 0, 0, callArray).sendToTarget();
        }
        
		@Override
		public void onZenlavioCurrentListeneGroup(ZenlavioGroupContact selectedAlCallGroup) {
		}

        @Override
		public void onZenlavioGroupsUpdateList(int type, List<ZenlavioGroupContact> zenlavioGroupContactList) {
			// type travels in arg2, which the handler passes first as the update type.
			Message.obtain(mHandler, LISTEN_PNAS_GROUP_UPDATE, 0, type, zenlavioGroupContactList).sendToTarget();
		}

        @Override
        public void onHardPttKeyStatusChanged(int nStatus) {
            Message.obtain(mHandler, LISTEN_HARD_PTT_KEY_STATUS_CHANGE, 0, nStatus, null).sendToTarget();
        }

        @Override
        public void onOprResponseEvent(final int type, final int opt, final String result) {
            Message.obtain(mHandler, LISTEN_OPR_RESPONSE, type, opt, result).sendToTarget();
        }

        @Override
        public void onProgressEvent(int event, int progress, String message) {
            Message.obtain(mHandler, LISTEN_PROGRESS, event, progress, message).sendToTarget();
        }
        
        @Override
        public void onContactChanged(int type, String gdn) {
			Message.obtain(mHandler, LISTEN_PNAS_CONTACT_UPDATE, 0, type, gdn).sendToTarget();
		}

		@Override
		public void onFavoriteContactChanged(int type, String gdnNo) {
			Message.obtain(mHandler, LISTEN_PNAS_FAVORITE_CONTACT_CHANGED, 0, type, gdnNo).sendToTarget();
		}

		@Override
		public void onUserConfigChanged() {
			Message.obtain(mHandler, LISTEN_PNAS_USER_CONFIG_CHANGED, 0, 0, null).sendToTarget();
		}

		@Override
		public void onSimChanged() {
			Message.obtain(mHandler, LISTEN_PNAS_SIM_CHANGE, 0, 0, null).sendToTarget();
		}

		@Override
		public void onGroupAffiliactionNotifyResult(String groupNo, boolean isSuccess) {
			// The boolean becomes 1 or 0 in arg2, and the handler turns it back with a comparison
			// to 1.
			Message.obtain(mHandler, LISTEN_PNAS_GROUP_AFFILIACTION_NOTIFY, 0, isSuccess? 1 : 0, groupNo).sendToTarget();
		}
		
		@Override
		public void onUeChangePasswordNotifyResult(final int reason, final boolean isSuccess) {
			// reason is put in arg1 and is also autoboxed into obj; the success flag becomes 1 or
			// 0 in arg2.
			Message.obtain(mHandler, LISTEN_PNAS_UE_CHANGE_PASSWORD_NOTIFY, reason, isSuccess? 1 : 0, reason).sendToTarget();
		}
        
        @Override
		public void onCreateOrUpdateDynGroup(final Bundle result) {
			Message.obtain(mHandler, LISTEN_CREATE_OR_UPDATE_DYNAMIC_GROUP, 0, 0, result).sendToTarget();
		}
        
        @Override
		public void onDynamicGroupIncrementMessage(final Bundle message) {
			Message.obtain(mHandler, LISTEN_DYNAMIC_GROUP_INCREMENT_MSG, 0, 0, message).sendToTarget();
		}
        
        @Override
		public void onBitrateReported(final Bundle chnnelingBundle) {
			Message.obtain(mHandler, LISTEN_BITRATE_REPORT, 0, 0, chnnelingBundle).sendToTarget();
		}
        
        @Override
		public void onUploadMediaMessage(final long messageId, final int progress) {
			// A long does not fit an int slot, so messageId is autoboxed into obj and the handler
			// casts it back to Long.
			Message.obtain(mHandler, LISTEN_UPLOAD_MEDIA_MESSAGE, 0, progress, messageId).sendToTarget();
		}

        @Override
		public void onRemoteLogOperate(Bundle remoteLog) {
			Message.obtain(mHandler, LISTEN_REMOTE_LOG_OPERATE, 0, 0, remoteLog).sendToTarget();

        }
        
        @Override
		public void onMessageOverflow(final int overflow, final String contactName, final boolean isPrivate) {
			// overflow goes to arg1, isPrivate becomes 1 or 0 in arg2, and contactName goes in
			// obj, matching the handler's three-slot read.
			Message.obtain(mHandler, LISTEN_MESSAGE_OVERFLOW, overflow, isPrivate? 1 : 0, contactName).sendToTarget();
        }
		
		@Override
		public void onListenCallStateChanged(int nListen) {
			// Unlike the other single-int events, nListen goes in arg1, which is the slot the
			// handler case reads.
			Message.obtain(mHandler, LISTEN_LISTEN_CALL_STATE_CHANGED, nListen, 0, null).sendToTarget();
		}

		@Override
		public void onSideKeyOperate(final int keyCode, final int upOrDown) {
			// keyCode and upOrDown fill arg1 and arg2 in the same order the handler passes them
			// on.
			Message.obtain(mHandler, LISTEN_SIDE_KEY_OPERATE, keyCode, upOrDown, null).sendToTarget();
		}

		@Override
		public void onUVCCameraConnectCallback(boolean onConnect) {
			// The boolean becomes 1 or 0 in arg1, and only 1 is turned back into true.
			Message.obtain(mHandler, LISTEN_UVC_CAMERA_CONNECT_STATUS, onConnect ? 1 : 0, 0, null).sendToTarget();
		}

		@Override
		public void onMeetingChanged(final int code, final String content) {
			// code goes in arg1 and content in obj; arg2 is unused.
			Message.obtain(mHandler, LISTEN_MEETING_CHANGED, code, 0, content).sendToTarget();
		}

		@Override
		public void receiveData(String data) {
			// Only obj is used, and it carries the received string unchanged.
			Message.obtain(mHandler, LISTEN_TRANS_DATA, 0, 0, data).sendToTarget();
		}
	}
}
