/*
 * Checks that the manifest declares the video plug-in receivers. Each action is resolved against
 * this app's own package, exactly one receiver must match, and its class name must equal the
 * expected receiver class.
 */
package com.syvivel.plugins.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The video plug-in receivers answer the plug-in actions that the media set-up names. */
@RunWith(RobolectricTestRunner.class)
public class PluginReceiverTest {

    private static String receiverFor(String action) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<ResolveInfo> found = pm.queryBroadcastReceivers(
                new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
        // Exactly one match is required, so a missing declaration and a duplicate one both fail
        // here.
        assertEquals(1, found.size());
        return found.get(0).activityInfo.name;
    }

    @Test
    public void videoAndCodecPluginActionsResolveToTheirReceivers() {
        assertEquals(PluginReceiver.class.getName(), receiverFor("com.dradarex.plugins.action.REGISTER_VIDEO_MPTT"));
        assertEquals(PluginReceiverFfmpeg.class.getName(), receiverFor("com.dradarex.codecs.action.REGISTER_VIDEO_CODEC_MPTT"));
    }
}
