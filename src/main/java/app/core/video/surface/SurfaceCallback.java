package app.core.video.surface;

import android.view.SurfaceHolder;

import com.dradarex.media.api.MediaEngineApiUtil;

/**
 * Hands a call screen's video surface to the media engine: type 0 the local preview, 1 the remote video.
 */
public class SurfaceCallback implements SurfaceHolder.Callback {

    private final int type;

    public SurfaceCallback(int type) {
        this.type = type;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        MediaEngineApiUtil.getInStance().onSurfaceChanged(type, holder.getSurface(), width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MediaEngineApiUtil.getInStance().onSurfaceDestroy(type);
    }
}
