package com.evmelio.emojicam.face.utils.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the output of one video and one audio encoder into an mp4 file. The encoders register
 * themselves in their constructors; the muxer starts once every registered encoder has added its
 * track, and is stopped and released after every encoder has stopped.
 */
public class MediaMuxerWrapper {
    private static final String TAG = "xxMuxerWrapper";

    private final MediaMuxer mMediaMuxer;
    private MediaEncoder mVideoEncoder;
    private MediaEncoder mAudioEncoder;
    private int mStoppedCount;
    private boolean mIsStarted;

    public MediaMuxerWrapper(String path) throws IOException {
        mMediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void prepare() throws IOException {
        mVideoEncoder.prepare();
        mAudioEncoder.prepare();
    }

    public void startRecording() {
        mVideoEncoder.startRecording();
        mAudioEncoder.startRecording();
    }

    public void stopRecording() {
        mVideoEncoder.stopRecording();
        mAudioEncoder.stopRecording();
    }

    void addEncoder(MediaEncoder encoder) {
        if (encoder instanceof MediaVideoEncoder) {
            mVideoEncoder = encoder;
        } else {
            mAudioEncoder = encoder;
        }
    }

    synchronized int addTrack(MediaFormat format) {
        if (mIsStarted) {
            throw new IllegalStateException("Muxer already started.");
        }
        int trackIndex = mMediaMuxer.addTrack(format);
        Log.d(TAG, "addTrack: " + trackIndex + " " + format);
        return trackIndex;
    }

    /**
     * Starts the muxer once every encoder has added its track. An encoder that stopped without a
     * track (e.g. no microphone) is not waited for, so the other one can still be written.
     */
    synchronized boolean start() {
        if (!mIsStarted && hasTrackOrStopped(mVideoEncoder) && hasTrackOrStopped(mAudioEncoder)
                && hasTrack()) {
            mMediaMuxer.start();
            mIsStarted = true;
            Log.d(TAG, "muxer started");
            notifyAll();
        }
        return mIsStarted;
    }

    synchronized boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Called once by each of the two encoders when it stops; the second stops and releases the muxer.
     */
    synchronized void stop() {
        mStoppedCount++;
        if (mStoppedCount < 2) {
            // The encoder still running may be waiting for this one's track.
            start();
            return;
        }
        if (mIsStarted) {
            try {
                mMediaMuxer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop muxer failed", e);
            }
            mIsStarted = false;
        }
        mMediaMuxer.release();
        Log.d(TAG, "muxer released");
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (mIsStarted) {
            mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }

    private boolean hasTrackOrStopped(MediaEncoder encoder) {
        return encoder.mTrackIndex >= 0 || encoder.mIsStopped;
    }

    private boolean hasTrack() {
        return mVideoEncoder.mTrackIndex >= 0 || mAudioEncoder.mTrackIndex >= 0;
    }
}
