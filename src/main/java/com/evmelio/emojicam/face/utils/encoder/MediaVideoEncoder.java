/*
 * Encodes camera frames to H.264 at 25 frames per second for the shared muxer by drawing them with
 * OpenGL ES onto the codec's input Surface. prepareCodec creates the codec and its Surface.
 * setEglContext, called on the camera GL thread, then starts a RenderThread whose EGL context
 * shares objects with the camera's, so camera and watermark texture ids are valid there. For each
 * frame the camera thread hands over the texture id, matrices and watermark. The render thread
 * keeps only the latest of these, draws it, swaps with a timestamp and asks the base encoder
 * thread to drain. The render thread is stopped and joined before the end of stream is signalled
 * and before the Surface and codec are released.
 */
package com.evmelio.emojicam.face.utils.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.evmelio.emojicam.face.renderer.TextureProgram;
import com.evmelio.emojicam.face.renderer.Watermark;

import java.io.IOException;

/**
 * H.264 encoder fed through its input Surface: a render thread with an EGL context shared with
 * the camera's GL context draws each camera texture (and the watermark) onto that Surface.
 */
public class MediaVideoEncoder extends MediaEncoder {
    private static final String TAG = "xxVideoEncoder";

    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;
    /**
     * KEY_I_FRAME_INTERVAL is in seconds, so a key frame is asked for every second.
     */
    private static final int I_FRAME_INTERVAL = 1;
    private static final float BPP = 0.25f;

    private final int mWidth;
    private final int mHeight;
    /**
     * Set by prepareCodec; the render thread wraps it in an EGL window surface, and release frees
     * it only after that thread is stopped.
     */
    private Surface mSurface;
    /**
     * Guarded by mSync; null before setEglContext and after stopRenderThread.
     */
    private RenderThread mRenderThread;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        mWidth = width;
        mHeight = height;
    }

    @Override
    void prepareCodec() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        // Input comes from the Surface, not from byte buffers, so the base class's buffer-based
        // end of stream does not apply here.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // For 1280×720 this is 0.25 × 25 × 921600 = 5,760,000 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BPP * FRAME_RATE * mWidth * mHeight));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires createInputSurface after configure and before start.
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
    }

    /**
     * Called on the camera's GL thread with its context; starts the render thread.
     */
    public void setEglContext(EGLContext sharedContext) {
        synchronized (mSync) {
            // At most one render thread exists per encoder. prepare has to have run first, because
            // the thread uses mSurface as its window.
            if (mRequestStop || mRenderThread != null) {
                return;
            }
            mRenderThread = new RenderThread(this, sharedContext, mSurface, mWidth, mHeight);
            mRenderThread.start();
        }
    }

    /**
     * Called on the camera's GL thread for each frame while recording.
     */
    public void frameAvailableSoon(int tex, float[] texMatrix, float[] mvpMatrix, Watermark watermark) {
        // The reference is read under mSync but used outside it, so the camera thread never holds
        // mSync while the render thread wakes. A frame that arrives before setEglContext or after
        // a stop is dropped.
        RenderThread renderThread;
        synchronized (mSync) {
            renderThread = mRenderThread;
        }
        if (renderThread != null && isCapturing()) {
            // Only copies the values and wakes the render thread; the GL work runs on that thread.
            renderThread.draw(tex, texMatrix, mvpMatrix, watermark);
        }
    }

    @Override
    void signalEndOfInputStream() {
        // No frame may reach the Surface after the end of stream.
        stopRenderThread();
        // With Surface input the codec itself is told of the end of stream. mIsEOS then makes
        // drain keep polling, up to 100 tries of 10 ms, for the end-of-stream output.
        mMediaCodec.signalEndOfInputStream();
        mIsEOS = true;
    }

    @Override
    protected void release() {
        // The EGL surface draws into mSurface, so the render thread ends before the Surface is
        // released, and the Surface is released before super.release stops the codec.
        stopRenderThread();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.release();
    }

    /**
     * requestRelease wakes the thread out of its wait, and the join lasts at most one second; a
     * second call finds null and does nothing.
     */
    private void stopRenderThread() {
        RenderThread renderThread;
        synchronized (mSync) {
            renderThread = mRenderThread;
            mRenderThread = null;
        }
        if (renderThread != null) {
            renderThread.requestRelease();
            try {
                renderThread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for callers up the stack.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Draws the latest queued frame onto the codec's input Surface, then asks the encoder to drain.
     */
    private static class RenderThread extends Thread {
        // EGLExt.EGL_RECORDABLE_ANDROID, only public from API 26.
        private static final int EGL_RECORDABLE_ANDROID = 0x3142;

        /**
         * Guards mTexId, the matrices, mWatermark and both flags, which are shared between the
         * camera thread (draw) and this thread.
         */
        private final Object mLock = new Object();
        private final MediaVideoEncoder mEncoder;
        private final EGLContext mSharedContext;
        private final Surface mSurface;
        private final int mWidth;
        private final int mHeight;
        /**
         * The caller's matrices are copied, so its arrays can change after draw returns.
         */
        private final float[] mTexMatrix = new float[16];
        private final float[] mMvpMatrix = new float[16];
        private int mTexId;
        private Watermark mWatermark;
        /**
         * A flag, not a count: several draws before the thread wakes collapse into one frame, the
         * latest.
         */
        private boolean mRequestDraw;
        /**
         * Once set, draw ignores new frames and the loop exits, even if a draw is pending.
         */
        private boolean mRequestRelease;

        RenderThread(MediaVideoEncoder encoder, EGLContext sharedContext, Surface surface, int width, int height) {
            super("VideoRenderThread");
            mEncoder = encoder;
            mSharedContext = sharedContext;
            mSurface = surface;
            mWidth = width;
            mHeight = height;
        }

        void draw(int tex, float[] texMatrix, float[] mvpMatrix, Watermark watermark) {
            synchronized (mLock) {
                if (mRequestRelease) {
                    return;
                }
                mTexId = tex;
                System.arraycopy(texMatrix, 0, mTexMatrix, 0, 16);
                System.arraycopy(mvpMatrix, 0, mMvpMatrix, 0, 16);
                mWatermark = watermark;
                mRequestDraw = true;
                mLock.notifyAll();
            }
        }

        void requestRelease() {
            synchronized (mLock) {
                mRequestRelease = true;
                mLock.notifyAll();
            }
        }

        @Override
        public void run() {
            // Starting from the NO_ values lets the finally block tear down only what was created.
            EGLDisplay display = EGL14.EGL_NO_DISPLAY;
            EGLContext context = EGL14.EGL_NO_CONTEXT;
            EGLSurface surface = EGL14.EGL_NO_SURFACE;
            TextureProgram program = null;
            float[] texMatrix = new float[16];
            float[] mvpMatrix = new float[16];
            try {
                display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                int[] version = new int[2];
                // The major and minor EGL versions go to slots 0 and 1 of the same array.
                if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                    throw new RuntimeException("eglInitialize failed");
                }
                // An RGBA8888 OpenGL ES 2 config with the recordable flag, so its surfaces can
                // feed a video encoder.
                int[] configAttribs = {
                        EGL14.EGL_RED_SIZE, 8,
                        EGL14.EGL_GREEN_SIZE, 8,
                        EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL_RECORDABLE_ANDROID, 1,
                        EGL14.EGL_NONE
                };
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                // Asks for at most one config; a count of 0 means none matched.
                if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0)
                        || numConfigs[0] <= 0) {
                    throw new RuntimeException("eglChooseConfig failed");
                }
                int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                // Passing mSharedContext as the share context makes the camera context's textures
                // usable from this one.
                context = EGL14.eglCreateContext(display, configs[0], mSharedContext, contextAttribs, 0);
                if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                    throw new RuntimeException("eglCreateContext failed");
                }
                // The window surface targets the codec's input Surface, with an empty attribute
                // list.
                surface = EGL14.eglCreateWindowSurface(display, configs[0], mSurface, new int[]{EGL14.EGL_NONE}, 0);
                if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
                    throw new RuntimeException("eglCreateWindowSurface failed");
                }
                if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    throw new RuntimeException("eglMakeCurrent failed");
                }
                // GL objects need a current context, so the program is made only after
                // eglMakeCurrent.
                program = new TextureProgram(true);
                while (true) {
                    int tex;
                    Watermark watermark;
                    // Values are copied to locals under the lock, so the camera thread can queue
                    // the next frame while this one is drawn.
                    synchronized (mLock) {
                        while (!mRequestRelease && !mRequestDraw) {
                            mLock.wait();
                        }
                        if (mRequestRelease) {
                            break;
                        }
                        mRequestDraw = false;
                        tex = mTexId;
                        watermark = mWatermark;
                        System.arraycopy(mTexMatrix, 0, texMatrix, 0, 16);
                        System.arraycopy(mMvpMatrix, 0, mvpMatrix, 0, 16);
                    }
                    // The viewport is set and the surface cleared to opaque black each frame
                    // before the camera texture is drawn.
                    GLES20.glViewport(0, 0, mWidth, mHeight);
                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    program.drawFrame(tex, texMatrix, mvpMatrix);
                    if (watermark != null) {
                        // Drawn after the frame so it blends on top, sized from the encoder width;
                        // Watermark.draw restores the full viewport afterwards.
                        watermark.draw(mWidth, mHeight);
                    }
                    // Uses the same System.nanoTime clock as getPtsUs, so audio and video
                    // timestamps are comparable in the muxer.
                    EGLExt.eglPresentationTimeANDROID(display, surface, System.nanoTime());
                    // The swap submits the drawn frame to the codec.
                    EGL14.eglSwapBuffers(display, surface);
                    // Wakes the base encoder thread to move the new output into the muxer.
                    mEncoder.frameAvailableSoon();
                }
            } catch (Exception e) {
                // Any EGL or GL failure ends this thread; the teardown below runs either way.
                Log.e(TAG, "render thread failed", e);
            } finally {
                // The program is released while the context is still current, then the context is
                // unbound, the surface and context destroyed, and EGL released.
                try {
                    if (program != null) {
                        program.release();
                    }
                    if (display != EGL14.EGL_NO_DISPLAY) {
                        // The surface and context are unbound first, so they are not current when
                        // destroyed.
                        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                        if (surface != EGL14.EGL_NO_SURFACE) {
                            EGL14.eglDestroySurface(display, surface);
                        }
                        if (context != EGL14.EGL_NO_CONTEXT) {
                            EGL14.eglDestroyContext(display, context);
                        }
                        EGL14.eglReleaseThread();
                        EGL14.eglTerminate(display);
                    }
                } catch (Exception e) {
                    // Teardown errors are only logged, so they cannot escape the thread.
                    Log.e(TAG, "render thread release failed", e);
                }
            }
        }
    }
}
