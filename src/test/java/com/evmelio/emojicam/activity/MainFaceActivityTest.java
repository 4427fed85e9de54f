/*
 * Drives MainFaceActivity through Robolectric and checks how its tabs, tracking hints, sensors,
 * permissions and camera affect the screen and its FURenderer. Before each test, setUp clears
 * stored preferences, points the network base URL at a closed local port and grants the
 * permissions PermissionActivity asks for; start() then builds a fresh activity. Helpers check the
 * pager page, selected tab, renderer mode and face count in one call, and feed tracking status
 * from a separate thread as the renderer would. tearDown resets the static current effect, camera
 * info and base URL so no test's state reaches the next.
 */
package com.evmelio.emojicam.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.EmojicamApplication;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.fragment.LoadEffectFragment;
import com.faceunity.FURenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFaceActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<MainFaceActivity> mController;
    private MainFaceActivity mActivity;

    @Before
    public void setUp() {
        // Clearing stored values keeps effect lists and flags from earlier tests out of the
        // activity's first state.
        SPUtils.getInstance().clear();
        // The effect list request fails at once on this machine instead of going out.
        System.setProperty("okgo.base_url", "http://127.0.0.1:1");
        // The current effect is static, so it would otherwise survive from one test to the next.
        MainFaceActivity.mCurrentEffect = null;
        // With these granted the camera screen stays open;
        // resumeWithPermissionWithdrawnRelaunchesSplash later revokes one.
        shadowOf(mApp).grantPermissions(PermissionActivity.PERMISSIONS);
    }

    @After
    public void tearDown() {
        MainFaceActivity.mCurrentEffect = null;
        ShadowCamera.clearCameraInfo();
        System.clearProperty("okgo.base_url");
    }

    private void start() {
        mController = Robolectric.buildActivity(MainFaceActivity.class).setup();
        mActivity = mController.get();
        // Runs what setup posted to the main looper so assertions see the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    /**
     * Checks in one step the pager page, that the given tab is selected, and the renderer's mode
     * and maximum face count.
     */
    private void assertPage(int page, View tab, FURenderer.Mode mode, int faces) {
        assertEquals(page, ((androidx.viewpager.widget.ViewPager) view(R.id.faceMainVp)).getCurrentItem());
        assertTrue(tab.isSelected());
        assertEquals(mode, mActivity.mFURenderer.getCurrentMode());
        assertEquals(faces, mActivity.mFURenderer.mMaxFaces);
    }

    private void tracking(final int status) throws InterruptedException {
        // As the renderer reports it: from its own thread, the activity posts to the UI thread.
        Thread gl = new Thread(new Runnable() {
            @Override
            public void run() {
                mActivity.onTrackingStatusChanged(status);
            }
        });
        gl.start();
        // join before idle: the thread's post must already be queued when the looper runs, or the
        // hint changes would not show yet.
        gl.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertVisibility(int visibility, int... ids) {
        for (int id : ids) {
            // The resource entry name is the failure message, so a failing assertion names its
            // view.
            assertEquals(mActivity.getResources().getResourceEntryName(id), visibility, view(id).getVisibility());
        }
    }

    @Test
    public void tabsSwitchPagesRendererModeAndHints() {
        start();
        // Page indices used throughout: 0 single, 1 background, 2 double.
        assertPage(0, view(R.id.faceSignleIv), FURenderer.Mode.SINGLE, 1);
        assertVisibility(View.VISIBLE, R.id.faceSingleFocusContainer, R.id.faceBringTv);
        assertVisibility(View.GONE, R.id.faceDoubleContainer);

        view(R.id.faceDoubleIv).performClick();
        assertPage(2, view(R.id.faceDoubleIv), FURenderer.Mode.DOUBLE, 2);
        assertFalse(view(R.id.faceSignleIv).isSelected());
        assertVisibility(View.VISIBLE, R.id.faceDoubleContainer);
        assertVisibility(View.INVISIBLE, R.id.faceSingleFocusContainer);
        // Double mode holds two effects, the same list as the application's sSelectEffect.
        assertEquals(2, mActivity.mFURenderer.getEffects().size());
        assertEquals(EmojicamApplication.sSelectEffect, mActivity.mFURenderer.getEffects());

        // The background page keeps the face mode of the page before it.
        view(R.id.faceBgIv).performClick();
        assertPage(1, view(R.id.faceBgIv), FURenderer.Mode.DOUBLE, 2);
        assertFalse(view(R.id.faceDoubleIv).isSelected());

        view(R.id.faceSignleIv).performClick();
        assertPage(0, view(R.id.faceSignleIv), FURenderer.Mode.SINGLE, 1);
        assertVisibility(View.VISIBLE, R.id.faceSingleFocusContainer);
        assertVisibility(View.INVISIBLE, R.id.faceDoubleContainer);

        // The menu button opens SettingActivity, seen as the next started activity.
        view(R.id.mainFaceMenu).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void singlePickIsRestoredAfterDoublePage() {
        start();
        RecyclerView grid = null;
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            // Picks the single-mode page by the type in its arguments; the background and double
            // pages use the same fragment class.
            if (f instanceof LoadEffectFragment && f.getArguments().getInt(LoadEffectFragment.KEY_EFFECT_FRAGMENT) == LoadEffectFragment.TYPE_EFFECT_SINGLE) {
                grid = f.getView().findViewById(R.id.fragmentLoadRv);
            }
        }
        // Position 2 of the single grid holds the effect with bundle name "2", as the next
        // assertion checks.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("2", mActivity.mFURenderer.getEffect().bundleName());

        view(R.id.faceDoubleIv).performClick();
        view(R.id.faceSignleIv).performClick();
        // After a trip through double mode, returning to single restores the same pick, by bundle
        // name and by the path of sDefaultAvatarEffect entry 2.
        assertEquals("2", mActivity.mFURenderer.getEffect().bundleName());
        assertEquals(EmojicamApplication.sDefaultAvatarEffect.get(2).path(), mActivity.mFURenderer.getEffect().path());
    }

    @Test
    public void trackingStatusShowsHints() throws Exception {
        start();
        // Status values act as face counts here: one face hides the bring-face text and the single
        // focus frame.
        tracking(1);
        assertVisibility(View.GONE, R.id.faceBringTv);
        assertVisibility(View.INVISIBLE, R.id.faceSingleFocusContainer);
        tracking(0);
        assertVisibility(View.VISIBLE, R.id.faceBringTv, R.id.faceSingleFocusContainer);

        view(R.id.faceDoubleIv).performClick();
        // In double mode two faces hide both the text and the double hint container.
        tracking(2);
        assertVisibility(View.GONE, R.id.faceBringTv, R.id.faceDoubleContainer);
        // One face left: the container comes back with the right-hand hint only.
        tracking(1);
        assertVisibility(View.VISIBLE, R.id.faceBringTv, R.id.faceDoubleContainer, R.id.faceDoubleRightAnimationIv);
        // With one face only the left-hand hint turns invisible; with none, both hints and the
        // text return.
        assertVisibility(View.INVISIBLE, R.id.faceDoubleLeftAnimationIv);
        tracking(0);
        assertVisibility(View.VISIBLE, R.id.faceBringTv, R.id.faceDoubleContainer,
                R.id.faceDoubleLeftAnimationIv, R.id.faceDoubleRightAnimationIv);
        // The single-page hint is left alone in double mode.
        assertVisibility(View.INVISIBLE, R.id.faceSingleFocusContainer);
    }

    @Test
    public void accelerometerSetsTrackOrientationWhileResumed() {
        ShadowSensorManager sensors = shadowOf((SensorManager) mApp.getSystemService(Application.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        start();
        assertTrue(sensors.hasListener(mActivity, accelerometer));
        // Each row is x, y, z gravity and orientations holds the expected track orientation for
        // it: +y gives 90, -x gives 180, -y gives 270, +x gives 0. The fourth row lies mostly on z
        // and expects 270, the value from the row before, so a flat device keeps the last
        // orientation.
        float[][] values = {{0, 9.8f, 0}, {-9.8f, 1, 0}, {2, -9.8f, 0}, {1, 2, 9.8f}, {5, -4, 0}};
        int[] orientations = {90, 180, 270, 270, 0};
        for (int i = 0; i < values.length; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(values[i]).build());
            assertEquals(orientations[i], mActivity.mFURenderer.getTrackOrientation());
        }
        // After pause the activity must hold no sensor listener at all.
        mController.pause();
        assertFalse(sensors.hasListener(mActivity));
    }

    @Test
    public void resumeWithPermissionWithdrawnRelaunchesSplash() {
        start();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        // Revoking the camera permission and resuming must restart SplashActivity with CLEAR_TOP.
        shadowOf(mApp).denyPermissions(Manifest.permission.CAMERA);
        mController.pause().resume();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void frontCameraOpensOnResumeAndIsReleasedOnPause() throws Exception {
        // Two cameras, id 0 facing back at 90° and id 1 facing front at 180°, so the assertions
        // can tell which one was opened.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 180;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        start();
        assertEquals(180, mActivity.mFrontCameraOrientation);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // mCamera is private in the renderer, so reflection reads it to inspect the opened Camera
        // and to see it cleared after pause.
        Field field = mActivity.mCameraRenderer.getClass().getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(mActivity.mCameraRenderer);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The renderer's reported size must equal the preview size set on the camera.
        assertEquals(size.width, mActivity.mCameraRenderer.getCameraWidth());
        assertEquals(size.height, mActivity.mCameraRenderer.getCameraHeight());
        assertEquals(180, shadowOf(camera).getDisplayOrientation());
        // A preview frame's buffer goes back to the camera.
        byte[] frame = new byte[16];
        shadowOf(camera).invokePreviewCallback(frame);
        // The buffer being added back shows the preview callback returned it for reuse.
        assertTrue(shadowOf(camera).getAddedCallbackBuffers().contains(frame));

        mController.pause();
        assertTrue(shadowOf(camera).isReleased());
        // Pause must both release the camera and null the renderer's field.
        assertNull(field.get(mActivity.mCameraRenderer));
    }
}
