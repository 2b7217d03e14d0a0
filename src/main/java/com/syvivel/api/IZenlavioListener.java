/*
 * A binder interface of thirty-four callbacks on registration, calls, floor control, messages,
 * groups, contacts, keys, camera and raw data. Each returns void and carries its values as beans,
 * Bundles, ints or strings. The nested Stub only attaches its descriptor and resolves objects in
 * this process. asInterface gives back the local object when one registered the descriptor, and
 * null for a null or remote binder.
 */
package com.syvivel.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Callbacks of ZenlavioService to its client (ZenlavioStateListener.ZenlavioListenerImpl), set
 * with IZenlavioService.setListener. In-process binder, as IZenlavioService.
 */
public interface IZenlavioListener extends IInterface {

    /**
     * Every callback declares RemoteException as binder interfaces do, so any caller must catch or
     * pass it on, even though this Stub only resolves local objects.
     */
    void onRegistrationStatusChanged(ZenlavioProfileState accountInfo) throws RemoteException;

    /**
     * Call state, floor status and floor speak info all arrive as a ZenlavioCallSession. An
     * implementer tells them apart only by which method fires.
     */
    void onZenlavioCallStateChanged(ZenlavioCallSession callInfo) throws RemoteException;

    void onZenlavioFloorStatusChanged(ZenlavioCallSession callInfo) throws RemoteException;

    void onVideoWindowSizeChanged(int width, int height) throws RemoteException;

    void onIncommingMessage(ZenlavioMessage message) throws RemoteException;

    void onSendMessageResult(ZenlavioMessage result) throws RemoteException;

    void onStunStatus(int result) throws RemoteException;

    void onStandbyGroupInfoChanged(Bundle bundle) throws RemoteException;

    void onStackStartSuccess(int nStart, int zenlavioType, int errCode) throws RemoteException;

    void onReceiveSilentModeChange(int nSlient) throws RemoteException;

    void onZenlavioFloorSpeakInfo(ZenlavioCallSession callInfo) throws RemoteException;

    void onZenlavioGroupCallListToBeSelectedInd(String[] callArray) throws RemoteException;

    void onZenlavioCurrentListeneGroup(ZenlavioGroupContact selectedAlCallGroup) throws RemoteException;

    void onZenlavioGroupsUpdateList(int type, List<ZenlavioGroupContact> zenlavioGroupContactList) throws RemoteException;

    void onHardPttKeyStatusChanged(int nStatus) throws RemoteException;

    void onOprResponseEvent(int type, int opt, String result) throws RemoteException;

    void onProgressEvent(int event, int progress, String message) throws RemoteException;

    void onContactChanged(int type, String gdn) throws RemoteException;

    void onFavoriteContactChanged(int type, String gdnNo) throws RemoteException;

    void onUserConfigChanged() throws RemoteException;

    void onSimChanged() throws RemoteException;

    void onGroupAffiliactionNotifyResult(String groupNo, boolean isSuccess) throws RemoteException;

    void onUeChangePasswordNotifyResult(int reason, boolean isSuccess) throws RemoteException;

    void onCreateOrUpdateDynGroup(Bundle result) throws RemoteException;

    void onDynamicGroupIncrementMessage(Bundle message) throws RemoteException;

    void onBitrateReported(Bundle chnnelingBundle) throws RemoteException;

    void onUploadMediaMessage(long messageId, int progress) throws RemoteException;

    void onRemoteLogOperate(Bundle remoteLog) throws RemoteException;

    void onMessageOverflow(int overflow, String contactName, boolean isPrivate) throws RemoteException;

    void onListenCallStateChanged(int nListen) throws RemoteException;

    void onSideKeyOperate(int keyCode, int upOrDown) throws RemoteException;

    void onUVCCameraConnectCallback(boolean onConnect) throws RemoteException;

    void onMeetingChanged(int code, String content) throws RemoteException;

    void receiveData(String data) throws RemoteException;

    abstract class Stub extends Binder implements IZenlavioListener {
        /**
         * The constructor attaches this string and asInterface queries it, so the two must stay
         * equal or every lookup returns null.
         */
        private static final String DESCRIPTOR = "com.syvivel.api.IZenlavioListener";

        public Stub() {
            // Without this attachInterface call, queryLocalInterface returns null and asInterface
            // can never hand this object back.
            attachInterface(this, DESCRIPTOR);
        }

        public static IZenlavioListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object registered under this descriptor but of another type falls through to
            // null here, not to a ClassCastException.
            if (iin instanceof IZenlavioListener) {
                return (IZenlavioListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
