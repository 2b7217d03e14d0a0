package com.dradarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradarex.media.api.utils.StringUtil;
import com.dradarex.ui.SplashActivity;
import com.syvivel.service.RunningStack;
import com.syvivel.service.ZenlavioService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import standin.HttpStandInServer;
import stubserver.pnas.DmsStubServer;
import stubserver.pnas.PnasStubServer;

/**
 * The README's start command (.ci/start): the program run from the launcher, with Robolectric as
 * the device, against the stand-in servers on this machine; it prints each screen reached with its
 * visible texts and saves a screenshot of it under target/screens. Not a test of its own (surefire
 * runs classes named *Test); the start's tests are AppStartTest's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWalk {

    /**
     * Holds the key store and udn.json for the run; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void walk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The splash turns HTTPS on (PnasConfigurator): the HTTP stand-in and the DMS serve it.
        SSLContext tls = tls(new File(folder.getRoot(), "dms.p12"));
        // Written before the HTTP server is built on the same folder.
        udn(folder.getRoot());
        HttpStandInServer contacts = new HttpStandInServer(folder.getRoot());
        // Port 0 lets the system pick a free port; the port actually bound is handed to PNAS as
        // both the presence and the file server.
        int contactsPort = contacts.start(0, tls);
        String realm = RunningStack.REALM;
        // Account 1001 with two groups: 8000 holds 1001 and 1002, and 9000 holds 1001 alone,
        // matching the groups in udn.json.
        PnasStubServer pnas = new PnasStubServer(StringUtil.SnaeName + ".com").addUser("1001@" + realm, "secret")
                .addGroup("8000@" + realm, "1001@" + realm, "1002@" + realm).addGroup("9000@" + realm, "1001@" + realm)
                .setPresenceServer("127.0.0.1", contactsPort).setFileServer("127.0.0.1", contactsPort, true).setGisServer("127.0.0.1", 5222);
        pnas.start();
        // Uploads reported to the HTTP server are passed on to PNAS.
        contacts.onMediaUploaded = pnas::mediaUploaded;
        // The DMS is given PNAS's address at the KCP port, the same port number the DMS itself
        // listens on below.
        DmsStubServer dms = new DmsStubServer("127.0.0.1:" + pnas.getKcpPort()).addUser("1001@" + realm);
        dms.versionServer = "127.0.0.1:" + contactsPort;
        // One server address for both, as the client uses it: the DMS on its TCP port, PNAS on UDP.
        dms.start(pnas.getKcpPort(), tls);
        // The device's server file, as it is put on the device, pointed at the stand-in.
        Files.write(new File(Environment.getExternalStorageDirectory(), StringUtil.SnaeNameFirstUpCase + "IP.json").toPath(),
                ("{\"id\":\"1001\",\"password\":\"secret\",\"ip\":\"127.0.0.1\",\"port\":\"" + dms.getPort()
                        + "\",\"realm\":\"" + RunningStack.REALM + "\"}").getBytes(StandardCharsets.UTF_8));
        // The device's part: the manifest's permissions are granted, the install-time ones by the
        // device (the host grants none by itself) and the splash's by the user, and the system
        // creates the service that the splash binds.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
        // The same Intent serves both to build the service and as the bind mapping's key, so a
        // bind with an equal intent gets this service's binder.
        Intent bind = new Intent(app, ZenlavioService.class);
        ZenlavioService service = Robolectric.buildService(ZenlavioService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, ZenlavioService.class), service.onBind(bind));

        // The launcher's intent for the package, so the splash starts exactly as a tap on the app
        // icon would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(screen, "1-splash");
        Intent[] next = new Intent[1];
        // Polls for up to 60 s in 50 ms steps; each round runs the stack's pending work and then
        // checks whether an activity start was recorded.
        for (long end = System.currentTimeMillis() + 60_000; next[0] == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            RunningStack.idle();
            next[0] = shadowOf(app).getNextStartedActivity();
        }
        if (next[0] == null) {
            throw new AssertionError("the splash opened no screen within 60 s");
        }
        // The started intent names its activity only by class name; the activity is built with
        // that intent, so its extras reach it.
        screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
                .setup().get();
        // Saved with the prefix 2- and the activity's simple name, so the PNG files sort in the
        // order the screens were reached.
        show(screen, "2-" + screen.getClass().getSimpleName());
        pnas.stop();
        dms.stop();
        contacts.stop();
    }

    /**
     * The start's account on the contact server (the HTTP stand-in's udn.json): 1001's groups Team
     * (with 1002) and Night, and its contact 1002, a favourite.
     */
    public static void udn(File dir) throws IOException {
        Files.write(new File(dir, "udn.json").toPath(), ("{\"realm\":\"" + RunningStack.REALM + "\",\"groupVersion\":3,"
                + "\"contactVersion\":5,\"groups\":[{\"gdn\":\"8000\",\"name\":\"Team\",\"type\":0,\"attribute\":2,"
                + "\"version\":2,\"members\":[\"1001\",\"1002\"]},{\"gdn\":\"9000\",\"name\":\"Night\",\"type\":0,"
                + "\"attribute\":0,\"version\":1,\"members\":[\"1001\"]}],\"contacts\":[{\"udn\":\"1002\",\"name\":\"Bob\","
                + "\"version\":4}],\"favorites\":{\"1001\":[\"1002\"]}}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The stand-ins' certificate (the DMS's and the HTTP stand-in's), for 127.0.0.1, made with the
     * JDK's keytool; the host trusts it as the device trusts its server's, through its trust store.
     */
    public static SSLContext tls(File keyStore) throws Exception {
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "dms", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "standin")
                .inheritIO().start();
        // A nonzero exit leaves no usable key store, so loading it below could not succeed.
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        // These properties make default-configured TLS clients in this JVM trust the self-signed
        // certificate.
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            store.load(in, "standin".toCharArray());
        }
        // The key managers carry the store's private key for the server side.
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source select the defaults; only the servers
        // present this context's key.
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void show(Activity activity, String name) throws Exception {
        // Pending stack work runs first, so the capture shows the screen's latest state.
        RunningStack.idle();
        View root = activity.getWindow().getDecorView();
        // Exact 480 by 800 measure specs, so the layout and the bitmap do not depend on the host's
        // display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // The path is relative to the working directory; mkdirs does nothing if the folder already
        // exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // Prints one line per screen: the activity's simple name, its texts in tree order and the
        // PNG path.
        System.out.println("Screen " + activity.getClass().getSimpleName() + " " + texts + " -> " + file);
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE ends its whole branch. Only
     * TextViews with non-empty text are kept, which includes subclasses such as Button and
     * EditText.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
