/*
 * Holds one texture-coordinate table per quarter turn and hands out a copy, mirrored if asked, to
 * go into an attribute buffer beside CUBE. Each pair lines up with the CUBE vertex at the same
 * index.
 */
package com.dradarex.media.opengl.helper;

/**
 * Texture coordinates for the quad of OpenGLHelper.CUBE, for a frame stored top row first.
 * Rotation 0..3 stands for 0, 90, 180 and 270 degrees clockwise.
 */
public class TextureRotationHelper {

    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    public static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    public static float[] getRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotated;
        // Any rotation outside 1 to 3, including a negative one, falls back to no rotation.
        switch (rotation) {
            case 1:
                rotated = TEXTURE_ROTATED_90;
                break;
            case 2:
                rotated = TEXTURE_ROTATED_180;
                break;
            case 3:
                rotated = TEXTURE_ROTATED_270;
                break;
            default:
                rotated = TEXTURE_NO_ROTATION;
                break;
        }
        // Copying keeps the flips below from changing the shared constant tables.
        rotated = rotated.clone();
        // Mirroring replaces each coordinate c with 1 - c; for example, with a horizontal flip the
        // first pair 0,1 of no rotation becomes 1,1.
        for (int i = 0; i < rotated.length; i += 2) {
            if (flipHorizontal) {
                rotated[i] = 1.0f - rotated[i];
            }
            if (flipVertical) {
                rotated[i + 1] = 1.0f - rotated[i + 1];
            }
        }
        return rotated;
    }
}
