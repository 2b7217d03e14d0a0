/*
 * Tests the picture and video grid of PhotoOrVideoActivity and the file list of FileActivity. Both
 * read a content provider registered under the "media" authority, which answers each query from
 * MediaIndex.rows. A shadow of MediaScannerConnection.scanFile reports every path as scanned at
 * once. Each test fills the tables, opens the screen with the thread extras and polls with await
 * until the adapter reaches the expected count. It then checks item order and the views built for
 * single items.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.util2.AppStateHolder;

import com.dradarex.ui.message.FileActivity;
import com.dradarex.ui.message.PhotoOrVideoActivity;
import com.hytalkpro.my.R;
import com.syvivel.pnaslibraryapi.PnasSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The pickers of the message thread's send menu over the device's media index: the picture and
 * video grid (MediaPickerAdapter) and the file list (FileAdapter). The device's media store and
 * its scanner are stood in for below: the store answers the rows each test gives it (a value per
 * column), and the scanner reports each path scanned, as a device's does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPickersTest.CompletingScanner.class)
public class MediaPickersTest {

    /** Stand-in for the device's media store: the rows of each table, a value per column. */
    public static class MediaIndex extends ContentProvider {
        static final Map<String, Object[][]> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so the pickers must pass
            // one. Selection, arguments and sort order are ignored. Any filtering or ordering the
            // screens show is therefore their own.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A table with no entry yields an empty cursor rather than an error.
            for (Object[] row : rows.getOrDefault(uri.getPathSegments().get(1), new Object[0][])) {
                Map<String, Object> values = new HashMap<>();
                // Each row is a flat list of name and value pairs: an even index holds a column
                // name and the next index its value. For example, {DATA, "/sdcard/DCIM/a.jpg",
                // MIME_TYPE, "image/jpeg"} maps DATA to that path.
                for (int i = 0; i < row.length; i += 2) {
                    values.put((String) row[i], row[i + 1]);
                }
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projected column that the row does not name comes back as null.
                    out[i] = values.get(projection[i]);
                }
                cursor.addRow(out);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The pickers only query. getType, insert, delete and update change nothing and return
            // null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Stand-in for the device's media scanner: each path is reported as scanned. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingScanner {
        /**
         * Replaces the static scanFile. It calls the listener on the calling thread, once per path
         * and with a null Uri, before scanFile returns. The MIME types are ignored, and the
         * listener must not be null.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener listener) {
            for (String path : paths) {
                listener.onScanCompleted(path, null);
            }
        }
    }

    @Before
    public void signedIn() {
        // The SDK is set up and the state is marked registered before either screen opens, as for
        // a signed-in account.
        PnasSDK.getInstance().init(RuntimeEnvironment.getApplication());
        AppStateHolder.getInstance().setRegistered(true);
        MediaIndex.rows.clear();
        // Registers MediaIndex under "media", the authority that the MediaStore Uris use, so the
        // screens' queries reach it.
        Robolectric.setupContentProvider(MediaIndex.class, "media");
    }

    /**
     * Builds the intent that opens a screen for a one-to-one thread with number 2001@pnas.
     */
    private static Intent thread(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("key_conversion_number", "2001@pnas");
        intent.putExtra("key_is_group", false);
        return intent;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 rounds of 50 ms, about 5 seconds, idling the main looper each round.
        // If the condition still does not hold, the final assertion fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void thePictureGridShowsPicturesAndVideosNewestFirst() throws Exception {
        // Two images in one bucket taken at 100 and 300, and a video taken at 200. The 65 000 ms
        // duration checks the duration text.
        MediaIndex.rows.put("images", new Object[][] {
                {MediaStore.MediaColumns.DATA, "/sdcard/DCIM/a.jpg", MediaStore.MediaColumns.MIME_TYPE, "image/jpeg",
                        MediaStore.MediaColumns.BUCKET_ID, 1, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "DCIM",
                        MediaStore.MediaColumns.DATE_TAKEN, 100L, MediaStore.MediaColumns.SIZE, 2048},
                {MediaStore.MediaColumns.DATA, "/sdcard/DCIM/b.gif", MediaStore.MediaColumns.MIME_TYPE, "image/gif",
                        MediaStore.MediaColumns.BUCKET_ID, 1, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "DCIM",
                        MediaStore.MediaColumns.DATE_TAKEN, 300L, MediaStore.MediaColumns.SIZE, 4096}});
        MediaIndex.rows.put("video", new Object[][] {
                {MediaStore.MediaColumns.DATA, "/sdcard/DCIM/c.mp4", MediaStore.MediaColumns.MIME_TYPE, "video/mp4",
                        MediaStore.MediaColumns.BUCKET_ID, 1, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "DCIM",
                        MediaStore.Video.Media.DURATION, 65_000L, MediaStore.Video.Media.DATE_TAKEN, 200L,
                        MediaStore.MediaColumns.SIZE, 8192}});
        // the device's card is in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhotoOrVideoActivity picker = Robolectric.buildActivity(PhotoOrVideoActivity.class,
                thread(PhotoOrVideoActivity.class)).setup().get();
        GridView grid = picker.findViewById(R.id.recycler_view);
        // 3 counts both images plus the video, so the grid merges the two tables.
        await(() -> grid.getAdapter().getCount() == 3);

        // The order follows DATE_TAKEN from newest to oldest: 300 (b.gif), 200 (c.mp4), 100
        // (a.jpg). The provider ignores sort order, so this order is the app's own.
        assertEquals(Arrays.asList("/sdcard/DCIM/b.gif", "/sdcard/DCIM/c.mp4", "/sdcard/DCIM/a.jpg"),
                Arrays.asList(picker.photoList.get(0).getPath(), picker.photoList.get(1).getPath(), picker.photoList.get(2).getPath()));
        View gif = grid.getAdapter().getView(0, null, grid);
        // Only the image/gif item shows the GIF badge. The jpeg below leaves it GONE.
        assertEquals(View.VISIBLE, gif.findViewById(R.id.iv_item_gif).getVisibility());
        View video = grid.getAdapter().getView(1, null, grid);
        // 65 000 ms is 65 s, which is 1 minute 5 seconds. It is shown as 1'5" with no zero
        // padding.
        assertEquals("1'5\"", ((TextView) video.findViewById(R.id.tv_item_videoDuration)).getText().toString());
        View jpeg = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.GONE, jpeg.findViewById(R.id.iv_item_gif).getVisibility());
    }

    @Test
    public void theFileListShowsEachIndexedFileWithItsSize() throws Exception {
        MediaIndex.rows.put("file", new Object[][] {
                {MediaStore.Files.FileColumns._ID, 1, MediaStore.Files.FileColumns.DISPLAY_NAME, "notes.txt",
                        MediaStore.Files.FileColumns.TITLE, "notes", MediaStore.Files.FileColumns.DATA, "/sdcard/Download/notes.txt",
                        MediaStore.Files.FileColumns.SIZE, 3 * 1024 + 10},
                {MediaStore.Files.FileColumns._ID, 2, MediaStore.Files.FileColumns.DISPLAY_NAME, "empty.txt",
                        MediaStore.Files.FileColumns.TITLE, "empty", MediaStore.Files.FileColumns.DATA, "/sdcard/Download/empty.txt",
                        MediaStore.Files.FileColumns.SIZE, 0}});
        FileActivity files = Robolectric.buildActivity(FileActivity.class, thread(FileActivity.class)).setup().get();
        ListView list = files.findViewById(R.id.listview);
        // Only one of the two indexed files is listed. empty.txt, with size 0, is left out.
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // 3 * 1024 + 10 = 3082 bytes, just over 3 KiB, shown as "3KB".
        assertEquals("3KB", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
    }
}
