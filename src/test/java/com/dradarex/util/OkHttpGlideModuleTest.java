/*
 * Drives the chat screen against a local HTTP server. The test inserts a conversation and an
 * incoming picture message whose remote thumbnail URL points at that server, opens MessageActivity
 * for the conversation, and binds the first list row. It then waits until the server has seen a
 * request. The server handler records the path and User-Agent of every request, and the test
 * passes only when the first request is for the thumbnail path and carries OkHttp's default agent,
 * which begins with "okhttp/".
 */
package com.dradarex.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.chat.adapter.MessageAdapter;
import app.settings.UserData;
import app.util2.AppStateHolder;

import com.dradarex.ui.message.MessageActivity;
import com.hytalkpro.my.R;
import com.sun.net.httpserver.HttpServer;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.PnasSDK;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An incoming picture's thumbnail, as the chat screen shows it, is fetched by the Glide module's OkHttp client. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpGlideModuleTest {

    @Test
    public void chatThumbnailUrlIsFetchedThroughTheModulesOkHttpClient() throws Exception {
        // The server's handler thread appends to this list while the test thread reads it, so a
        // thread-safe list is used.
        List<String> agents = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port; the URL below reads the chosen port back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            agents.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            // A 404 with length -1 sends no body; only the fact that a request arrived is checked,
            // not whether an image loads.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
            AppStateHolder.getInstance().setRegistered(true);
            UserData.setUdn("1001");
            ContentValues thread = new ContentValues();
            thread.put("conversation_from", "1002");
            thread.put("account_user_name", "1001");
            thread.put("mode", 1);
            // parseId takes the new row id from the returned URI; that id becomes the message's
            // conversation_key and the intent's conversation id, cast to int.
            long conversation = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(ZenlavioConversation.CONVERSATION_URI, thread));
            ContentValues picture = new ContentValues();
            picture.put("conversation_key", conversation);
            picture.put("account", "1001");
            picture.put("sender", "1002");
            picture.put("receiver", "SELF");
            picture.put("message_send_udn", "1002");
            picture.put("body", "");
            picture.put("body_type", 3);
            picture.put("mode", 1);
            picture.put("status", 202);
            picture.put("date", 1_000_000L);
            // The thumbnail URL is built from the live port, so the screen's image request lands
            // on the recording handler above.
            picture.put(ZenlavioMessage.FIELD_IM_REMOTE_TRUMBNAIL_FILE_PATH,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/im/thumb.jpg");
            RuntimeEnvironment.getApplication().getContentResolver().insert(ZenlavioMessage.MESSAGE_URI, picture);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
            intent.putExtra("key_conversion_id", (int) conversation);
            intent.putExtra("key_conversion_name", "Bo");
            intent.putExtra("key_conversion_number", "1002");
            intent.putExtra("key_is_group", false);
            // setup() runs the activity through create, start and resume, so the list view and its
            // adapter exist before the row is bound.
            MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.listview);
            ((MessageAdapter) list.getAdapter()).getView(0, null, list);

            // Polls at most 100 times with a 100 ms sleep, about 10 seconds in all, and idles the
            // main looper each round so posted work on the main thread can run.
            for (int i = 0; i < 100 && agents.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // The list itself is the failure message, so a wrong path or agent shows up in the
            // report.
            assertTrue(agents.toString(), !agents.isEmpty() && agents.get(0).startsWith("/im/thumb.jpg okhttp/"));
        } finally {
            // Stopping in finally releases the port and the server thread even when the assertion
            // fails.
            server.stop(0);
        }
    }
}
