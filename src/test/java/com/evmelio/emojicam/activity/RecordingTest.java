/*
 * Runs real recording on MainFaceActivity under Robolectric. A paced fake microphone feeds the
 * audio side, and the test pushes frames through onDrawFrame with chosen timestamps. These drive
 * the 30-second countdown label and the button's progress, and the test waits for the
 * ShareActivity intent carrying the finished mp4. Each test calls holdUntilEncoderAttached first,
 * which presses the button, waits out the 400 ms start delay and feeds frames until the label
 * appears. Encoding runs on other threads, so the waits poll with real sleeps and idle the main
 * looper in between.
 */
package com.evmelio.emojicam.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.face.view.RecordBtn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Timestamp of the first frame in nanoseconds; later frames add elapsed time to it, so T0 +
     * 12_400_000_000 reads as 12.4 s recorded.
     */
    private static final long T0 = 5_000_000_000L;

    private ActivityController<MainFaceActivity> mController;
    private MainFaceActivity mActivity;
    private RecordBtn mButton;
    private TextView mLabel;

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
        // The effect list request fails at once on this machine instead of going out.
        System.setProperty("okgo.base_url", "http://127.0.0.1:1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.PERMISSIONS);
        // The fake microphone answers at once; pace it like a real one so the audio track stays small.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread still sees it after the
                    // sleep is cut short.
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        mController = Robolectric.buildActivity(MainFaceActivity.class).setup();
        mActivity = mController.get();
        mButton = mActivity.findViewById(R.id.faceStartRecordRb);
        mLabel = mActivity.findViewById(R.id.faceRecordTv);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        System.clearProperty("okgo.base_url");
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        mButton.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private void frame(long timestampNs) {
        // Only timestampNs varies between calls. The frame bytes, texture 7, the 1280x720 size and
        // both matrices stay the same.
        mActivity.onDrawFrame(new byte[16], 7, 1280, 720, new float[16], new float[16], timestampNs);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private float progress() throws Exception {
        // mProgress is private in RecordBtn, so it is read by reflection, and renaming the field
        // breaks this helper.
        Field field = RecordBtn.class.getDeclaredField("mProgress");
        field.setAccessible(true);
        return field.getFloat(mButton);
    }

    private void holdUntilEncoderAttached() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        // Idling 399 ms and then 1 ms pins the start delay to exactly 400 ms: still stopped at
        // 399, recording at 400.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertTrue(mActivity.isRecordStopped());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(mActivity.isRecordStopped());
        // The video encoder is attached on the GL thread after it is prepared; until then frames are dropped.
        long deadline = System.currentTimeMillis() + 10000;
        // Every frame carries T0, so the label should read the full 30 seconds once it shows. The
        // 10 s deadline keeps an encoder that never attaches from hanging the test, and the
        // asserts below then fail.
        while (mLabel.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            frame(T0);
            Thread.sleep(10);
        }
        assertEquals("00:30", mLabel.getText().toString());
        // A watermark program is expected on the renderer once recording is under way.
        assertNotNull(mActivity.mCameraRenderer.getProgramTextureWatermark());
    }

    private void assertStoppedAndReset() throws Exception {
        assertTrue(mActivity.isRecordStopped());
        assertEquals("00:30", mLabel.getText().toString());
        assertEquals(View.GONE, mLabel.getVisibility());
        // Progress must be exactly zero, with no tolerance.
        assertEquals(0f, progress(), 0f);
    }

    private Intent awaitStarted() throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // peek leaves the intent queued while polling, and get then pops it; after the deadline
        // this returns null.
        while (shadowOf(mActivity).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(mActivity).getNextStartedActivity();
    }

    /**
     * At 12.4 s, 30 - 12.4 = 17.6 s remain and the label shows 00:18, while progress is
     * 12400/30000, about 0.413. At 25 s the label shows 00:05.
     */
    @Test
    public void holdRecordsCountsDownAndReleaseOpensShare() throws Exception {
        holdUntilEncoderAttached();
        frame(T0 + 12_400_000_000L);
        assertEquals("00:18", mLabel.getText().toString());
        assertEquals(12400f / 30000f, progress(), 1e-4f);
        frame(T0 + 25_000_000_000L);
        assertEquals("00:05", mLabel.getText().toString());

        // The menu is expected to start nothing while recording.
        mActivity.findViewById(R.id.mainFaceMenu).performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // A real second of sleep gives the encoders time to write samples, so the file is not
        // empty.
        Thread.sleep(1000);
        touch(MotionEvent.ACTION_UP);
        assertStoppedAndReset();

        Intent share = awaitStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra(ShareActivity.SHARE_PATH));
        assertEquals(mActivity.getExternalCacheDir(), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));
        assertTrue(video.length() > 0);
    }

    @Test
    public void thirtySecondsStopTheRecording() throws Exception {
        holdUntilEncoderAttached();
        // At exactly 30 s elapsed the recording stops on its own, before the button is released.
        frame(T0 + 30_000_000_000L);
        assertStoppedAndReset();
        // A later frame no longer touches the timer.
        frame(T0 + 31_000_000_000L);
        assertEquals(View.GONE, mLabel.getVisibility());
        // Releasing after an automatic stop still leads to a share intent.
        touch(MotionEvent.ACTION_UP);
        assertNotNull(awaitStarted());
    }

    @Test
    public void leavingTheScreenStopsTheRecording() throws Exception {
        holdUntilEncoderAttached();
        Thread.sleep(1000);
        // Tearing down the activity while the button is held is what stops the recording here.
        mController.pause().stop().destroy();
        // Both encoders stopped, so the muxer closed the file and it is offered as usual.
        Intent share = awaitStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra(ShareActivity.SHARE_PATH)).length() > 0);
    }
}
