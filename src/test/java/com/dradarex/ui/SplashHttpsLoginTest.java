/*
 * Runs the splash login against the servers SplashRun starts, with a versioninfo.xml one version
 * code above the installed app. The stages are checked in order: the version request and update
 * dialog, the declined update leading to MainActivity, and the groups written to the database.
 * Then come the XMPP session, a config IQ from a second XMPP account starting LocGuardService in
 * the foreground, and the KMS key version 7 stored locally. Each stage is awaited with
 * SplashRun.await, because the login advances on the stack's threads and the main looper.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import app.kms.KmsDataDb;
import app.kms.KmsHelper;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.ManageUtil;

import com.dradarex.StartWalk;
import com.eltevan.map.android.location.LocGuardService;
import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.greendao.entity.ZenlavioGroupContactDao;
import com.syvivel.service.RunningStack;
import com.syvivel.xmpplib.Gis_CfgIQ;
import com.syvivel.xmpplib.XmppManager;
import com.syvivel.xmpplib.tcp.XMPPTCPConnection;

import org.jivesoftware.smack.packet.IQ;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import kms.standin.KmsServerStandIn;

/**
 * The start's login (StartWalk's account and stand-ins) from the splash, after its configurator
 * has turned HTTPS on: the version server (the HTTP stand-in) serves a newer version, which the
 * splash offers; declined, the login goes on, the account's groups come from the contact server
 * into the store, and the program logs in to the GIS server that the register accept names
 * (prosody), where the GIS server's report config starts the background location service, and
 * fetches its key from the KMS that the accept names with the encryption settings.
 * One stack start per JVM, so one test.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashHttpsLoginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNewerVersionIsOfferedThenTheLoginOverHttpsBringsTheGroupsTheGisSessionItsLocationServiceAndTheKmsKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String account = "1001@" + RunningStack.REALM;
        // Runs before SplashRun is built, because the HTTP server it starts serves files from this
        // folder.
        StartWalk.udn(folder.getRoot());
        File versions = new File(folder.getRoot(), "files/MPTTVS/APP");
        versions.mkdirs();
        // versionCode + 1 makes the served version strictly newer than the installed one, so the
        // splash offers it. mandatory-update false lets a decline continue the login.
        Files.write(new File(versions, "versioninfo.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><versioninfo><version>"
                + (ManageUtil.getPackageInfo2(app).versionCode + 1) + "</version><versionname>hytalk-2.apk</versionname>"
                + "<mandatory-update>false</mandatory-update></versioninfo>").getBytes(StandardCharsets.UTF_8));
        // try-with-resources makes close() cancel the splash's exit timer and stop the servers,
        // even when an await times out.
        try (SplashRun run = new SplashRun(folder.getRoot(), account)) {
            // the KMS that the accept names with the encryption (type 1, AES-256, switched on) holds key version 7
            KmsServerStandIn kms = new KmsServerStandIn();
            // Version 7 is given 32 bytes, the key length AES-256 needs.
            kms.newVersion(account, 7, 32);
            String kmsServer = kms.start(run.tls);
            run.pnas.addUser(account, "secret").setGisServer("127.0.0.1", 5222)
                    .setEncryption(1, 3, 1, "127.0.0.1", Integer.parseInt(kmsServer.substring(kmsServer.indexOf(':') + 1)));
            run.launch();
            SplashRun.await("the update offer", () -> ShadowDialog.getLatestDialog() != null);
            // Shows the version check reached the HTTP server before the dialog appeared.
            assertTrue(run.contacts.requests.contains("GET /MPTTVS/APP/versioninfo.xml"));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
            Intent[] next = new Intent[1];
            // The one-element array carries the started intent out of the lambda, which can only
            // capture effectively final locals.
            SplashRun.await("the main screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
            ZenlavioGroupContactDao groups = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioGroupContactDao();
            // Groups are filtered by account and their names sorted, so the comparison holds
            // whatever order the store returns.
            SplashRun.await("the account's groups in the store", () -> List.of("Night", "Team").equals(groups.queryBuilder()
                    .where(ZenlavioGroupContactDao.Properties.AccountUdn.eq(account)).list().stream()
                    .map(ZenlavioGroupContact::getGroupName).sorted().collect(Collectors.toList())));
            SplashRun.await("the GIS session", XmppManager::isLoginSuccess);
            // The session's full address is account 1001 at the loopback host plus some resource,
            // so only the prefix is checked.
            assertTrue(XmppManager.getXmppAccount().getConnection().getUser().startsWith("1001@127.0.0.1/"));
            // the GIS server (account 1002 at prosody) turns reporting on: the main screen hands the
            // config to the location reporter, whose provider starts LocGuardService in the foreground
            Robolectric.buildActivity(MainActivity.class, next[0]).setup();
            // A second, independent connection logs in as 1002 to play the server side that sends
            // the config.
            XMPPTCPConnection gis = new XMPPTCPConnection(XmppManager.NewXmppConfig("127.0.0.1", "5222", "1002"));
            gis.connect();
            gis.login();
            IQ cfg = new IQ(Gis_CfgIQ.ELEMENT, Gis_CfgIQ.NAMESPACE) {
                @Override
                protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                    // The child element is appended as literal XML after the opening tag's
                    // bracket, so the stanza carries the moc payload unchanged.
                    xml.rightAngleBracket().append("<moc><mocitem GISRptSwt='1' GISRptPrd='10' GISRptDis='5'/></moc>");
                    return xml;
                }
            };
            cfg.setType(IQ.Type.set);
            // Addressed to the full address of the app's own session, so the set reaches that
            // session.
            cfg.setTo(XmppManager.getXmppAccount().getConnection().getUser());
            gis.sendStanza(cfg);
            Intent[] guard = new Intent[1];
            SplashRun.await("the location guard service", () -> (guard[0] = shadowOf(app).getAllStartedServices().stream()
                    .filter(i -> LocGuardService.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null)) != null);
            // Only the sender's connection is closed; the app's session stays up for the KMS
            // check.
            gis.disconnect();
            assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, app.getPackageManager()
                    .getServiceInfo(new ComponentName(app, LocGuardService.class), 0).getForegroundServiceType());
            // Building the service from the recorded intent and running startCommand shows it
            // enters the foreground itself, beyond the manifest type checked above.
            assertTrue(Robolectric.buildService(LocGuardService.class, guard[0]).create().startCommand(0, 1).get().isForeground);
            SplashRun.await("the KMS key", () -> KmsHelper.getInstance().getCurrentVersion() == 7);
            // The locally stored key must equal the content the KMS holds for version 7.
            assertEquals(kms.content(account, 7), KmsDataDb.getKmsContent(account, 7));
            kms.stop();
        }
    }
}
