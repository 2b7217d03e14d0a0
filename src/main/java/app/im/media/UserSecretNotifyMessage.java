/*
 * Handles server-pushed user secret notifications. onMessage accepts only server-originated
 * UserSecretNotifyRequest messages. handleSecretNotify turns the request's key-version strings
 * into EKeyBean entries and passes them, with the operation code, to KmsHelper.notifyKmsUpdate.
 * sendSecretResponse then replies with the same transactionId and the local subscriber uid, and
 * calls finish.
 */
package app.im.media;

import app.kms.EKeyBean;
import app.kms.KmsHelper;
import app.media.PnasService;
import app.net.TransportInstance;
import app.settings.UserData;
import app.util2.LogUtil2;

import android.content.Context;

import com.syvivel.pnas.kms.KmsBean;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.UserSecretNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UserSecretNotifyResponse;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class UserSecretNotifyMessage extends SmsBase {
    public UserSecretNotifyMessage(Context context, PnasService service, boolean startIm) {
        super(context, service, startIm);
    }

    @Override
    public void onMessage(TLVMsg msg) {
        if (msg instanceof UserSecretNotifyRequest == false || msg.isFromServer() == false) {
            return;
        }

        handleSecretNotify(msg);
    }

    /**
     * Each string is read as UTF-8 bytes. Bytes 0 and 1 become the version through byte2ToShort,
     * and byte 2, read unsigned, becomes the status. A null list gives an empty result.
     */
    public final List<EKeyBean> convertKeyVersions(List<String> eKeyVersions) {
        List<KmsBean> KmsBeans = new ArrayList<>();
        if (eKeyVersions != null) {
            for (int i = 0; i < eKeyVersions.size(); i++) {
                EKeyBean eKeyBean = new EKeyBean();
                byte[] bytes = eKeyVersions.get(i).getBytes(StandardCharsets.UTF_8);
                eKeyBean.setVersion(ValueExchangeUtil.byte2ToShort(bytes, 0));
                eKeyBean.setStatus(bytes[2] & 0xFF);
                ((List) KmsBeans).add(eKeyBean);
            }
        }
        return (List<EKeyBean>) (List) KmsBeans;
    }

    public final void handleSecretNotify(TLVMsg tlvMsg) {
        LogUtil2.debug("PnasUserSecretNotifyMessage", "serverReceivedRequest");
        UserSecretNotifyRequest userSecretNotifyRequest = (UserSecretNotifyRequest) tlvMsg;

        int operate = userSecretNotifyRequest.getEncryptKeyOperate();
        List<KmsBean> keyVersions = (List<KmsBean>) (List) convertKeyVersions(userSecretNotifyRequest.getEKeyVersionList());

        // The key update is handed on before replying, so the response goes out only after
        // notifyKmsUpdate returns.
        KmsHelper.getInstance().notifyKmsUpdate(operate, (List) keyVersions);

        sendSecretResponse();
    }

    public final void sendSecretResponse() {
        UserSecretNotifyResponse userSecretNotifyResponse = new UserSecretNotifyResponse(transactionId);
        // The response carries the local UDN. finish is called whether or not encoding succeeded.
        userSecretNotifyResponse.setSubscriberUid(UserData.getUdn());
        byte[] bytes = TLVInstance.getInstance().getCodec().encode(userSecretNotifyResponse);
        if (bytes != null) {
            TransportInstance.getInstance().sendMsgToServer(bytes);
        } else {
            LogUtil2.error("PnasUserSecretNotifyMessage", "clientResponseAction encode failed.");
        }
        finish();
    }

}
