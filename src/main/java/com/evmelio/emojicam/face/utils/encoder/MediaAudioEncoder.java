/*
 * Encodes mono 16-bit microphone audio at 44.1 kHz into AAC-LC at 64 kbit/s for the shared muxer.
 * prepareCodec sets up and starts the codec. startRecording then starts an AudioThread that reads
 * PCM into the codec's input buffers and, after each non-empty read, asks the base encoder thread
 * to drain the output. Both threads use mMediaCodec and mSync. Before the end of stream is queued,
 * and again on release, the audio thread is joined for at most one second, so it stops queueing
 * input before the codec is ended.
 */
package com.evmelio.emojicam.face.utils.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder fed from the microphone by its own audio thread.
 */
public class MediaAudioEncoder extends MediaEncoder {
    private static final String TAG = "xxAudioEncoder";

    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    // One AAC frame: 1024 samples of 16-bit mono.
    private static final int FRAME_BYTES = 1024 * 2;

    private AudioThread mAudioThread;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    void prepareCodec() throws IOException {
        // The 1 is the channel count, matching the CHANNEL_IN_MONO recording below.
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
    }

    @Override
    void startRecording() {
        super.startRecording();
        // A thread is started only once, and never after a stop was requested; mSync keeps this
        // check consistent with joinAudioThread.
        synchronized (mSync) {
            if (mAudioThread == null && !mRequestStop) {
                mAudioThread = new AudioThread();
                mAudioThread.start();
            }
        }
    }

    @Override
    void signalEndOfInputStream() {
        // The audio thread queues input too, so it has to end before the end of stream.
        joinAudioThread();
        super.signalEndOfInputStream();
    }

    @Override
    protected void release() {
        // Also ends the audio thread when the encoder thread failed.
        stopRecording();
        joinAudioThread();
        super.release();
    }

    /**
     * The thread is taken out under mSync but joined outside it, because the audio thread calls
     * frameAvailableSoon and stopRecording, which lock mSync. A second call finds null and returns
     * at once.
     */
    private void joinAudioThread() {
        AudioThread audioThread;
        synchronized (mSync) {
            audioThread = mAudioThread;
            mAudioThread = null;
        }
        if (audioThread != null) {
            try {
                audioThread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers up the stack still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Reads the microphone into the codec's input buffers until recording stops.
     */
    private class AudioThread extends Thread {
        AudioThread() {
            super("AudioThread");
        }

        @Override
        public void run() {
            AudioRecord audioRecord = null;
            try {
                // The record buffer holds at least 25 frames (25 × 2048 = 51200 bytes, about 0.58
                // s at 44100 samples/s × 2 bytes), or the device minimum if that is larger.
                int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(minBufferSize, FRAME_BYTES * 25));
                // A failed setup surfaces as an exception, which stops the encoder through the
                // catch below.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("AudioRecord not initialized");
                }
                audioRecord.startRecording();
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    throw new IllegalStateException("AudioRecord did not start");
                }
                // Ends once stopRecording sets mRequestStop or release clears mIsCapturing.
                while (isCapturing()) {
                    // The volatile field is read once per turn, so the dequeue and queue calls in
                    // that turn use the same codec.
                    MediaCodec codec = mMediaCodec;
                    // A timeout returns to the loop check, so a stop is noticed within about 10 ms
                    // even when no buffer frees up.
                    int index = codec.dequeueInputBuffer(TIMEOUT_USEC);
                    if (index < 0) {
                        continue;
                    }
                    ByteBuffer buffer = codec.getInputBuffer(index);
                    buffer.clear();
                    // Reads at most one frame (2048 bytes) or what the buffer has room for; a
                    // negative result is an AudioRecord error code.
                    int size = audioRecord.read(buffer, Math.min(buffer.remaining(), FRAME_BYTES));
                    // A failed read still hands the buffer back with size 0, so the codec does not
                    // lose it. The timestamp comes from getPtsUs at queue time.
                    codec.queueInputBuffer(index, 0, Math.max(size, 0), getPtsUs(), 0);
                    // Only a read that produced data wakes the drain.
                    if (size > 0) {
                        frameAvailableSoon();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "audio recording failed", e);
                // Ends the encoder, which then reports onStopped.
                stopRecording();
            } finally {
                // stop throws IllegalStateException when recording never began, for example after
                // a failed state check. release runs either way.
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        Log.w(TAG, "AudioRecord stop failed", e);
                    }
                    audioRecord.release();
                }
            }
        }
    }
}
