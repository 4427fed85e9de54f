/*
 * Plays a recorded video given by file path on a loop, and lets the user save a copy, share it
 * through the system chooser, or go back. The path arrives as the SHARE_PATH extra set by start.
 * init reads the path and wires the video and the buttons from it. A background thread polls the
 * VideoView and writes a percentage to the progress bar until onDestroy clears the volatile
 * isPlaying flag. Saving copies the file off the UI thread, then returns to the UI thread to
 * announce the new file and show a snackbar.
 */
package com.evmelio.emojicam.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.faceunity.utils.Constant;
import com.faceunity.utils.FileUtils;
import com.evmelio.emojicam.base.BaseActivity;
import com.evmelio.emojicam.databinding.ActivityShareBinding;
import com.evmelio.emojicam.face.utils.ThreadHelper;
import com.evmelio.emojicam.utils.EmojicamUtils;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends BaseActivity {

    public final static String SHARE_PATH = "share_path";
    private static final String TAG = "xxShareActivity";

    /**
     * The path must be a plain file path, because it is parsed as a URI for playback and also
     * wrapped in a File for saving and sharing.
     */
    public static void start(Context context,String sharePath) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(SHARE_PATH,sharePath);
        context.startActivity(intent);
    }

    private ActivityShareBinding mBinding;
    private String mSharePath;

    @Override
    protected View setActivityView() {
        mBinding = ActivityShareBinding.inflate(LayoutInflater.from(this));
        return mBinding.getRoot();
    }

    @Override
    protected boolean isTranslateStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        mSharePath = getIntent().getStringExtra(SHARE_PATH);
        // With no path, init returns before the video, the progress thread or any click listener
        // is set up, so even the back button does nothing.
        if (TextUtils.isEmpty(mSharePath)) {
            return;
        }

        initVideoView();

        mBinding.shareSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy runs on the ThreadHelper pool so that a large video does not block the
                // UI thread. The copy keeps the source file name under Constant.VIDEO_FILE_PATH,
                // so saving the same video twice targets the same destination.
                ThreadHelper.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = new File(mSharePath);
                            FileUtils.copyFile(file, new File(Constant.VIDEO_FILE_PATH, file.getName()));

                            // The broadcast and the snackbar touch the UI, so they are posted back
                            // to the UI thread, and only after copyFile returned without an
                            // IOException.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //通知相册更新
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Constant.VIDEO_FILE_PATH, file.getName()))));
                                    EmojicamUtils.showSuccessSnackBar("Saved.", mBinding.getRoot());
                                }
                            });

                        } catch (IOException e) {
                            Log.e(TAG, "copyFile: ", e);
                            // On failure the error is logged, a long toast is shown, and no
                            // media-scan broadcast is sent.
                            ToastUtils.showLong("Save failed.");
                        }
                    }
                });
            }
        });

        mBinding.shareShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared stream is a file URI of the original path, not of the saved copy. It
                // is typed video/mp4 and wrapped in a chooser, so the user picks the target app
                // every time.
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mSharePath)));//添加分享内容，这里是文件的uri
                share_intent.setType("video/mp4");//设置分享内容的类型
                //创建分享的Dialog
                share_intent = Intent.createChooser(share_intent, "Share to...");
                startActivity(share_intent);
            }
        });

        mBinding.shareBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initVideoView() {
        mBinding.shareVideo.setVideoURI(Uri.parse(mSharePath));
        // start is called before the video is prepared. The prepared listener starts it again and
        // turns on looping, so the clip repeats until the activity pauses.
        mBinding.shareVideo.start();

        mBinding.shareVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        // The flag is set before the thread starts, so the first loop check sees true.
        isPlaying = true;
        new Thread() {
            public void run() {
                try {
                    while (isPlaying) {
                        int duration = mBinding.shareVideo.getDuration();
                        float current = mBinding.shareVideo.getCurrentPosition();
                        Log.d(TAG, "run: " + duration + "-----" + current);
                        // The division is done in float because current is a float. For example,
                        // at 1500 ms of a 6000 ms clip, 1500f / 6000 * 100 gives 25. If the
                        // duration is 0, a position of 0 gives NaN, which the int cast turns into
                        // 0.
                        int progress = (int) (current/duration*100);
                        Log.d(TAG, "run: " + progress);
                        mBinding.sharePb.setProgress(progress);
                    }
                } catch (Exception e) {
                    // Any exception thrown while reading the view or setting the progress ends the
                    // loop for good, after its stack trace is printed.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only when the video is not already playing, so returning from the
        // chooser restarts a paused clip without restarting a running one.
        if (!mBinding.shareVideo.isPlaying()) {
            mBinding.shareVideo.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBinding.shareVideo.canPause()) {
            mBinding.shareVideo.pause();
        }
    }

    /**
     * The flag is written on the UI thread in onDestroy and read by the polling thread; volatile
     * makes that write visible to the loop.
     */
    private volatile boolean isPlaying;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag does not interrupt the thread. The thread stops at its next loop
        // check.
        isPlaying = false;
    }
}
