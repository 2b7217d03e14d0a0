/*
 * Takes a screenshot of an all-zero 8x4 NV21 frame through VideoScreenShoot. It shows the bitmap
 * in an ImageView, writes a JPEG asynchronously and reports through SaveCompletedListener. The
 * listener records onSuccess and then the saved path, so results[0] is "success" and results[1] is
 * the file.
 */
package com.dradarex.media.utils.screenshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.dradarex.media.utils.VideoDataFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A video screenshot: shown in the preview view and saved as a JPEG under Pictures. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenShootTest {

    @Test
    public void shotFrameIsShownAndSavedAndTheListenerGetsTheFile() throws Exception {
        // The Pictures directory under external storage is created first, because the JPEG is
        // saved there.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).mkdirs();
        ImageView preview = new ImageView(RuntimeEnvironment.getApplication());
        // The preview starts GONE so that the check at the end shows the shot made it VISIBLE.
        preview.setVisibility(View.GONE);
        List<String> results = new ArrayList<>();
        VideoScreenShoot shoot = new VideoScreenShoot.Builder().into(preview).create(new VideoScreenShoot.SaveCompletedListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }

            @Override
            public void onNotifyFileLocation(String path) {
                results.add(path);
            }
        });

        // An 8x4 NV21 frame holds 32 luma bytes plus 16 chroma bytes, 48 in all.
        byte[] nv21 = new byte[8 * 4 * 3 / 2];
        Bitmap frame = VideoDataFormatUtils.yuvToBitmap(nv21, 8, 4);
        shoot.doScreenShoot(frame);
        // The save completes asynchronously. The loop sleeps and idles the main looper until both
        // results have arrived, for at most 300 rounds of 10 ms, about 3 s.
        for (int i = 0; i < 300 && results.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("success", results.get(0));
        File saved = new File(results.get(1));
        assertTrue(saved.getName().endsWith(".jpg"));
        assertTrue(saved.length() > 0);
        assertEquals(View.VISIBLE, preview.getVisibility());
    }
}
