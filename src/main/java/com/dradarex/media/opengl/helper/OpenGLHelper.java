/*
 * Static helpers that need a current GLES 2.0 context. getFloatBuffer turns coordinate arrays such
 * as CUBE into attribute buffers, and loadTexture uploads or refills luminance planes. loadProgram
 * compiles both shaders through loadShader and links them. Shader and program failures return 0
 * after logging and deleting the objects already made.
 */
package com.dradarex.media.opengl.helper;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES 2.0 helpers for the YUV drawer: the full-screen quad, vertex buffers, shader programs and
 * single-channel textures.
 */
public class OpenGLHelper {
    private static final String TAG = OpenGLHelper.class.getSimpleName();

    /**
     * Marks a texture id that does not exist yet; loadTexture treats 0 the same way, since GL
     * never hands out 0 as a texture name.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * The quad drawn as a triangle strip: bottom-left, bottom-right, top-left, top-right.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static FloatBuffer getFloatBuffer(float[] values) {
        // Four bytes per float, in a direct buffer with native order, which is the form GL reads
        // attribute pointers from.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Rewinds after the put, because otherwise a reader would start at the end and see no
        // data.
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Uploads a luminance plane. A new texture is made when usedTexId is NO_TEXTURE (or 0),
     * otherwise the given one is refilled.
     *
     * @return the texture id
     */
    public static int loadTexture(ByteBuffer data, int width, int height, int usedTexId) {
        // Each upload reads from the start of the buffer, whatever position an earlier use left.
        data.position(0);
        if (usedTexId == NO_TEXTURE || usedTexId == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Rows are packed with no padding; with the default 4-byte alignment, a plane 6 pixels
            // wide would be read as if each row held 8 bytes.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
            return textures[0];
        }
        // Refilling keeps the texture's size and filters, so width and height must fit within the
        // size the texture was first made with.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
        return usedTexId;
    }

    public static int loadShader(String source, int type) {
        int[] compiled = new int[1];
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A zero status means a compile error, so the log is read before the shader is deleted,
        // and 0 tells loadProgram that it failed.
        if (compiled[0] == 0) {
            Log.e(TAG, "Compilation failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * @return the linked program, or 0 when a shader does not compile or the link fails
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] link = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
        // Deleting here is allowed: attached shaders stay alive until the program itself is
        // deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (link[0] <= 0) {
            Log.e(TAG, "Linking failed");
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
