package com.evmelio.emojicam.face.utils.encoder;

import android.media.MediaCodec;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Base of the video and audio encoders. Each encoder registers itself with the muxer and runs
 * its own thread that drains the codec output into the muxer. The thread ends (and the listener
 * gets onStopped, once) after stopRecording, or earlier when the codec fails.
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "xxMediaEncoder";

    protected static final int TIMEOUT_USEC = 10000;
    // Tries of 10 ms while waiting for the end of stream after it was signalled.
    private static final int MAX_EOS_TRIES = 100;

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected final Object mSync = new Object();
    protected final MediaMuxerWrapper mMuxer;
    protected final MediaEncoderListener mListener;
    protected volatile MediaCodec mMediaCodec;
    protected volatile boolean mIsCapturing;
    protected volatile boolean mRequestStop;
    protected boolean mIsEOS;
    // Read by the muxer to decide when it can start.
    volatile int mTrackIndex = -1;
    volatile boolean mIsStopped;
    private int mRequestDrain;
    private long mPrevOutputPtsUs;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mMuxer = muxer;
        mListener = listener;
        mMuxer.addEncoder(this);
        new Thread(this, getClass().getSimpleName()).start();
    }

    /**
     * Creates, configures and starts mMediaCodec.
     */
    abstract void prepareCodec() throws IOException;

    void prepare() throws IOException {
        try {
            prepareCodec();
        } catch (RuntimeException e) {
            // MediaCodec reports unsupported formats as runtime exceptions.
            throw new IOException("Can't prepare " + getClass().getSimpleName(), e);
        }
        mListener.onPrepared(this);
    }

    void startRecording() {
        synchronized (mSync) {
            mIsCapturing = true;
            mSync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (mSync) {
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

    boolean isCapturing() {
        return mIsCapturing && !mRequestStop;
    }

    /**
     * Asks the encoder thread to drain the codec output; false when not capturing.
     */
    boolean frameAvailableSoon() {
        synchronized (mSync) {
            if (!isCapturing()) {
                return false;
            }
            mRequestDrain++;
            mSync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        try {
            while (true) {
                synchronized (mSync) {
                    while (!mRequestStop && mRequestDrain == 0) {
                        mSync.wait();
                    }
                    if (mRequestStop) {
                        break;
                    }
                    mRequestDrain = 0;
                }
                drain();
            }
            if (mMediaCodec != null) {
                drain();
                signalEndOfInputStream();
                drain();
            }
        } catch (Exception e) {
            Log.e(TAG, getClass().getSimpleName() + " failed", e);
        } finally {
            release();
        }
    }

    /**
     * Writes all available codec output to the muxer. After the end of stream was signalled it
     * waits (bounded) for the end-of-stream buffer.
     */
    protected void drain() throws InterruptedException {
        if (mMediaCodec == null) {
            return;
        }
        int tries = 0;
        while (true) {
            int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!mIsEOS || ++tries > MAX_EOS_TRIES) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mTrackIndex < 0) {
                    mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
                    if (!mMuxer.start()) {
                        // Waits for the other encoder's track, unless recording is stopping.
                        synchronized (mMuxer) {
                            while (!mMuxer.isStarted() && !mRequestStop) {
                                mMuxer.wait(100);
                            }
                        }
                    }
                }
            } else if (index >= 0) {
                ByteBuffer data = mMediaCodec.getOutputBuffer(index);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config is already part of the track format.
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && data != null && mTrackIndex >= 0) {
                    if (mBufferInfo.presentationTimeUs < mPrevOutputPtsUs) {
                        mBufferInfo.presentationTimeUs = mPrevOutputPtsUs;
                    }
                    mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo);
                    mPrevOutputPtsUs = mBufferInfo.presentationTimeUs;
                }
                mMediaCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Queues an empty end-of-stream input buffer (buffer input); the video encoder overrides it.
     */
    void signalEndOfInputStream() {
        int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC * 10);
        if (index >= 0) {
            mMediaCodec.queueInputBuffer(index, 0, 0, getPtsUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        mIsEOS = true;
    }

    /**
     * Releases the codec, then tells the muxer and the listener that this encoder stopped.
     */
    protected void release() {
        synchronized (mSync) {
            mRequestStop = true;
            mIsCapturing = false;
        }
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        mIsStopped = true;
        mMuxer.stop();
        mListener.onStopped(this);
    }

    protected long getPtsUs() {
        return System.nanoTime() / 1000L;
    }
}
