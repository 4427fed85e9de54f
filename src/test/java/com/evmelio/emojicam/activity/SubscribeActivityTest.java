/*
 * Robolectric tests for the two paywalls: SubscribeActivity, opened with a type and an "innerApp"
 * flag, and SubscribeAdActivity. They check plan selection, the product each purchase asks for,
 * where a paid purchase or a close leads, the notice dialog, the policy links and the AppsFlyer
 * events. ShadowQonversion wraps Qonversion.purchase to record each product id, then calls the
 * real method through QonversionReflector. Billing therefore still answers from the test grant,
 * failing with an error code when none is given. reset clears preferences, grant, recorded
 * products and the QversionManager singleton around each test.
 */
package com.evmelio.emojicam.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.utils.QversionManager;
import com.evmelio.emojicam.view.TermsPolicyTextView;
import com.qonversion.android.sdk.Qonversion;
import com.qonversion.android.sdk.QonversionPermissionsCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SubscribeActivityTest.ShadowQonversion.class, instrumentedPackages = "com.qonversion.android.sdk")
public class SubscribeActivityTest {

    /**
     * Product ids the tests expect the weekly and yearly plans to request.
     */
    private static final String WEEKLY = "weekly.20210115.emojicam.subscription";
    private static final String YEARLY = "yearly.3d.20210115.emojicam.subscription";

    /** Records the product each purchase asks the billing stand-in for, then lets the stand-in answer. */
    @Implements(Qonversion.class)
    public static class ShadowQonversion {
        /**
         * Static and shared across tests; reset clears it, so each test sees only its own
         * purchases, in call order.
         */
        static final List<String> sProducts = new ArrayList<>();

        @Implementation
        protected static void purchase(Activity activity, String productId, QonversionPermissionsCallback callback) {
            sProducts.add(productId);
            // The @Direct reflector call reaches the real purchase rather than this shadow again,
            // which would otherwise recurse forever.
            reflector(QonversionReflector.class).purchase(activity, productId, callback);
        }
    }

    @ForType(Qonversion.class)
    interface QonversionReflector {
        @Static
        @Direct
        void purchase(Activity activity, String productId, QonversionPermissionsCallback callback);
    }

    @Before
    @After
    public void reset() throws Exception {
        SPUtils.getInstance().clear();
        Qonversion.revokeForTest();
        ShadowQonversion.sProducts.clear();
        Field instance = QversionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void plansSwitchAndUnpaidPurchaseStays() {
        SubscribeActivity a = paywall(SubscribeActivity.type_subscribe_normal, true);
        View yearly = a.findViewById(R.id.subscribeContainer);
        View weekly = a.findViewById(R.id.subscribeWeekContainerView);
        // The yearly plan is selected when the paywall opens, and selecting one plan deselects the
        // other.
        assertTrue(yearly.isSelected());
        weekly.performClick();
        assertTrue(weekly.isSelected());
        assertFalse(yearly.isSelected());
        a.findViewById(R.id.subscribeStartNowBt).performClick();
        idle();
        // Without the grant, a purchase fails with a toast carrying the error code, and the
        // paywall stays open.
        assertEquals("Failed to purchase. code:-1002", toast());
        yearly.performClick();
        assertTrue(yearly.isSelected());
        assertFalse(weekly.isSelected());
        a.findViewById(R.id.subscribeStartNowBt).performClick();
        idle();
        // The recorded order shows each purchase used the plan selected at the moment of the
        // click.
        assertEquals(Arrays.asList(WEEKLY, YEARLY), ShadowQonversion.sProducts);

        // Back is ignored: the paywall neither finishes nor starts another screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseGoesOnFromOutsideTheAppOnly() {
        Qonversion.grantPermissionForTest("emojicam_vip");
        SubscribeActivity guide = paywall(SubscribeActivity.type_subscribe_guide, false);
        // The guide type hides the weekly plan and shows the guide text, so its purchase can only
        // be yearly.
        assertEquals(View.GONE, guide.findViewById(R.id.subscribeWeekContainerView).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guideSubscribeTv).getVisibility());
        guide.findViewById(R.id.subscribeStartNowBt).performClick();
        idle();
        assertEquals(Arrays.asList(YEARLY), ShadowQonversion.sProducts);
        // A paid purchase from outside the app goes to PermissionActivity while the runtime
        // permissions are missing, and once they are granted it goes to MainFaceActivity.
        assertStarted(guide, PermissionActivity.class);
        assertTrue(guide.isFinishing());
        assertTrue(SPUtils.getInstance().getBoolean("key_local_subscribe"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.PERMISSIONS);
        guide = paywall(SubscribeActivity.type_subscribe_guide, false);
        guide.findViewById(R.id.subscribeStartNowBt).performClick();
        idle();
        assertStarted(guide, MainFaceActivity.class);

        // The splash's normal paywall goes on too; the one opened from inside the app only finishes.
        SubscribeActivity normal = paywall(SubscribeActivity.type_subscribe_normal, false);
        normal.findViewById(R.id.subscribeStartNowBt).performClick();
        idle();
        assertStarted(normal, MainFaceActivity.class);
        assertTrue(normal.isFinishing());

        // From inside the app, a paid purchase only finishes the paywall and starts nothing.
        SubscribeActivity inner = paywall(SubscribeActivity.type_subscribe_normal, true);
        inner.findViewById(R.id.subscribeStartNowBt).performClick();
        idle();
        assertTrue(inner.isFinishing());
        assertNull(shadowOf(inner).getNextStartedActivity());
    }

    @Test
    public void closeWithWeeklyPlanLeavesAtOnceForNonChannelUser() {
        SubscribeActivity normal = paywall(SubscribeActivity.type_subscribe_normal, true);
        normal.findViewById(R.id.subscribeWeekContainerView).performClick();
        // In the app, with the weekly plan selected and no channel source, close finishes at once
        // without the notice dialog.
        normal.findViewById(R.id.subscribeCloseIv).performClick();
        assertTrue(normal.isFinishing());
        assertNull(shadowOf(normal).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        SubscribeActivity splash = paywall(SubscribeActivity.type_subscribe_normal, false);
        splash.findViewById(R.id.subscribeWeekContainerView).performClick();
        // Opened from outside the app, the same close goes on to PermissionActivity.
        splash.findViewById(R.id.subscribeCloseIv).performClick();
        assertStarted(splash, PermissionActivity.class);
        assertTrue(splash.isFinishing());

        // A stored channel source makes the same close show the notice dialog instead of leaving.
        SPUtils.getInstance().put("sp_af_media_source", "tiktok");
        SubscribeActivity channel = paywall(SubscribeActivity.type_subscribe_normal, true);
        channel.findViewById(R.id.subscribeWeekContainerView).performClick();
        channel.findViewById(R.id.subscribeCloseIv).performClick();
        assertFalse(channel.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button buys the yearly plan whatever plan is selected.
        dialog.findViewById(R.id.subNoticeBtn).performClick();
        idle();
        // The button dismisses the dialog, and the failed purchase leaves the paywall open.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(YEARLY), ShadowQonversion.sProducts);
        assertEquals("Failed to purchase. code:-1002", toast());
        assertFalse(channel.isFinishing());
    }

    @Test
    public void noticeDialogCloseGoesOnOnlyFromOutsideTheApp() {
        SubscribeActivity inner = paywall(SubscribeActivity.type_subscribe_normal, true);
        // With the default yearly plan, close shows the notice dialog even without a channel
        // source.
        inner.findViewById(R.id.subscribeCloseIv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.subCloseIv).performClick();
        assertTrue(inner.isFinishing());
        assertNull(shadowOf(inner).getNextStartedActivity());

        SubscribeActivity outer = paywall(SubscribeActivity.type_subscribe_guide, false);
        outer.findViewById(R.id.subscribeCloseIv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.subCloseIv).performClick();
        assertStarted(outer, PermissionActivity.class);
        assertTrue(outer.isFinishing());
    }

    @Test
    public void channelPaywallStoresFlagAndGoesOnFromItsDialog() {
        SubscribeAdActivity a = Robolectric.buildActivity(SubscribeAdActivity.class).setup().get();
        // Opening the ad paywall stores "key_channel_is_show" as true.
        assertTrue(SPUtils.getInstance().getBoolean("key_channel_is_show"));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        a.findViewById(R.id.subscribeStartNowBt).performClick();
        idle();
        assertEquals(Arrays.asList(YEARLY), ShadowQonversion.sProducts);
        assertEquals("Failed to purchase. code:-1002", toast());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.subscribeCloseIv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The ad paywall's dialog hides its description.
        assertEquals(View.GONE, dialog.findViewById(R.id.subscribeNoticeDescTv).getVisibility());
        dialog.findViewById(R.id.subCloseIv).performClick();
        // The dialog's close goes on to PermissionActivity, because the ad paywall is treated as
        // opened from outside the app.
        assertStarted(a, PermissionActivity.class);
        assertTrue(a.isFinishing());

        Qonversion.grantPermissionForTest("emojicam_vip");
        a = Robolectric.buildActivity(SubscribeAdActivity.class).setup().get();
        a.findViewById(R.id.subscribeStartNowBt).performClick();
        idle();
        // With the grant, a purchase here also goes on to PermissionActivity, since this test
        // grants no runtime permissions.
        assertStarted(a, PermissionActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void policyLineLinksPrivacyAndTerms() {
        SubscribeActivity a = paywall(SubscribeActivity.type_subscribe_normal, true);
        TermsPolicyTextView policy = a.findViewById(R.id.superEmojiPolicyTv);
        Spanned text = (Spanned) policy.getText();
        String[][] links = {{"Privacy Policy", "https://legal.example/privacy"},
                {"Terms of Service", "https://legal.example/terms"}};
        for (String[] link : links) {
            // Each label must be covered by exactly one ClickableSpan that ends right at the
            // label's end, and clicking it starts a VIEW of that label's page.
            int start = text.toString().indexOf(link[0]);
            ClickableSpan[] spans = text.getSpans(start, start + link[0].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(start + link[0].length(), text.getSpanEnd(spans[0]));
            spans[0].onClick(policy);
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
    }

    @Test
    public void normalPaywallReportsEventsOfChosenPlan() throws Exception {
        // AppsFlyer's own preferences file, read to follow the events it has counted.
        SharedPreferences af = RuntimeEnvironment.getApplication().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        SubscribeActivity a = paywall(SubscribeActivity.type_subscribe_normal, true);
        // The two show events go out together, and the SDK's pool of threads may count them as one.
        awaitEvents(af, 1, null);
        Thread.sleep(1000);
        int shown = af.getInt("appsFlyerInAppEventCount", 0);
        a.findViewById(R.id.subscribeWeekContainerView).performClick();
        a.findViewById(R.id.subscribeStartNowBt).performClick();
        // Each purchase click adds exactly one event, named after the plan selected at that
        // moment.
        awaitEvents(af, shown + 1, "y_0d_0999_continue");
        a.findViewById(R.id.subscribeContainer).performClick();
        a.findViewById(R.id.subscribeStartNowBt).performClick();
        awaitEvents(af, shown + 2, "y_3d_5999_continue");
    }

    private static SubscribeActivity paywall(int type, boolean innerApp) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class)
                .putExtra(SubscribeActivity.SUBSCRIBE_TYPE, type).putExtra("innerApp", innerApp);
        return Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
    }

    /** ToastUtils shows its text in a custom view, so the shadow's own text stays empty. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Consumes the next started intent; if nothing was started, the null intent makes this
        // throw.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * AppsFlyer counts each event and keeps the last one's name in its own preferences, on its own
     * threads. Waits for `count` events; with `last` named, for exactly that many ending with it.
     */
    private static void awaitEvents(SharedPreferences af, int count, String last) throws InterruptedException {
        // A 20-second deadline polled every 50 ms; on timeout the failure message dumps all of the
        // SDK's stored values.
        long end = System.currentTimeMillis() + 20000;
        while (af.getInt("appsFlyerInAppEventCount", 0) < count
                || (last != null && !last.equals(af.getString("prev_event_name", null)))) {
            assertTrue("AppsFlyer events: " + af.getAll(), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // With a name given, the count must equal the target rather than exceed it, so extra
        // events fail the test.
        if (last != null) {
            assertEquals(count, af.getInt("appsFlyerInAppEventCount", 0));
        }
    }
}
