/*
 * A lazily created process-wide singleton with no state of its own; getInstance builds it once
 * under the class lock, and refresh() hands on to PnasService.
 */
package app.talrovik.video;

import android.content.Context;

import app.media.PnasService;

/**
 * Refreshes the video of the active calls when a device needs it outside the usual call-state
 * path (ZenlavioService: a TVZ580 listening video call before it is confirmed). refresh() rebuilds
 * the video channel of each confirmed video call (PnasService.refreshVideoCalls).
 */
public class VideoStateHelper {
    private static VideoStateHelper instance;

    private VideoStateHelper() {
    }

    /**
     * The first call creates the instance; later calls return it unchanged, whatever context they
     * pass.
     */
    public static synchronized VideoStateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VideoStateHelper();
        }
        return instance;
    }

    public void refresh() {
        PnasService.getInstance().refreshVideoCalls();
    }
}
