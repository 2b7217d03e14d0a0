package app.location2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.AppStateHolder;

import com.dradarex.ui.MainActivity;
import com.eltevan.map.android.location.LocGuardService;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.pnaslibraryapi.PnasGisUtil;
import com.syvivel.pnaslibraryapi.PnasSDK;
import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.xmpplib.Gis_CfgIQ;
import com.syvivel.xmpplib.XmppManager;
import com.syvivel.xmpplib.tcp.XMPPTCPConnection;


import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background location service as the GIS server turns reporting on: its report config arrives
 * over XMPP (prosody on 127.0.0.1:5222, started by .ci/prosody.sh; account 1002 sends it), the main
 * screen hands it to the location reporter, and the native provider starts LocGuardService as a
 * location foreground service.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLocationTest {

    private static Intent guardServiceStart(Application app) {
        return shadowOf(app).getAllStartedServices().stream()
                .filter(i -> LocGuardService.class.getName().equals(i.getComponent().getClassName()))
                .findFirst().orElse(null);
    }

    @Test
    public void theGisReportConfigStartsTheLocationGuardServiceInTheForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's permissions: the normal ones granted at install, the others by the user
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // signed in, as the login leaves the program
        PnasSDK.getInstance().init(app);
        UserData.setUdn("1001");
        AppStateHolder.getInstance().setRegistered(true);
        PnasUserUtil.getInstance().setZenlavioProfile(new ZenlavioProfile());
        Robolectric.buildActivity(MainActivity.class).setup();
        PreferencesData.getInstance().setString("Key_GISServerIp1", "127.0.0.1");
        PreferencesData.getInstance().setString("Key_GISServerPort", "5222");
        PnasGisUtil.getInstance().login();
        LocationReporterTest.waitFor(XmppManager::isLoginSuccess);

        XMPPTCPConnection server = new XMPPTCPConnection(XmppManager.NewXmppConfig("127.0.0.1", "5222", "1002"));
        server.connect();
        server.login();
        assertNull(guardServiceStart(app));
        try {
            // the GIS server switches reporting on, every 10 s
            IQ cfg = new IQ(Gis_CfgIQ.ELEMENT, Gis_CfgIQ.NAMESPACE) {
                @Override
                protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                    xml.rightAngleBracket();
                    xml.append("<moc><mocitem GISRptSwt='1' GISRptPrd='10' GISRptDis='5'/></moc>");
                    return xml;
                }
            };
            cfg.setType(IQ.Type.set);
            cfg.setTo(XmppManager.getXmppAccount().getConnection().getUser());
            server.sendStanza(cfg);
            LocationReporterTest.waitFor(() -> guardServiceStart(app) != null);
        } finally {
            server.disconnect();
            XmppManager.cleanup();
        }

        Intent started = guardServiceStart(app);
        // the system runs it as the manifest declares it: a location foreground service
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, app.getPackageManager()
                .getServiceInfo(new ComponentName(app, LocGuardService.class), 0).getForegroundServiceType());
        LocGuardService service = Robolectric.buildService(LocGuardService.class, started).create().startCommand(0, 1).get();
        assertTrue(service.isForeground);
        assertEquals(20200420, shadowOf(service).getLastForegroundNotificationId());
    }
}
