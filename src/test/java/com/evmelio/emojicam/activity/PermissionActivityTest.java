/*
 * Tests PermissionActivity's permission rows and its enable-all button under Robolectric. launch()
 * starts the screen through PermissionActivity.start and builds it from the captured intent.
 * answer() then plays the system permission dialog through utilcodex's UtilsTransActivity,
 * granting only the listed permissions. Each test then checks the rows' granted or denied tags,
 * the notice dialog and the intents that follow. Started activities are recorded on the
 * application in order and next() pops them one at a time, so each check on next() relies on the
 * earlier intents having been consumed.
 */
package com.evmelio.emojicam.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Grants made through shadowOf(mApp) apply to every activity in the test, which is how a later
     * launch sees earlier answers.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Starts the screen as the paywalls do: PermissionActivity.start(activity). */
    private ActivityController<PermissionActivity> launch() {
        // start needs an Activity to launch from, and a plain one is enough.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity.start(host);
        // The intent queued by start is popped and used to build the real activity, so whatever
        // start puts in it reaches the screen.
        return Robolectric.buildActivity(PermissionActivity.class, next()).setup();
    }

    @Before
    public void setUp() {
        // SPUtils keeps its SharedPreferences in a static map, so values outlive a test.
        SPUtils.getInstance().clear();
    }

    private Intent next() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    /**
     * Plays the system's part: utilcodex's UtilsTransActivity asks, the user grants those of the
     * asked permissions that are in `granted`; the system grants nothing that was not asked.
     */
    private String[] answer(Intent intent, String... granted) {
        // A request sent to any other component fails here.
        assertEquals(UtilsTransActivity.class.getName(), intent.getComponent().getClassName());
        UtilsTransActivity trans = Robolectric.buildActivity(UtilsTransActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(trans).getLastRequestedPermission();
        // Building the trans activity makes it request permissions, which is recorded as an
        // ACTION_REQUEST_PERMISSIONS start. Popping it keeps it out of the caller's next().
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Grants follow the asked order, not the order of `granted`, so callers may list
            // permissions in any order.
            boolean grant = Arrays.asList(granted).contains(request.requestedPermissions[i]);
            if (grant) {
                // The app-level grant is set as well, so later permission checks agree with the
                // result array.
                shadowOf(mApp).grantPermissions(request.requestedPermissions[i]);
            }
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The result callback is invoked directly on the trans activity, then the looper is idled
        // so PermissionActivity's reaction runs.
        trans.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        return request.requestedPermissions;
    }

    private static TextView row(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Two quick taps produce one request. Granting all four permissions leads to MainFaceActivity
     * and finishes the screen. The request asks for camera, audio, read and write in that order,
     * whatever order answer is given.
     */
    @Test
    public void enableAllGrantedGoesToMainAndDropsQuickSecondTap() {
        PermissionActivity activity = launch().get();
        TextView all = row(activity, R.id.permissionEnableAllBtn);
        all.performClick();
        all.performClick();
        Intent ask = next();
        assertNull("second tap within a second was not dropped", next());
        String[] asked = answer(ask, CAMERA, AUDIO, WRITE, READ);
        assertEquals(Arrays.asList(CAMERA, AUDIO, READ, WRITE), Arrays.asList(asked));
        Intent main = next();
        assertEquals(MainFaceActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Granting only the camera tags its row granted with a right-side drawable and tags the others
     * denied. The screen stays open and the notice dialog appears. Its confirm button opens this
     * app's details page in Settings and closes the dialog.
     */
    @Test
    public void partialGrantMarksRowsAndDenialOffersAppSettings() {
        PermissionActivity activity = launch().get();
        row(activity, R.id.permissionEnableAllBtn).performClick();
        answer(next(), CAMERA);
        assertEquals("granted", row(activity, R.id.permissionCameraBtn).getTag());
        assertEquals("denied", row(activity, R.id.permissionVoiceBtn).getTag());
        assertEquals("denied", row(activity, R.id.permissionPhotoBtn).getTag());
        assertNotNull(row(activity, R.id.permissionCameraBtn).getCompoundDrawables()[2]);
        assertFalse(activity.isFinishing());
        assertNull(next());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.emojicam_dialog_notice),
                ((TextView) dialog.findViewById(R.id.conetentDesc)).getText().toString());
        Uri pkg = Uri.parse("package:" + mApp.getPackageName());
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "AppDetails";
        // Without a registered resolver the details intent resolves to nothing under Robolectric,
        // so one is added before confirm is tapped.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(details, settings);
        dialog.findViewById(R.id.confirmBtn).performClick();
        Intent opened = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals(pkg, opened.getData());
        assertFalse(dialog.isShowing());

        row(activity, R.id.permissionCameraBtn).performClick();
        // Null means tapping a granted row started no new request.
        assertNull("tap on a granted row asked again", next());
        assertEquals("granted", row(activity, R.id.permissionCameraBtn).getTag());
    }

    /**
     * Tapping a row asks only for that row's permission. After a grant made outside the app,
     * resume updates only rows tapped earlier. A new launch shows the real state of every row, and
     * granting the photo row's two permissions moves on to MainFaceActivity.
     */
    @Test
    public void resumeRefreshesTappedRowsAndLaterLaunchShowsRealState() {
        ActivityController<PermissionActivity> controller = launch();
        PermissionActivity activity = controller.get();
        // On this first launch nothing has been asked or granted yet, and the camera row has no
        // tag.
        assertNull(row(activity, R.id.permissionCameraBtn).getTag());
        row(activity, R.id.permissionVoiceBtn).performClick();
        assertEquals(Arrays.asList(AUDIO), Arrays.asList(answer(next())));
        assertEquals("denied", row(activity, R.id.permissionVoiceBtn).getTag());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Back from the settings page with microphone and camera allowed there.
        shadowOf(mApp).grantPermissions(AUDIO, CAMERA);
        // Pausing and resuming runs onResume again, which is where the tapped row is re-read.
        controller.pause().resume();
        assertEquals("granted", row(activity, R.id.permissionVoiceBtn).getTag());
        assertNull("an untapped row was refreshed", row(activity, R.id.permissionCameraBtn).getTag());

        // A second launch in the same test shares the app's granted set, so camera and microphone
        // show as granted without being asked.
        PermissionActivity later = launch().get();
        assertEquals("granted", row(later, R.id.permissionCameraBtn).getTag());
        assertEquals("granted", row(later, R.id.permissionVoiceBtn).getTag());
        assertEquals("denied", row(later, R.id.permissionPhotoBtn).getTag());
        row(later, R.id.permissionPhotoBtn).performClick();
        // The photo row asks for write before read, the reverse of their order in the enable-all
        // request.
        assertEquals(Arrays.asList(WRITE, READ), Arrays.asList(answer(next(), WRITE, READ)));
        assertEquals(MainFaceActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
