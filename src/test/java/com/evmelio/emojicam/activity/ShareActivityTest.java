/*
 * Robolectric tests for the share screen, which receives a video path in the "share_path" extra.
 * Save copies the file into Constant.VIDEO_FILE_PATH on ThreadHelper's worker, then broadcasts a
 * media-scan request and shows a "Saved." snackbar. Share opens a chooser around an ACTION_SEND of
 * the original file, and Back finishes. launch replays the screen's real start call, finishWorker
 * syncs with the worker and then the main looper, and showsText searches the view tree. The
 * controller is kept in mController so tearDown can destroy each launched screen.
 */
package com.evmelio.emojicam.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelio.emojicam.R;
import com.evmelio.emojicam.face.utils.ThreadHelper;
import com.faceunity.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The test application: its external cache directory holds the source videos, and its shadow
     * records the broadcasts checked below.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<ShareActivity> mController;

    @After
    public void tearDown() {
        // Ends the progress thread, which loops until onDestroy.
        if (mController != null) {
            // Lifecycle calls go in their real order; skipped when a test never launched the
            // screen.
            mController.pause().stop().destroy();
        }
    }

    /** Starts the screen as MainFaceActivity does: ShareActivity.start(activity, path). */
    private ShareActivity launch(String path) {
        // A plain host activity receives the start call, so the intent ShareActivity.start builds
        // can be taken from its shadow and replayed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(host, path);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // With a null path, getStringExtra also yields null, so this check passes for the no-path
        // test too.
        assertEquals(path, intent.getStringExtra("share_path"));
        mController = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        return mController.get();
    }

    /** Waits (bounded) until the worker has run everything queued so far, then runs what it posted. */
    private static void finishWorker() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // The ten-second bound makes a stuck worker fail the test rather than hang it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Then runs on the main thread what the worker posted back, such as the snackbar.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search: a TextView with matching text counts only if isShown, meaning it and all
     * its ancestors are visible. A hidden match returns false for that branch, and the search goes
     * on with its siblings.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void saveCopiesAndShowsSavedShareOpensChooserBackFinishes() throws Exception {
        File video = new File(mApp.getExternalCacheDir(), "emojicam_test_save.mp4");
        // 20000 bytes from a fixed seed give repeatable content, and the byte-for-byte comparison
        // proves a real copy.
        byte[] bytes = new byte[20000];
        new Random(7).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        File copy = new File(Constant.VIDEO_FILE_PATH, video.getName());
        // Removes any copy left by an earlier run, so the checks below see only this save.
        copy.delete();
        ShareActivity activity = launch(video.getAbsolutePath());

        activity.findViewById(R.id.shareSaveTv).performClick();
        finishWorker();
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        // The scan request is the first broadcast recorded in this test.
        Intent scan = shadowOf(mApp).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
        assertTrue("no \"Saved.\" snackbar", showsText(activity.getWindow().getDecorView(), "Saved."));
        // Removes the copy from the shared output directory so later runs start without it.
        copy.delete();

        activity.findViewById(R.id.shareShareTv).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // Share sends the original file's uri, not the saved copy.
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.shareBackIv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPathNothingIsWired() throws Exception {
        ShareActivity activity = launch(null);
        for (int id : new int[]{R.id.shareSaveTv, R.id.shareShareTv, R.id.shareBackIv}) {
            // performClick returns false when no click listener is attached, so each of the three
            // views is proven unwired.
            assertFalse(activity.findViewById(id).performClick());
        }
        // The worker is flushed anyway, so a save started by mistake would still show up in the
        // broadcast check.
        finishWorker();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedCopyShowsNoMessage() throws Exception {
        // This file is never created, so the copy has no source.
        File missing = new File(mApp.getExternalCacheDir(), "emojicam_test_missing.mp4");
        ShareActivity activity = launch(missing.getAbsolutePath());
        activity.findViewById(R.id.shareSaveTv).performClick();
        finishWorker();
        // A failed copy leaves no file, sends no scan request and shows no snackbar.
        assertFalse(new File(Constant.VIDEO_FILE_PATH, missing.getName()).exists());
        assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
        assertFalse(showsText(activity.getWindow().getDecorView(), "Saved."));
    }
}
