/*
 * Routes a registration request either through a DmsHelper lookup or straight to the service's
 * scheduleConnect. The DMS config flag is read once at construction, and a helper is created only
 * when it is set. The helper's login callback receives a server address and schedules the
 * connection with the helper's last registered business and operator types and the stored
 * mandatory flag. register records mandatory before it picks a path, so the callback can later use
 * the value from the latest request. destroy cleans the helper only under the same flag.
 */
package app.agent;

import app.media.PnasService;
import app.util2.LogUtil2;

import android.content.Context;

import com.syvivel.pnas.dms.DmsHelper;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

public class DmsAgent extends BaseAgent {

    public DmsHelper dmsHelper = null;

    public boolean useDmsConfig = false;

    public boolean mandatory = false;

    public DmsAgent(Context context, AgentCallBack callBack) {
        super(callBack, context, false);

        // This value also gates destroy, so it has to match whether dmsHelper was created here.
        useDmsConfig = PnasConfigUtil.getInstance().getUseDMSConfig();
        if (useDmsConfig) {
            dmsHelper = new DmsHelper(context, new DmsHelper.ITcfLoginCallback() {
                @Override
                public void notifyTcfServerAddr(String tcfServerAddr) {
                    LogUtil2.debug(getLogTag(), "notifyTcfServerAddr:" + tcfServerAddr);
                    ((PnasService) DmsAgent.this.callBack).scheduleConnect(tcfServerAddr, dmsHelper.getLastRegBusinessType(),
                            dmsHelper.getLastRegType(), mandatory);
                }
            });

            dmsHelper.setConnectListener(new DmsHelper.IDmsConnectListener() {
                @Override
                public void onResult(int errorCode, String errorMsg) {
                    LogUtil2.info(getLogTag(), "dmsHelper.setConnectListener onResult: errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                }

                @Override
                public void onUpdateEntryAddress(String server, String outbound) {

                }

                @Override
                public void onUpdateEntryDomain(String server, String outbound, int port, int tlsPort) {

                }
            });
        }
    }

    public void register(int businessType, int operatorType, String domain, String tcfServerAddr, String identity, boolean mandatory) {
        // Stored first because the login callback reads this field when an address comes back from
        // the helper.
        this.mandatory = mandatory;
        // Without a helper, a request always goes straight to the domain. With one, it goes
        // through the helper when either flag allows it.
        if (dmsHelper != null && (useDmsConfig || PnasConfigUtil.getInstance().isDomainFirst())) {
            dmsHelper.ensureDmsConnectForLogin(businessType, operatorType, domain, tcfServerAddr, identity, true);
        } else {
            ((PnasService) callBack).scheduleConnect(domain, businessType, operatorType, mandatory);
        }
    }

    public String getLogTag() {
        return "PnasDmsAgent";
    }

    /**
     * Cleans the helper only when the construction-time flag was set, because the helper exists
     * only in that case.
     */
    @Override
    public void destroy() {
        if (useDmsConfig) {
            dmsHelper.clean();
        }
    }
}
