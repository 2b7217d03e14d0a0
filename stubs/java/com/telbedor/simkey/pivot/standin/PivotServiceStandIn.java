package com.telbedor.simkey.pivot.standin;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.telbedor.simkey.pivot.OnPivotFeedbackListener;
import com.telbedor.simkey.pivot.SIMOrderManager;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;

/**
 * Stand-in for the SIM key service app (com.telbedor.simkey.pivot, SIMKeyPivotService), which
 * holds the card and authorises each client app. Its authorisation stays in force: every
 * registration is refused (0x000A0021, authorisation token invalid) and every order is answered
 * as coming from an unregistered app (300002). Bind it in place of the service app.
 */
public class PivotServiceStandIn extends SIMOrderManager.Stub {
    public static final int AUTH_REFUSED = 0x000A0021;
    public static final int NOT_REGISTERED = 300002;

    private static SIMFeedbackEntity refusal(int state, String msg) {
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        feedback.setState(state);
        feedback.setMsg(msg);
        return feedback;
    }

    @Override
    public void registerPivotServerReceiveListener(SIMAppEntity appEntity, OnPivotFeedbackListener listener) throws RemoteException {
        if (listener != null) {
            listener.onRegisterBack(refusal(AUTH_REFUSED, "授权令牌非法/认证未通过"), new SIMOrderEntity());
        }
    }

    @Override
    public void unregisterPivotServerReceiveListener(SIMAppEntity appEntity, OnPivotFeedbackListener listener) {
    }

    private void refuse(SIMOrderEntity order, OnPivotFeedbackListener listener) throws RemoteException {
        if (listener != null) {
            listener.onFeedbackError(refusal(NOT_REGISTERED, "Client App 尚未进行注册"), order);
        }
    }

    @Override
    public void appsSendOrderToPivotService(SIMAppEntity appEntity, SIMOrderEntity order, OnPivotFeedbackListener listener) throws RemoteException {
        refuse(order, listener);
    }

    @Override
    public void appsSendOMAOrderToPivotService(SIMAppEntity appEntity, SIMOrderEntity order, OnPivotFeedbackListener listener) throws RemoteException {
        refuse(order, listener);
    }

    @Override
    public void appsSendOrderWithLargeFileToPivotService(SIMAppEntity appEntity, SIMOrderEntity order, ParcelFileDescriptor fd,
                                                         OnPivotFeedbackListener listener) throws RemoteException {
        refuse(order, listener);
    }

    @Override
    public void appsSendOMAOrderWithLargeFileToPivotService(SIMAppEntity appEntity, SIMOrderEntity order, ParcelFileDescriptor fd,
                                                            OnPivotFeedbackListener listener) throws RemoteException {
        refuse(order, listener);
    }
}
