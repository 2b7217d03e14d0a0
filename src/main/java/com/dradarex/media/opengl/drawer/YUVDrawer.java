/*
 * Draws planar YUV video frames onto an Android Surface with OpenGL ES 2.0 and EGL. A fragment
 * shader converts YUV to RGB from three single-plane textures. The call order is as follows. The
 * constructor prepares the geometry. init() sets up EGL and the shader program. onVideoSizeChanged
 * and onOutputSizeChanged size the staging buffers and the viewport. Each draw(frame) then splits
 * the bytes into the three planes, uploads them as textures, renders one quad and swaps. Rotation,
 * zoom and size changes all go through adjustImageScaling, which rewrites the shared vertex and
 * texture-coordinate buffers that drawYuv reads.
 */
package com.dradarex.media.opengl.drawer;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.dradarex.media.opengl.egl.EGLHelper;
import com.dradarex.media.opengl.helper.OpenGLHelper;
import com.dradarex.media.opengl.helper.TextureRotationHelper;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class YUVDrawer {


    private static final String TAG = "YUVDrawer";


    /**
     * The type picks the texture units the planes bind to: 0–2 for local, 3–5 for any other value.
     * It also picks the starting rotation set in the constructor.
     */
    public static final int TYPE_LOCAL_DRAWER = 0;
    public static final int TYPE_REMOTE_DRAWER = 1;


    /**
     * Marks a plane texture that has not been created yet; ids start here and return to it
     * whenever the video size changes.
     */
    private static final int NO_TEXTURE = -1;
    /**
     * Staging buffers are null until onVideoSizeChanged allocates them, so a video size must be
     * set before the first draw.
     */
    private ByteBuffer yByteBuffer = null;
    private ByteBuffer uByteBuffer = null;
    private ByteBuffer vByteBuffer = null;
    private int mUsedTextYId = NO_TEXTURE;
    private int mUsedTextUId = NO_TEXTURE;
    private int mUsedTextVId = NO_TEXTURE;
    /**
     * Bytes in the Y plane, width times height; each chroma plane is a quarter of this.
     */
    private int ySize;

    private int mGLProgId;// program

    public int mGLAttribAPosition;// shader aPosition
    public int mGLAttribATextureCoord;// shader texture coordinate

    public int mGLUniformUMpvMatrix;

    public int mGLUniformYtex;
    public int mGLUniformUtex;
    public int mGLUniformVtex;

    /**
     * Both buffers are rewritten in place by adjustImageScaling: four 2-float vertex positions and
     * the four matching texture coordinates.
     */
    private FloatBuffer mGLCubeBuffer;// texture rect
    private FloatBuffer mGLTextureBuffer;// rect <--> texture

    private float mImageWidth;
    private float mImageHeight;
    private float mOutputWidth;
    private float mOutputHeight;

    private EGLHelper mEGLHelper;

    /**
     * Starts as identity; setMvpProject stores the caller's array itself, so later writes to that
     * array affect the following frames.
     */
    private float[] mMvpProject = new float[16];

    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    /**
     * Values 1 and 3 swap image width and height when scaling; the value also selects texture
     * coordinates through TextureRotationHelper.
     */
    private int mRotation;
    /**
     * 0 fit, 1 original size, 2 stretch, 3 crop; any other value keeps the unscaled CUBE.
     */
    private int mZoom;

    private int mType;

    /**
     * Set by init and cleared by destory; draw drops frames while it is false.
     */
    private boolean mIsInitialized;

    /**
     * Makes no GL call here; creating the program waits for init.
     */
    public YUVDrawer(Surface surface, int type) {
        Log.d(TAG, "YUVDrawer created.");
        mType = type;

        mEGLHelper = new EGLHelper(surface);

        mGLCubeBuffer = OpenGLHelper.getFloatBuffer(OpenGLHelper.CUBE);
        mGLTextureBuffer = OpenGLHelper.getFloatBuffer(TextureRotationHelper.TEXTURE_NO_ROTATION);

        // Since mRotation starts at 0, the local case changes nothing and skips
        // adjustImageScaling, while the remote case recomputes geometry for rotation 1.
        if (mType == TYPE_LOCAL_DRAWER) {
            setRotation(0, false, false);
        } else {
            setRotation(1, false, false);
        }

        Matrix.setIdentityM(mMvpProject, 0);
    }

    /**
     * Must run before draw; EGL setup comes first so the GL calls in initEglParameter have a
     * surface to target.
     */
    public void init() {
        initEgl();
        initEglParameter();
        mIsInitialized = true;
    }

    private void initEglParameter() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // YUV -> RGB conversion happens in the fragment shader
        mGLProgId = OpenGLHelper.loadProgram("attribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nuniform mat4 uMvpMatrix;\nvarying vec2 vTextureCoord;\nvoid main() {\ngl_Position = uMvpMatrix * aPosition;\nvTextureCoord = aTextureCoord;\n}\n",
                "precision mediump float;\nuniform sampler2D Ytex,Utex,Vtex;\nvarying vec2 vTextureCoord;\nvoid main(void) {\nfloat r,g,b,y,u,v;\ny=texture2D(Ytex,vTextureCoord).r;\nu=texture2D(Utex,vTextureCoord).r;\nv=texture2D(Vtex,vTextureCoord).r;\ny=1.1643*(y-0.0625);\nu=u-0.5;\nv=v-0.5;\nr=y+1.5958*v;\ng=y-0.39173*u-0.81290*v;\nb=y+2.017*u;\ngl_FragColor=vec4(r,g,b,1.0);\n}\n");
        Log.d(TAG, "mGLProgId: " + mGLProgId);
        // Locations are looked up once after linking and reused by every drawYuv call.
        mGLAttribAPosition = GLES20.glGetAttribLocation(mGLProgId, "aPosition");
        mGLAttribATextureCoord = GLES20.glGetAttribLocation(mGLProgId, "aTextureCoord");

        mGLUniformYtex = GLES20.glGetUniformLocation(mGLProgId, "Ytex");
        mGLUniformUtex = GLES20.glGetUniformLocation(mGLProgId, "Utex");
        mGLUniformVtex = GLES20.glGetUniformLocation(mGLProgId, "Vtex");

        mGLUniformUMpvMatrix = GLES20.glGetUniformLocation(mGLProgId, "uMvpMatrix");
        Log.d(TAG, "mGLUniformUMpvMatrix: " + mGLUniformUMpvMatrix);
    }

    private void initEgl() {
        // EGL
        Log.i(TAG, "initEGL");
        mEGLHelper.start();
        // A failed surface creation is only logged; init still marks the drawer initialized.
        if (!mEGLHelper.createSurface()) {
            Log.i(TAG, "EGL Create Surface failure");
        }
    }

    private void destoryEGL() {
        Log.i(TAG, "destoryEGL");
        if (mEGLHelper != null) {
            mEGLHelper.destroySurface();
            mEGLHelper.finish();
            mEGLHelper = null;
        }
    }

    /**
     * The frame must hold, in order, a full-size Y plane, then a quarter-size U plane and a
     * quarter-size V plane, ySize*3/2 bytes in all.
     */
    public void draw(byte[] frame){
        if (!mIsInitialized) {
            return;
        }
        if (frame != null) {
            drawYuv(frame);
            swap();
        } else {
            Log.d(TAG, "buffer is null...");
        }
    }

    private void swap() {
        if (mEGLHelper != null){
            mEGLHelper.swap();
        }
    }

    private void drawYuv(byte[] bytes) {
        // Clear color and depth buffers
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        // Uses the last size from onOutputSizeChanged; before that call the viewport is 0 by 0.
        GLES20.glViewport(0, 0, (int) mOutputWidth, (int) mOutputHeight);

        GLES20.glUseProgram(mGLProgId);

        //buffer init
        initBuffer(bytes);
        // The upload sits between filling and clearing the staging buffers, so each plane is read
        // from position 0.
        initTexture();
        deInitBuffer();


        // 顶点坐标
        GLES20.glUniformMatrix4fv(mGLUniformUMpvMatrix, 1, false, mMvpProject, 0);

        // Two tightly packed floats per vertex (stride 0), taken from the buffers
        // adjustImageScaling prepared.
        GLES20.glVertexAttribPointer(mGLAttribAPosition, 2, GLES20.GL_FLOAT, false, 0,
                mGLCubeBuffer);
        GLES20.glVertexAttribPointer(mGLAttribATextureCoord, 2, GLES20.GL_FLOAT, false, 0,
                mGLTextureBuffer);

        //for draw call
        GLES20.glEnableVertexAttribArray(mGLAttribAPosition);
        GLES20.glEnableVertexAttribArray(mGLAttribATextureCoord);

        // mImageWidth*mImageHeight -> 2 triangle
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mGLAttribAPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribATextureCoord);
    }


    private void initTexture() {
        // The current id goes into loadTexture and its result replaces it, so ids carry from frame
        // to frame. The chroma planes are half width and half height.
        mUsedTextYId = OpenGLHelper.loadTexture(yByteBuffer, (int) mImageWidth, (int) mImageHeight, mUsedTextYId);
        mUsedTextUId = OpenGLHelper.loadTexture(uByteBuffer, (int) mImageWidth / 2, (int) mImageHeight / 2, mUsedTextUId);
        mUsedTextVId = OpenGLHelper.loadTexture(vByteBuffer, (int) mImageWidth / 2, (int) mImageHeight / 2, mUsedTextVId);

        // Each plane gets its own texture unit plus the matching sampler uniform; 3 is the unit
        // offset applied for non-local drawers.
        bindTexture(mUsedTextYId, mGLUniformYtex, 0, 3);
        bindTexture(mUsedTextUId, mGLUniformUtex, 1, 3);
        bindTexture(mUsedTextVId, mGLUniformVtex, 2, 3);

    }

    private void initBuffer(byte[] bytes) {
        //y:u:v 4:1:1
        yByteBuffer.put(bytes, 0, ySize);
        // For 640x480, ySize is 307200. U is copied from offset 307200 and V from offset 384000,
        // each 76800 bytes long.
        uByteBuffer.put(bytes, ySize, ySize / 4);
        vByteBuffer.put(bytes, ySize * 5 / 4, ySize / 4);
        // Rewinding after put lets the texture upload read each plane from its start.
        yByteBuffer.position(0);
        uByteBuffer.position(0);
        vByteBuffer.position(0);
    }

    private void deInitBuffer() {
        if (yByteBuffer != null) {
            yByteBuffer.clear();
        }
        if (uByteBuffer != null) {
            uByteBuffer.clear();
        }
        if (uByteBuffer != null) {
            uByteBuffer.clear();
        }
    }

    /**
     * Binding is skipped while the id is still NO_TEXTURE. With vIndexerCount 3, non-local drawers
     * use units 3, 4 and 5 instead of 0, 1 and 2.
     */
    private void bindTexture(int textureId, int uTex, int index, int vIndexerCount) {
        if (textureId != NO_TEXTURE) {
            if (mType == TYPE_LOCAL_DRAWER) {
                this.activeTexture(uTex, index);
            } else {
                this.activeTexture(uTex, index + vIndexerCount);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
    }

    /**
     * The sampler uniform gets the same unit number that was activated, tying the sampler to the
     * bound texture.
     */
    private void activeTexture(int uTex, int index) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);
        GLES20.glUniform1i(uTex, index);
    }


    /**
     * Returns true only when the rotation changed. A flip-only change is stored, but coordinates
     * are not rebuilt until the next rotation, zoom or size change.
     */
    public boolean setRotation(final int rotation,
                               final boolean flipHorizontal, final boolean flipVertical) {
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        boolean b = (this.mRotation != rotation);
        this.mRotation = rotation;
        if (b) {
            adjustImageScaling();
        }

        return b;
    }

    /**
     * Same contract as setRotation: rebuild only on change and report whether it changed.
     */
    public boolean setZoom(final int zoom) {
        boolean b = (this.mZoom != zoom);
        this.mZoom = zoom;
        if (b) {
            adjustImageScaling();
        }

        return b;
    }


    /**
     * Scales the unit quad to place the image inside the output, keeping or ignoring its aspect
     * ratio, then reloads both vertex buffers.
     */
    public void adjustImageScaling() {
        float outputWidth = mOutputWidth;
        float outputHeight = mOutputHeight;
        float imageWidth = mImageWidth;
        float imageHeight = mImageHeight;

        // rotated by 90 or 270 degrees: image width and height swap
        if (mRotation == 3 || mRotation == 1) {
            imageWidth = mImageHeight;
            imageHeight = mImageWidth;
        }

        float[] cube = OpenGLHelper.CUBE;
        // Output 1080x1920 and image 640x480 give ratios 1.6875 and 4. The minimum, 1.6875, gives
        // 1080x810, so x scales by 1.0 and y by 0.421875, leaving bars above and below.
        if (mZoom == 0) { // fit
            float ratio1 = outputWidth / imageWidth;
            float ratio2 = outputHeight / imageHeight;
            float ratioMax = Math.min(ratio1, ratio2);
            int imageWidthNew = Math.round(imageWidth * ratioMax);
            int imageHeightNew = Math.round(imageHeight * ratioMax);

            float ratioWidth = imageWidthNew / outputWidth;
            float ratioHeight = imageHeightNew / outputHeight;

            cube = new float[]{
                    cube[0] * ratioWidth, cube[1] * ratioHeight,
                    cube[2] * ratioWidth, cube[3] * ratioHeight,
                    cube[4] * ratioWidth, cube[5] * ratioHeight,
                    cube[6] * ratioWidth, cube[7] * ratioHeight,
            };
        } else if (mZoom == 1) {// original size
            // Pixels map one to one; a 640-wide image in a 1080-wide output has x scaled by about
            // 0.593.
            float ratioWidth = imageWidth / outputWidth;
            float ratioHeight = imageHeight / outputHeight;
            cube = new float[]{
                    cube[0] * ratioWidth, cube[1] * ratioHeight,
                    cube[2] * ratioWidth, cube[3] * ratioHeight,
                    cube[4] * ratioWidth, cube[5] * ratioHeight,
                    cube[6] * ratioWidth, cube[7] * ratioHeight,
            };
        } else if (mZoom == 2) { // stretch
            cube = new float[]{
                    cube[0], cube[1],
                    cube[2], cube[3],
                    cube[4], cube[5],
                    cube[6], cube[7],
            };
        } else if (mZoom == 3) { // crop
            // With the same sizes, the maximum ratio 4 gives 2560x1920. x scales by about 2.37 and
            // y by 1.0, so the quad overflows sideways and the viewport cuts the sides.
            float ratio1 = outputWidth / imageWidth;
            float ratio2 = outputHeight / imageHeight;
            float ratioMax = Math.max(ratio1, ratio2);
            int imageWidthNew = Math.round(imageWidth * ratioMax);
            int imageHeightNew = Math.round(imageHeight * ratioMax);

            float ratioWidth = imageWidthNew / outputWidth;
            float ratioHeight = imageHeightNew / outputHeight;

            cube = new float[]{
                    cube[0] * ratioWidth, cube[1] * ratioHeight,
                    cube[2] * ratioWidth, cube[3] * ratioHeight,
                    cube[4] * ratioWidth, cube[5] * ratioHeight,
                    cube[6] * ratioWidth, cube[7] * ratioHeight,
            };
        }

        float[] textureCords = TextureRotationHelper.getRotation(mRotation, mFlipHorizontal, mFlipVertical);

        // clear resets position and limit; put writes the new floats and position(0) rewinds them
        // for glVertexAttribPointer.
        mGLCubeBuffer.clear();
        mGLCubeBuffer.put(cube).position(0);
        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(textureCords).position(0);
    }

    /**
     * Drives both the viewport in drawYuv and the ratios in adjustImageScaling.
     */
    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        Log.d(TAG, "onOutputSizeChanged:adjustImageScaling");
        adjustImageScaling();
    }

    /**
     * Reallocates the staging buffers for the new size and resets the texture ids, so loadTexture
     * starts again from NO_TEXTURE.
     */
    public void onVideoSizeChanged(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
        Log.d(TAG, "onVideoSizeChanged:adjustImageScaling");

        ySize = (int) (mImageWidth * mImageHeight);
        yByteBuffer = ByteBuffer.allocate(ySize);
        uByteBuffer = ByteBuffer.allocate(ySize / 4);
        vByteBuffer = ByteBuffer.allocate(ySize / 4);

        mUsedTextYId = -1;
        mUsedTextUId = -1;
        mUsedTextVId = -1;
        adjustImageScaling();
    }

    public int getType() {
        return mType;
    }

    public float[] getMvpProject() {
        return mMvpProject;
    }

    public void setMvpProject(float[] mvp) {
        mMvpProject = mvp;
    }

    /**
     * The flag is cleared first so a later draw returns early; the program is deleted before the
     * EGL surface is destroyed and the helper finishes.
     */
    public void destory() {
        Log.d(TAG, "destory...");
        mIsInitialized = false;
        GLES20.glDeleteProgram(mGLProgId);
        destoryEGL();
        if (vByteBuffer != null) {
            vByteBuffer.clear();
        }
        if (uByteBuffer != null) {
            uByteBuffer.clear();
        }
        if (vByteBuffer != null) {
            vByteBuffer.clear();
        }

        yByteBuffer = null;
        uByteBuffer = null;
        vByteBuffer = null;
    }
}
