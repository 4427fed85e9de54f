/*
 * Robolectric tests for the splash screen, which starts its next screen after five seconds of
 * main-looper time and then finishes. The tests advance that clock rather than waiting. The target
 * depends on the stored SPUtils values "key_local_subscribe", "key_first_open" and
 * "sp_af_media_source". It also depends on the QversionManager start-up check, which rewrites
 * "key_local_subscribe" from the Qonversion permission before the choice is made. reset clears
 * preferences, grant and singleton around each test, and routesByStoredState calls it between
 * cases.
 */
package com.evmelio.emojicam.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.utils.QversionManager;
import com.qonversion.android.sdk.Qonversion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    @After
    public void reset() throws Exception {
        SPUtils.getInstance().clear();
        Qonversion.revokeForTest();
        // A fresh manager, so the splash's start-up check runs as on a real launch.
        Field instance = QversionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void firstLaunchOpensGuidePaywallAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 4900 ms, just under the delay, a back press is ignored: nothing is started and the
        // splash is not finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Another 200 ms takes the clock past 5000 ms, and the route fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SubscribeActivity.type_subscribe_guide, next.getIntExtra(SubscribeActivity.SUBSCRIBE_TYPE, 0));
        // innerApp is false, so this paywall goes on into the app instead of only finishing.
        assertFalse(next.getBooleanExtra("innerApp", true));
        // With no source stored, the splash records "organic".
        assertEquals("organic", SPUtils.getInstance().getString("sp_af_media_source"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void routesByStoredState() throws Exception {
        // The start-up check refreshes the stored flag: unpaid billing clears it.
        SPUtils.getInstance().put("key_local_subscribe", true);
        // A stored true flag is not enough: without the grant, the check clears it and the splash
        // routes to the paywall.
        assertEquals(SubscribeActivity.class.getName(), route().getComponent().getClassName());
        assertFalse(SPUtils.getInstance().getBoolean("key_local_subscribe"));

        // Resets between cases, so each route gets a new manager and a new check.
        reset();
        Qonversion.grantPermissionForTest("emojicam_vip");
        SPUtils.getInstance().put("key_local_subscribe", true);
        assertEquals(MainFaceActivity.class.getName(), route().getComponent().getClassName());

        reset();
        SPUtils.getInstance().put("key_local_subscribe", false);
        SPUtils.getInstance().put("key_first_open", false);
        // Not subscribed and not a first open routes to the normal paywall.
        Intent normal = route();
        assertEquals(SubscribeActivity.class.getName(), normal.getComponent().getClassName());
        assertEquals(SubscribeActivity.type_subscribe_normal, normal.getIntExtra(SubscribeActivity.SUBSCRIBE_TYPE, 0));

        SPUtils.getInstance().put("key_first_open", true);
        SPUtils.getInstance().put("sp_af_media_source", "tiktok");
        // A first open with a stored non-organic source routes to the ad paywall and keeps that
        // source instead of overwriting it.
        assertEquals(SubscribeAdActivity.class.getName(), route().getComponent().getClassName());
        assertEquals("tiktok", SPUtils.getInstance().getString("sp_af_media_source"));
    }

    /**
     * Builds a fresh splash and advances exactly five seconds, past the delay timed in the first
     * test; returns the one started intent, or null if none.
     */
    private Intent route() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(splash).getNextStartedActivity();
    }
}
