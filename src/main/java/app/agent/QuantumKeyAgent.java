/*
 * Keeps quantum key queries in step with the stored session id and the group list. Each query
 * sends one batch of ids built by buildSessionIdList. The session-change and group-update handlers
 * query only after notifyQuantumInit has set the initialized flag. The init path also requires the
 * service to report itself registered. A new session id is stored even before init, so a later
 * init or group update picks it up.
 */
package app.agent;

import app.media.PnasService;
import app.provider.qmkey.QMKeyDataDB;
import app.provider.qmkey.QMKeyHelper;
import app.provider.qmkey.SimKeyManager;
import app.util2.LogUtil2;
import app.util2.StringUtil2;

import android.content.Context;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class QuantumKeyAgent extends BaseAgent {

    public boolean quantumInitialized;


    public QuantumKeyAgent(Context context, AgentCallBack callBack) {
        super(callBack, context, false);
        // Touches the key manager singleton and prunes old stored key data whenever an agent is
        // built.
        SimKeyManager.getInstance();
        QMKeyDataDB.cleanOldData();

    }

    public String getLogTag() {
        return "PnasQMKeyAgent";
    }

    @Override
    public void destroy() {

    }

    public void notifyQuantumInit() {
        LogUtil2.debug(getLogTag(), "notifyQuantumInit.");
        quantumInitialized = true;
        QMKeyHelper.getInstance().requestSimUniqueBusinessId();
        // quantumInitialized was just set to true, so only the service's registration state
        // decides whether the batch is sent.
        if (quantumInitialized && PnasService.getInstance().registered) {
            long sessionId = PnasConfigUtil.getInstance().getQuantumSessionId();
            List<String> tids = buildSessionIdList(sessionId, ZenlavioGroupContact.myGroupList);
            QMKeyHelper.getInstance().queryQMKeyBatch(tids);
        }
    }

    public void notifySessionIdChanged(long nextSessionId) {
        LogUtil2.debug(getLogTag(), "notifySessionIdChanged timeStamp:" + nextSessionId);
        // A zero id is ignored, and so is an id equal to the stored one, so a repeated
        // notification sends no second query.
        if (nextSessionId != 0) {
            long sessionId = PnasConfigUtil.getInstance().getQuantumSessionId();
            if (nextSessionId != sessionId) {
                PnasConfigUtil.getInstance().setQuantumSessionId(nextSessionId);
                if (quantumInitialized) {
                    List<String> tids = buildSessionIdList(nextSessionId, ZenlavioGroupContact.myGroupList);
                    QMKeyHelper.getInstance().queryQMKeyBatch(tids);
                }
            }
        }
    }

    /**
     * Uses the passed groups rather than ZenlavioGroupContact.myGroupList. Nothing is queried
     * until a non-zero session id is stored.
     */
    public void notifyGroupsUpdate(List<ZenlavioGroupContact> groups) {
        LogUtil2.debug(getLogTag(), "notifyGroupsUpdate.");
        long sessionId = PnasConfigUtil.getInstance().getQuantumSessionId();
        if (sessionId != 0) {
            List<String> tids = buildSessionIdList(sessionId, groups);
            if (quantumInitialized) {
                QMKeyHelper.getInstance().queryQMKeyBatch(tids);
            }
        }else{
            LogUtil2.debug(getLogTag(), "notifyGroupsUpdate sessionId is none.");
        }
    }

    /**
     * Builds one id per group from its formatted group number followed by the session id, then
     * appends three fixed-prefix ids. For session 42 and two groups this gives five ids, ending
     * scall42, sds42 and loc42. An empty list yields only the three fixed ids.
     */
    public final List<String> buildSessionIdList(long sessionId, List<ZenlavioGroupContact> groups) {
        List<String> tids = new ArrayList<>();
        for (ZenlavioGroupContact group : groups) {
            String gdn = group.getGroupGdn();
            String tid = StringUtil2.formatGdn(gdn) + sessionId;
            tids.add(tid);
        }
        tids.add("scall" + sessionId);
        tids.add("sds" + sessionId);
        tids.add("loc" + sessionId);
        return tids;
    }
}
