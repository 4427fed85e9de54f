package com.evmelio.emojicam.face.renderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

/**
 * A watermark image as a GL texture, drawn blended into the bottom-right corner of the current
 * surface. Made on the camera GL thread; it may be drawn and released from another context that
 * shares with that one (the video encoder's).
 */
public class Watermark {
    // Width of the mark as a fraction of the surface width, and the margin to the edges.
    private static final float WIDTH_RATIO = 0.25f;
    private static final float MARGIN_RATIO = 0.03f;

    private final TextureProgram mProgram;
    private volatile int mTextureId;
    private final int mBitmapWidth;
    private final int mBitmapHeight;
    private final float[] mMvpMatrix = new float[16];
    // Bitmap rows start at the top, GL texture rows at the bottom, so the image is flipped.
    private final float[] mTexMatrix = new float[16];

    /**
     * Uploads the bitmap (the caller may recycle it afterwards). Needs a current GL context.
     */
    public Watermark(Bitmap bitmap) {
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        mTextureId = TextureProgram.createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mProgram = new TextureProgram(false);

        Matrix.setIdentityM(mMvpMatrix, 0);
        Matrix.setIdentityM(mTexMatrix, 0);
        Matrix.translateM(mTexMatrix, 0, 0f, 1f, 0f);
        Matrix.scaleM(mTexMatrix, 0, 1f, -1f, 1f);
    }

    public void draw(int surfaceWidth, int surfaceHeight) {
        if (mTextureId == 0) {
            return;
        }
        int width = (int) (surfaceWidth * WIDTH_RATIO);
        int height = width * mBitmapHeight / mBitmapWidth;
        int margin = (int) (surfaceWidth * MARGIN_RATIO);
        GLES20.glViewport(surfaceWidth - width - margin, margin, width, height);
        // Bitmaps are uploaded with premultiplied alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mProgram.drawFrame(mTextureId, mTexMatrix, mMvpMatrix);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
    }

    /**
     * Deletes the texture and the program; later calls, and draws after it, do nothing.
     */
    public void release() {
        if (mTextureId == 0) {
            return;
        }
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        mTextureId = 0;
        mProgram.release();
    }
}
