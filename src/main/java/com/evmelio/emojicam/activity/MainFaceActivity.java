/*
 * Shows the camera through a GL surface and runs each camera frame through FURenderer to draw
 * avatar and background effects. It records the drawn frames plus microphone audio to an MP4,
 * which is then handed to ShareActivity. Three pages in a ViewPager (single avatar, background,
 * multi avatar) switch the renderer between one-face and two-face mode, and tracking callbacks
 * show or hide the face-placement hints. Frames flow from onDrawFrame into sendRecordingData,
 * which feeds the video encoder only while mVideoEncoder is set; the GL thread and the recording
 * threads share that field under mRecordLock. Recording starts and stops on background tasks, the
 * encoders report back through mMediaEncoderListener, and the accelerometer keeps FURenderer's
 * tracking orientation in step with how the phone is held.
 */
package com.evmelio.emojicam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.faceunity.FURenderer;
import com.faceunity.entity.Effect;
import com.faceunity.gles.core.GlUtil;
import com.faceunity.utils.BitmapUtil;
import com.faceunity.utils.Constant;
import com.faceunity.utils.FileUtils;
import com.faceunity.utils.MiscUtil;
import com.evmelio.emojicam.EmojicamApplication;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.base.BaseFaceActivity;
import com.evmelio.emojicam.databinding.ActivityMainFaceBinding;
import com.evmelio.emojicam.eventbus.EbDownLoadApiSuccess;
import com.evmelio.emojicam.eventbus.EbSubSuccess;
import com.evmelio.emojicam.eventbus.EventInviteType;
import com.evmelio.emojicam.face.renderer.BaseCameraRenderer;
import com.evmelio.emojicam.face.renderer.Camera1Renderer;
import com.evmelio.emojicam.face.renderer.OnRendererStatusListener;
import com.evmelio.emojicam.face.utils.CameraUtils;
import com.evmelio.emojicam.face.utils.encoder.MediaAudioEncoder;
import com.evmelio.emojicam.face.utils.encoder.MediaEncoder;
import com.evmelio.emojicam.face.utils.encoder.MediaMuxerWrapper;
import com.evmelio.emojicam.face.utils.encoder.MediaVideoEncoder;
import com.evmelio.emojicam.face.view.RecordBtn;
import com.evmelio.emojicam.fragment.LoadEffectFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFaceActivity extends BaseFaceActivity implements
        OnRendererStatusListener,
        SensorEventListener, FURenderer.OnFUDebugListener, FURenderer.OnTrackingStatusChangedListener {
    private static final String TAG = "xxMainFace";

    private ActivityMainFaceBinding mBinding;

    private List<LoadEffectFragment> mFragmentList;

    protected BaseCameraRenderer mCameraRenderer;
    private MainFaceController mController;
    private SensorManager mSensorManager;
    private Sensor mSensor;


    private MediaMuxerWrapper mMuxer;
    private MediaVideoEncoder mVideoEncoder;
    private File mVideoOutFile;
    /**
     * Created with a count of 2, one for each of the video and audio encoders; only the second
     * onStopped acts on the finished file.
     */
    private CountDownLatch mRecordBarrier;

    protected volatile boolean mIsDualInput = true;
    protected volatile boolean mIsTakingPic = false;
    protected volatile boolean mIsNeedTakePic = false;

    protected FURenderer mFURenderer;
    /**
     * Static, so the last single-avatar pick survives page switches and is applied again when page
     * 0 is selected.
     */
    public static Effect mCurrentEffect;

    protected int mFrontCameraOrientation;
    /**
     * Reused copy of the camera's NV21 frame for the single-input path; it is reallocated only
     * when the frame's byte length changes.
     */
    private byte[] mFuNV21Byte;

    /**
     * Timestamp in milliseconds of the first frame sent to the encoder in the current recording; 0
     * means none yet, and startRecording resets it.
     */
    private volatile long mStartTime = 0;
    /**
     * Guards mVideoEncoder, which the GL thread reads for each frame while the recording threads
     * set and clear it.
     */
    private final Object mRecordLock = new Object();
    /**
     * True while no recording is in progress. It is set on the UI thread before the background
     * start or stop runs, and the menu, the page switcher and the countdown updates all check it.
     */
    private boolean mIsRecordStopped = true;
    private boolean mIsDoubleInited = false;
    /**
     * Decides in onDrawFrame whether FURenderer gets both the NV21 bytes and the camera texture,
     * or only a copy of the bytes.
     */
    private volatile boolean isDoubleInputType = true;

    /**
     * Length of the on-screen countdown; setRecordTime subtracts the elapsed whole seconds from
     * it.
     */
    private long defaultTimeSeconds = 30;


    public static void start(Context context) {
        Intent starter = new Intent(context, MainFaceActivity.class);
        context.startActivity(starter);
    }

    /**
     * Builds the renderer in one-face mode to match the single-avatar page, which is shown first.
     * It starts with the application's default background and the default avatar at index 1, with
     * this activity as debug and tracking listener and mOnResourceLoadListener for bundle loads.
     */
    protected FURenderer initFURenderer() {
        mFURenderer = new FURenderer.Builder(this)
                .maxFaces(1)
                .inputTextureType(1)
                .setOnFUDebugListener(this)
                .setNeedAnimoji3D(true)
                .defaultBackgroundEffect(EmojicamApplication.sDefaultBgEffect)
                .defaultEffect(EmojicamApplication.sDefaultAvatarEffect.get(1))
                .setOnBundleLoadCompleteListener(mOnResourceLoadListener)
                .setOnTrackingStatusChangedListener(this)
                .build();
        return mFURenderer;
    }

    @Override
    protected View setActivityView() {
        mBinding = ActivityMainFaceBinding.inflate(LayoutInflater.from(this));
        return mBinding.getRoot();
    }

    @Override
    protected void init() {
        SPUtils.getInstance().put("key_first_open", false);
        mController = new MainFaceController(mBinding, this);
        // GLSurfaceView requires the client version before setRenderer, and the version used is
        // the one the device supports.
        mBinding.faceGlSurfaceView.setEGLContextClientVersion(GlUtil.getSupportGLVersion(this));
        mCameraRenderer = new Camera1Renderer(this, mBinding.faceGlSurfaceView, this);
        mFrontCameraOrientation = CameraUtils.getCameraOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT);
        mFURenderer = initFURenderer();

        mBinding.faceGlSurfaceView.setRenderer(mCameraRenderer);
        // Frames are drawn only when a render is requested, not continuously.
        mBinding.faceGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mBinding.mainFaceMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open only while no recording is running.
                if (mIsRecordStopped) {
                    SettingActivity.start(MainFaceActivity.this);
                }
            }
        });
        mFragmentList = new ArrayList<>();
        mFragmentList.add(LoadEffectFragment.getInstance(LoadEffectFragment.TYPE_EFFECT_SINGLE));
        mFragmentList.add(LoadEffectFragment.getInstance(LoadEffectFragment.TYPE_EFFECT_BACKGROUND));
        mFragmentList.add(LoadEffectFragment.getInstance(LoadEffectFragment.TYPE_EFFECT_MULTI));
        // A limit of 3 keeps all three pages in memory at once instead of recreating them while
        // the user swipes.
        mBinding.faceMainVp.setOffscreenPageLimit(3);//fragment缓冲
        mBinding.faceMainVp.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        mBinding.faceStartRecordRb.setOnRecordListener(new RecordBtn.OnRecordListener() {
            @Override
            public void startRecord() {
                // The flag flips first, on the UI thread, so that the GL task queued in onPrepared
                // sees a recording in progress. AsyncTask.execute runs tasks one after another, so
                // a stop queued right after cannot run before this start.
                mIsRecordStopped = false;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        startRecording();
                    }
                });
            }

            @Override
            public void stopRecord() {
                // Setting the flag before the stop runs turns pending countdown updates from
                // sendRecordingData into no-ops, so they cannot overwrite the reset below.
                mIsRecordStopped = true;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        stopRecording();
                    }
                });
                mBinding.faceStartRecordRb.setSecond(0);
                resetShowTime();

            }

            @Override
            public void takePic() {

            }
        });
        initVpChoose();
        initFaceFocus();
    }


    /**
     * Puts the screen into single mode: the single face hint is shown, the two-face hints are
     * hidden, and the animated placeholder loads into the single hint.
     */
    private void initFaceFocus() {
        mBinding.faceSingleFocusContainer.setVisibility(View.VISIBLE);
        mBinding.faceDoubleContainer.setVisibility(View.GONE);
        mBinding.faceBringTv.setVisibility(View.VISIBLE);
        //加载动画
        Glide.with(EmojicamApplication.sContext).load(R.mipmap.animation)
                .into(mBinding.faceSingleFocusAnimationIv);
    }

    //重置录制时间 30 00
    private void resetShowTime() {
        mBinding.faceRecordTv.setVisibility(View.GONE);
        mBinding.faceRecordTv.setText("00:30");
    }

    /**
     * Each tab icon jumps to its page, and the page-change listener does the renderer switching,
     * so taps and swipes go through the same path.
     */
    private void initVpChoose() {
        chooseVpPager(0, mBinding.faceSignleIv);
        mBinding.faceSignleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVpPager(0, v);
            }
        });
        mBinding.faceBgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVpPager(1, v);
            }
        });
        mBinding.faceDoubleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVpPager(2, v);
            }
        });

        mBinding.faceMainVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 1 (backgrounds) has no case, so selecting it leaves the renderer in
                // whichever mode it was in.
                switch (position) {
                    case 0:
                        // Leaving for the single page clears mIsDoubleInited even during a
                        // recording, because this runs before the recording check.
                        mIsDoubleInited = false;
                        // While a recording runs, the page still changes but the renderer mode and
                        // hints stay as they are, so a video is not switched between one and two
                        // faces partway through.
                        if (!mIsRecordStopped)  return;
                        mBinding.faceDoubleContainer.setVisibility(View.INVISIBLE);
                        mBinding.faceSingleFocusContainer.setVisibility(View.VISIBLE);
                        Glide.with(EmojicamApplication.sContext).load(R.mipmap.animation)
                                .into(mBinding.faceSingleFocusAnimationIv);
                        mFURenderer.setMaxFaces(1);
                        mFURenderer.setMode(FURenderer.Mode.SINGLE);
                        // Applies again the avatar last chosen through onSelectEffect.
                        mFURenderer.onEffectSelected(mCurrentEffect);
                        break;
                    case 2:
                        if (!mIsRecordStopped)  return;
                        mFURenderer.setMaxFaces(2);
                        mFURenderer.setMode(FURenderer.Mode.DOUBLE);
                        mBinding.faceDoubleContainer.setVisibility(View.VISIBLE);
                        mBinding.faceSingleFocusContainer.setVisibility(View.INVISIBLE);
                        Glide.with(EmojicamApplication.sContext).load(R.mipmap.animation)
                                .into(mBinding.faceDoubleLeftAnimationIv);
                        Glide.with(EmojicamApplication.sContext).load(R.mipmap.animation)
                                .into(mBinding.faceDoubleRightAnimationIv);
                        if (!mIsDoubleInited) {
                            //首次打开双人模式
                            mIsDoubleInited = true;
                        }
                        // The multi page's current position decides the index passed on: position
                        // 2 is sent as -1, and any other position is sent as it is, e.g. 0 stays
                        // 0.
                        if (mFragmentList.get(2).getmCurrentPosition() == 2) {
                            mFURenderer.onEffectsSelected(EmojicamApplication.sSelectEffect, -1);

                        } else
                            mFURenderer.onEffectsSelected(EmojicamApplication.sSelectEffect, mFragmentList.get(2).getmCurrentPosition());
                        break;
                }

            }
        });
    }

    /**
     * Marks only the given icon as selected by comparing each icon with view, then moves the
     * pager; e.g. chooseVpPager(1, faceBgIv) selects the background icon and shows page 1.
     */
    private void chooseVpPager(int position, View view) {
        mBinding.faceSignleIv.setSelected(view == mBinding.faceSignleIv);
        mBinding.faceBgIv.setSelected(view == mBinding.faceBgIv);
        mBinding.faceDoubleIv.setSelected(view == mBinding.faceDoubleIv);
        mBinding.faceMainVp.setCurrentItem(position);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mCameraRenderer.onResume();
        // The sensor listener is registered only while resumed and removed in onPause, alongside
        // the camera renderer's own resume and pause.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        mCameraRenderer.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running when the screen goes away is stopped, which frees the
        // microphone and closes the file.
        stopRecording();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 传感器信息改变时执行该方法
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0]; // x轴方向的重力加速度，向右为正
            float y = event.values[1]; // y轴方向的重力加速度，向前为正
            float z = event.values[2]; // z轴方向的重力加速度，向上为正

            // The phone counts as tilted only when x or y exceeds 3; flatter readings keep the
            // last orientation. The stronger axis wins: x = 9.8, y = 0.5 gives 0; x = -9.8 gives
            // 180; y = 9.8 gives 90; y = -9.8 gives 270.
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                if (Math.abs(x) > Math.abs(y)) {
                    mFURenderer.setTrackOrientation(x > 0 ? 0 : 180);
                } else {
                    mFURenderer.setTrackOrientation(y > 0 ? 90 : 270);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 当传感器精度改变时执行该方法

    }

    @Override
    public void onSurfaceCreated() {
        // FURenderer's GL setup and teardown follow the surface's lifetime through this callback
        // and onSurfaceDestroy.
        mFURenderer.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(int viewWidth, int viewHeight) {
    }

    /**
     * Returns the texture FURenderer drew, or 0 when nothing was drawn. The same texture goes to
     * sendRecordingData, so the recorded frame is the one returned here.
     */
    @Override
    public int onDrawFrame(byte[] cameraNV21Byte, int cameraTextureId,
                           int cameraWidth, int cameraHeight,
                           float[] mvpMatrix, float[] texMatrix, long timeStamp) {
        int fuTex = 0;
        if (isDoubleInputType) {
            fuTex = mFURenderer.onDrawFrame(cameraNV21Byte, cameraTextureId, cameraWidth, cameraHeight);
        } else if (cameraNV21Byte != null) {
            // The array is allocated once and replaced only when the byte length changes, so
            // frames of a steady size need no new array.
            if (mFuNV21Byte == null || mFuNV21Byte.length != cameraNV21Byte.length)
                mFuNV21Byte = new byte[cameraNV21Byte.length];
            System.arraycopy(cameraNV21Byte, 0, mFuNV21Byte, 0, cameraNV21Byte.length);
            fuTex = mFURenderer.onDrawFrame(mFuNV21Byte, cameraWidth, cameraHeight);
        }
        // Dividing by NANO_IN_ONE_MILLI_SECOND gives milliseconds, the unit the countdown in
        // setRecordTime expects. When neither branch draws, fuTex is 0 and that is what gets sent.
        sendRecordingData(fuTex, GlUtil.IDENTITY_MATRIX, texMatrix, timeStamp / Constant.NANO_IN_ONE_MILLI_SECOND);
        return fuTex;
    }

    @Override
    public void onSurfaceDestroy() {
        mFURenderer.onSurfaceDestroyed();
    }

    @Override
    public void onCameraChanged(int cameraFacing, int currentCameraOrientation) {
        mFURenderer.onCameraChange(cameraFacing, currentCameraOrientation);
    }

    //取得fu库需要的信息---------------------------------------
    private FURenderer.OnBundleLoadCompleteListener mOnResourceLoadListener = new FURenderer.OnBundleLoadCompleteListener() {

        @Override
        public void onBundleLoadComplete(int requestCode) {
            Log.d(TAG, "onBundleLoadComplete: " + requestCode);
        }

    };

    /**
     * 拍照按钮点击事件
     */
    public void takePic() {
        // Only one capture can be pending. Later taps are ignored until mOnReadBitmapListener
        // clears mIsTakingPic after the save.
        if (mIsTakingPic) return;
        mIsNeedTakePic = true;
        mIsTakingPic = true;
    }

    protected BitmapUtil.OnReadBitmapListener mOnReadBitmapListener = new BitmapUtil.OnReadBitmapListener() {

        @Override
        public void onReadBitmapListener(Bitmap bmp) {
            final String filePath = MiscUtil.saveBitmap(bmp, Constant.PHOTO_FILE_PATH, MiscUtil.getCurrentPhotoName());
            Log.d(TAG, "onReadBitmapListener: " + filePath);
            // A null path means the save did not succeed, and then no share screen opens.
            if (filePath != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opening the share screen is posted to the UI thread.
                        ShareActivity.start(MainFaceActivity.this, filePath);
                    }
                });
            }
            // Cleared whether or not the save worked, so a failed save does not block later
            // captures.
            mIsTakingPic = false;
        }

    };

    /**
     * Called for each drawn frame. It does nothing until onPrepared sets mVideoEncoder, and
     * nothing after stopRecording clears it; both changes happen under mRecordLock, so a frame is
     * not passed on once the field has been cleared.
     */
    protected void sendRecordingData(int tex, float[] mvpMatrix, float[] texMatrix, long timeStamp) {
        synchronized (mRecordLock) {
            if (mVideoEncoder == null) {
                return;
            }
            // With the watermark preference on (its default), the frame goes out with the
            // renderer's watermark program, and frames are skipped while that program is null.
            // With the preference off, no watermark is passed.
            if(SPUtils.getInstance().getBoolean("key_water_mark",true)) {
                if (mCameraRenderer != null && mCameraRenderer.getProgramTextureWatermark() != null)
                    mVideoEncoder.frameAvailableSoon(tex, texMatrix, GlUtil.IDENTITY_MATRIX, mCameraRenderer.getProgramTextureWatermark());
            }else   mVideoEncoder.frameAvailableSoon(tex, texMatrix, GlUtil.IDENTITY_MATRIX, null);
            // The first frame's timestamp becomes the base, so elapsed time counts from the first
            // encoded frame; e.g. frames at 5000 and 17500 ms give 12500 ms.
            if (mStartTime == 0) {
                mStartTime = timeStamp;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked when the task runs on the UI thread, so updates queued before a stop
                    // do not bring the countdown back after resetShowTime.
                    if (!mIsRecordStopped) {
                        long recordTime = (timeStamp - mStartTime);

                        mBinding.faceStartRecordRb.setSecond(recordTime);
                        setRecordTime(recordTime);
                    }
                }
            });
        }
    }


    //设置录制时间
    public void setRecordTime(long longTime) {
        // Shows the label on first use and renders the remaining seconds as 00:SS, padding
        // one-digit values with a 0. With longTime 12500: 12500/1000 = 12, and 30 − 12 = 18 shows
        // "00:18". With 25000 the result is 5, shown as "00:05".
        if (mBinding.faceRecordTv.getVisibility() == View.GONE) {
            mBinding.faceRecordTv.setVisibility(View.VISIBLE);
        }

        long recordTime = (defaultTimeSeconds - longTime / 1000);

        if (recordTime < 10) {
            mBinding.faceRecordTv.setText("00:0" + recordTime);
        } else mBinding.faceRecordTv.setText("00:" + recordTime);

    }

    //-----------录制视频-----------------
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        // Wall-clock time of the latest onPrepared, which onStopped uses to judge the recording's
        // length. Both encoders call onPrepared, so the later call sets it.
        private long mStartRecordTime;

        @Override
        public void onPrepared(final MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                Log.d(TAG, "onPrepared: tid:" + Thread.currentThread().getId());
                // The encoder needs the GL surface's EGL context, and eglGetCurrentContext returns
                // it only on the GL thread, so the hookup is queued there. The hookup is dropped
                // if the recording stopped before the task ran.
                mBinding.faceGlSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsRecordStopped) {
                            return;
                        }
                        MediaVideoEncoder videoEncoder = (MediaVideoEncoder) encoder;
                        videoEncoder.setEglContext(EGL14.eglGetCurrentContext());
                        // Publishing the encoder under mRecordLock is what starts
                        // sendRecordingData feeding it frames. The watermark texture is created
                        // here on the GL thread at the same time.
                        synchronized (mRecordLock) {
                            mVideoEncoder = videoEncoder;
                            mCameraRenderer.createWatermarkTexture();
                        }
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBinding.faceStartRecordRb.setSecond(0);
                    }
                });
            }
            mStartRecordTime = System.currentTimeMillis();
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            // Each of the two encoders counts down once, and only the call that brings the count
            // to 0 goes on, so the result is handled once per recording.
            mRecordBarrier.countDown();
            if (mRecordBarrier.getCount() == 0) {
                Log.d(TAG, "onStopped: tid:" + Thread.currentThread().getId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBinding.faceStartRecordRb.setSecond(0);
                    }
                });
                // A recording of 1000 ms or less since onPrepared is reported as too short and not
                // shared. For example, 800 ms shows the toast, and 1500 ms opens ShareActivity
                // with the output file.
                if (System.currentTimeMillis() - mStartRecordTime <= 1000) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLong(R.string.save_video_too_short);
                        }
                    });
                    return;
                }
                mStartRecordTime = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.start(MainFaceActivity.this, mVideoOutFile.getAbsolutePath());
                    }
                });
            }

        }
    };

    /**
     * Runs on a background task. Each call writes a new MP4 into the external cache directory,
     * sized to the camera preview, with one video and one audio encoder attached to the muxer.
     * Frames flow only after onPrepared hands the video encoder over; an IOException is only
     * logged.
     */
    private void startRecording() {
        Log.d(TAG, "startRecording: ");
        try {
            mStartTime = 0;
            // Reset for each recording so the timing base and the two-stop count start afresh.
            mRecordBarrier = new CountDownLatch(2);
            String videoFileName = "FULiveDemo_" + MiscUtil.getCurrentDate() + ".mp4";
            mVideoOutFile = new File(FileUtils.getExternalCacheDir(this), videoFileName);
            mMuxer = new MediaMuxerWrapper(mVideoOutFile.getAbsolutePath());
            int height = mCameraRenderer.getCameraHeight();
            int width = mCameraRenderer.getCameraWidth();
            // the encoders register themselves with the muxer
            new MediaVideoEncoder(mMuxer, mMediaEncoderListener, height, width);
            new MediaAudioEncoder(mMuxer, mMediaEncoderListener);
            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (IOException e) {
            Log.e(TAG, "startCapture:", e);
        }
    }


    private void stopRecording() {
        Log.d(TAG, "stopRecording: ");
        // Does nothing when no muxer exists, so a call after a stop, or from onDestroy with no
        // recording, has no effect.
        if (mMuxer != null) {
            synchronized (mRecordLock) {
                // Cleared before the muxer stops, so the GL thread stops handing frames to the
                // video encoder first.
                mVideoEncoder = null;
            }
            mMuxer.stopRecording();
            mMuxer = null;
        }
    }

    /**
     * Called when an avatar is picked on the single page. It stores the avatar for later page
     * switches and applies it in one-face mode.
     */
    public void onSelectEffect(Effect currentEffect) {
        mCurrentEffect = currentEffect;
        mFURenderer.mMaxFaces = 1;
        mFURenderer.onEffectSelected(currentEffect);
    }

    /**
     * Applies the shared selected-effect list in two-face mode, with the multi page's current
     * position as the index.
     */
    public void onSelectEffectList() {
        mFURenderer.mMaxFaces = 2;
        mFURenderer.onEffectsSelected(EmojicamApplication.sSelectEffect, mFragmentList.get(2).getmCurrentPosition());
    }

    //select bg
    public void onSelectBg(String path) {
        // Wraps the chosen background path in an Effect and hands it to FURenderer.
        Effect currentEffect = new Effect("white_bg", R.mipmap.bg_animoji_color_white, path, 1, 8, 0);
        mFURenderer.onBackgroundSelected(currentEffect);
    }

    @Override
    public void onFpsChange(double fps, double renderTime) {
    }

    /**
     * Posted to the UI thread because it changes views. In single mode, a status above 0 hides the
     * hint and placeholder, and 0 or less brings them back. In double mode, 2 hides all hints, 1
     * shows only the right placeholder, and any other value shows both.
     */
    @Override
    public void onTrackingStatusChanged(int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFURenderer.getCurrentMode() == FURenderer.Mode.SINGLE) {
                    if (status > 0) {
                        mBinding.faceBringTv.setVisibility(View.GONE);
                        mBinding.faceSingleFocusContainer.setVisibility(View.INVISIBLE);
                    } else {
                        mBinding.faceBringTv.setVisibility(View.VISIBLE);
                        mBinding.faceSingleFocusContainer.setVisibility(View.VISIBLE);
                        Glide.with(EmojicamApplication.sContext).load(R.mipmap.animation)
                                .into(mBinding.faceSingleFocusAnimationIv);
                    }
                }
                if (mFURenderer.getCurrentMode() == FURenderer.Mode.DOUBLE) {
                    if (status == 2) {
                        //显示两个
                        mBinding.faceBringTv.setVisibility(View.GONE);
                        mBinding.faceDoubleContainer.setVisibility(View.GONE);
                    } else if (status == 1) {
                        //显示单人
                        mBinding.faceBringTv.setVisibility(View.VISIBLE);
                        mBinding.faceDoubleContainer.setVisibility(View.VISIBLE);
                        mBinding.faceDoubleLeftAnimationIv.setVisibility(View.INVISIBLE);
                        mBinding.faceDoubleRightAnimationIv.setVisibility(View.VISIBLE);
                        Glide.with(EmojicamApplication.sContext).load(R.mipmap.animation)
                                .into(mBinding.faceDoubleRightAnimationIv);

                    } else {
                        mBinding.faceBringTv.setVisibility(View.VISIBLE);
                        mBinding.faceDoubleContainer.setVisibility(View.VISIBLE);
                        mBinding.faceDoubleLeftAnimationIv.setVisibility(View.VISIBLE);
                        mBinding.faceDoubleRightAnimationIv.setVisibility(View.VISIBLE);
                        Glide.with(EmojicamApplication.sContext).load(R.mipmap.animation)
                                .into(mBinding.faceDoubleLeftAnimationIv);
                        Glide.with(EmojicamApplication.sContext).load(R.mipmap.animation)
                                .into(mBinding.faceDoubleRightAnimationIv);
                    }
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeSuccess(EbSubSuccess ebSubSuccess) {
        // Forwards the subscription success to all three pages, and does nothing if an event
        // arrives before init has built the list.
        if (mFragmentList != null) {
            for (LoadEffectFragment fragment : mFragmentList) {
                fragment.onSubscribeSuccess();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadApiSuccess(EbDownLoadApiSuccess success) {
        // Downloaded avatars go to the single and multi pages (indices 0 and 2) and downloaded
        // backgrounds go to page 1, following the order in which init added the pages.
        if (MainFaceController.sAvatarDownLoadList != null) {
            LoadEffectFragment single = mFragmentList.get(0);
            LoadEffectFragment more = mFragmentList.get(2);
            single.addPlaceRes(MainFaceController.sAvatarDownLoadList);
            more.addPlaceRes(MainFaceController.sAvatarDownLoadList);
        }
        if (MainFaceController.sBgDownLoadList != null)
            mFragmentList.get(1).addPlaceRes(MainFaceController.sBgDownLoadList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeInviteType(EventInviteType eventInviteType) {
        if (mFragmentList != null) {
            // Both avatar pages get the same invite position, so they stay in step.
            mFragmentList.get(0).changeInviteType(eventInviteType.getPosition());
            mFragmentList.get(2).changeInviteType(eventInviteType.getPosition());
        }
    }

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    @Override
    protected boolean isTranslateStatusBar() {
        return true;
    }

    /**
     * Lets other classes check whether a recording is running before they act.
     */
    public boolean isRecordStopped() {
        return mIsRecordStopped;
    }
}
