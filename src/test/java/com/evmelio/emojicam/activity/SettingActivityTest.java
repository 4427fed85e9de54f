/*
 * Robolectric tests that drive the settings screen's watermark switch, restore-purchase row and
 * link rows, checking what each click stores in SPUtils, which activity it starts and which toasts
 * or EventBus events follow. A user counts as subscribed only after Qonversion's test grant of
 * "emojicam_vip" and a QversionManager check. Each test idles the main looper so the check's
 * posted callbacks land before the asserts. reset runs around every test: it clears preferences,
 * revokes the grant, drops this object's EventBus registration and nulls the manager singleton, so
 * no test inherits another's subscription.
 */
package com.evmelio.emojicam.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.eventbus.EbSubSuccess;
import com.evmelio.emojicam.utils.QversionManager;
import com.qonversion.android.sdk.Qonversion;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Counts EbSubSuccess posts that reach onSub. It can only rise after a test registers this
     * object with EventBus, and JUnit builds a fresh instance per test, so each test starts from
     * 0.
     */
    private int mSubEvents;

    /**
     * EventBus finds this handler through the annotation once register(this) is called; the
     * parameter type selects which posts reach it.
     */
    @Subscribe
    public void onSub(EbSubSuccess event) {
        mSubEvents++;
    }

    /**
     * Running at both ends keeps a failed test's preferences, grant or singleton from reaching the
     * next test.
     */
    @Before
    @After
    public void reset() throws Exception {
        SPUtils.getInstance().clear();
        Qonversion.revokeForTest();
        EventBus.getDefault().unregister(this);
        // The private static singleton is nulled by reflection, so the next getInstance builds a
        // new manager and repeats its start-up permission check.
        Field instance = QversionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void nonSubscriberWatermarkSpringsBackAndOpensPaywall() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.testSubscribeTv).getVisibility());
        Switch watermark = a.findViewById(R.id.settingWatermarkSwitch);
        // For an unsubscribed user the switch starts on, and a click leaves it on with
        // "key_water_mark" still stored true.
        assertTrue(watermark.isChecked());
        watermark.performClick();
        assertTrue(watermark.isChecked());
        assertTrue(SPUtils.getInstance().getBoolean("key_water_mark", false));
        // Instead of toggling, the click opens the paywall as an in-app normal paywall, whose
        // close returns here.
        Intent paywall = shadowOf(a).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals(SubscribeActivity.type_subscribe_normal, paywall.getIntExtra(SubscribeActivity.SUBSCRIBE_TYPE, 0));
        assertTrue(paywall.getBooleanExtra("innerApp", false));
        // Exactly one activity was started, because getNextStartedActivity removes each intent it
        // returns from the queue.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void subscriberChoiceIsStored() {
        Qonversion.grantPermissionForTest("emojicam_vip");
        EventBus.getDefault().register(this);
        // The start-up check (made by the splash) finds the paid permission.
        QversionManager.getInstance();
        // Runs the check's posted callback; before this, neither the stored flag nor the event
        // would be set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(QversionManager.getInstance().isSubscribe());
        assertTrue(SPUtils.getInstance().getBoolean("key_local_subscribe"));
        assertEquals(1, mSubEvents);

        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch watermark = a.findViewById(R.id.settingWatermarkSwitch);
        // Both the switch and its row are clicked; after both, the switch reads off and no paywall
        // opens.
        watermark.performClick();
        a.findViewById(R.id.settingWatermark).performClick();
        assertFalse(watermark.isChecked());
        // A default of true means this passes only if false was really written.
        assertFalse(SPUtils.getInstance().getBoolean("key_water_mark", true));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A newly created screen shows the stored off value, proving the choice persists across
        // instances.
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) a.findViewById(R.id.settingWatermarkSwitch)).isChecked());
    }

    @Test
    public void restoreUnpaidFailsAndPaidSubscribes() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.settingRestoreTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // An unpaid restore shows two toasts: a plain failure message and one carrying the billing
        // error code.
        assertEquals(2, toasts.size());
        assertEquals("Failed to restore.", text(toasts.get(0)));
        assertEquals("Failed to restore. code:-1002", text(toasts.get(1)));
        assertFalse(SPUtils.getInstance().getBoolean("key_local_subscribe"));

        // The second restore runs with the grant in place and with this object registered, so the
        // success event can be counted.
        Qonversion.grantPermissionForTest("emojicam_vip");
        EventBus.getDefault().register(this);
        a.findViewById(R.id.settingRestoreTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 2, so a successful restore adds no toast.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        assertTrue(QversionManager.getInstance().isSubscribe());
        assertTrue(SPUtils.getInstance().getBoolean("key_local_subscribe"));
        // Exactly one success event, posted by the restore.
        assertEquals(1, mSubEvents);
    }

    @Test
    public void linksStartTheirIntents() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.settingFeedbackTv).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Feedback opens a chooser that wraps a SENDTO mail intent, not the mail intent itself.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());

        a.findViewById(R.id.settingPrivacyTv).performClick();
        assertView(a, "https://docs.example/privacy-policy");
        a.findViewById(R.id.termsServiceTv).performClick();
        assertView(a, "https://docs.example/terms-of-service");
        // No store app under Robolectric, so the web page opens.
        a.findViewById(R.id.settingRateUsTv).performClick();
        assertView(a, "https://play.google.com/store/apps/details?id=com.evmelio.emojicam");
    }

    /**
     * Pops the next started intent and checks it is a VIEW of url; since each call consumes one
     * intent, calls must follow click order.
     */
    private static void assertView(SettingActivity a, String url) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * The message is read from the toast view's message TextView; a toast without a view would
     * throw here.
     */
    private static String text(Toast toast) {
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
