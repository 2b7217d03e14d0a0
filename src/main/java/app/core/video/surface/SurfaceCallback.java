/*
 * Forwards each lifecycle event of one SurfaceHolder to the PnasCallUtil singleton, tagged with
 * the window type given at construction. Creation hands over the surface, a change passes the new
 * size, and destruction tells the engine to release that window.
 */
package app.core.video.surface;

import android.view.SurfaceHolder;

import com.syvivel.pnaslibraryapi.PnasCallUtil;

/**
 * Hands a video window's surface to the media engine through PnasCallUtil: type 0 is the local
 * (preview) window, 1 the remote (render) window of VideoCallActivity.
 */
public class SurfaceCallback implements SurfaceHolder.Callback {
    private final int type;

    public SurfaceCallback(int type) {
        this.type = type;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        PnasCallUtil.getInstance().setSurface(holder.getSurface(), type);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PnasCallUtil.getInstance().surfaceChanged(type, holder.getSurface(), width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PnasCallUtil.getInstance().surfaceDestroy(type);
    }
}
