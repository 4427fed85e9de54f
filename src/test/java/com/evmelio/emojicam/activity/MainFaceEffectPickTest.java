/*
 * Drives MainFaceActivity under Robolectric to check how taps on the effect pages pick avatars and
 * backgrounds. Each test seeds SPUtils or the local avatar list before start() builds the
 * activity. It then taps items and reads back the choose markers, flag icons, dialogs and started
 * intents, plus what mFURenderer and EmojicamApplication.sSelectEffect hold. The helpers chain:
 * tap, chosen and flag all go through item, which finds a page fragment by its argument and lays
 * out its RecyclerView so view holders exist. Static state outlives a single test, so setUp and
 * tearDown reset it: SPUtils, the base-url property, the Qonversion and QversionManager
 * subscription state, and MainFaceActivity.mCurrentEffect.
 */
package com.evmelio.emojicam.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.EmojicamApplication;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.entity.EffectDownLoadBean;
import com.evmelio.emojicam.eventbus.EbDownLoadAvatar;
import com.evmelio.emojicam.fragment.LoadEffectFragment;
import com.evmelio.emojicam.utils.EmojicamUtils;
import com.evmelio.emojicam.utils.QversionManager;
import com.faceunity.entity.Effect;
import com.qonversion.android.sdk.Qonversion;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFaceEffectPickTest {
    // Page types (LoadEffectFragment.TYPE_EFFECT_*).
    private static final int SINGLE = 1;
    private static final int DOUBLE = 2;
    private static final int BG = 3;

    /**
     * Set only by start(), so tearDown tears down an activity only when one was built.
     */
    private ActivityController<MainFaceActivity> mController;
    private MainFaceActivity mActivity;

    @Before
    public void setUp() {
        // SPUtils values survive between tests, so clearing first means no stored background, rate
        // flag, media-source key or local avatar leaks in.
        SPUtils.getInstance().clear();
        // The effect list request must fail at once instead of going out to the network.
        System.setProperty("okgo.base_url", "http://127.0.0.1:1");
        // The activity is built with every permission PermissionActivity lists already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionActivity.PERMISSIONS);
        // Subscription state is reset in both Qonversion and QversionManager, so a grant made by
        // one test does not carry into the next.
        Qonversion.revokeForTest();
        QversionManager.getInstance().setSubscribe(false);
        // mCurrentEffect is static on the activity, so a pick left over from an earlier test would
        // otherwise reach the next start.
        MainFaceActivity.mCurrentEffect = null;
    }

    @After
    public void tearDown() {
        if (mController != null) {
            // The full pause, stop, destroy sequence runs before the final idle, so work queued by
            // teardown runs while this test is still in control.
            mController.pause().stop().destroy();
        }
        idle();
        System.clearProperty("okgo.base_url");
        Qonversion.revokeForTest();
        QversionManager.getInstance().setSubscribe(false);
        MainFaceActivity.mCurrentEffect = null;
    }

    /**
     * Builds an effect entry. In the tests below, lockType 1 shows the invite flag, 4 shows the
     * subscription flag and 0 shows none. A null localPath shows the download flag.
     */
    private static EffectDownLoadBean bean(String name, int lockType, String localPath) {
        EffectDownLoadBean bean = new EffectDownLoadBean();
        bean.setRes_name(name);
        bean.setLock_type(lockType);
        bean.setLocalPath(localPath);
        bean.setDownload_url("https://cdn.example/" + name + ".zip");
        bean.setIconResId(R.mipmap.ic_animoji_cat);
        return bean;
    }

    private static void idle() {
        // Runs everything queued on the paused main looper, so clicks and posted callbacks finish
        // before the next assertion reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        // setup() drives create through resume, and the idle that follows lets work posted while
        // starting finish before the pages are read.
        mController = Robolectric.buildActivity(MainFaceActivity.class).setup();
        mActivity = mController.get();
        idle();
    }

    private LoadEffectFragment page(int type) {
        // Pages are told apart by their KEY_EFFECT_FRAGMENT argument rather than by pager
        // position.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoadEffectFragment
                    && fragment.requireArguments().getInt(LoadEffectFragment.KEY_EFFECT_FRAGMENT) == type) {
                return (LoadEffectFragment) fragment;
            }
        }
        // An AssertionError makes a missing page report as a test failure.
        throw new AssertionError("no page " + type);
    }

    private View item(int type, int position) {
        // The list is measured and laid out on every call so view holders match current adapter
        // data, including flag changes made since the last call.
        RecyclerView rv = page(type).requireView().findViewById(R.id.fragmentLoadRv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        // A position with no bound holder yields null here, and the test fails with a
        // NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int type, int position) {
        // performClick calls the item's click listener directly without touch events, so the pager
        // never sees a gesture.
        item(type, position).performClick();
        idle();
    }

    private boolean chosen(int type, int position) {
        // An item counts as picked only by the visibility of its choose-marker image.
        return item(type, position).findViewById(R.id.itemEffectBgChooseIv).getVisibility() == View.VISIBLE;
    }

    /** The resource of the shown lock/download flag, 0 when none is shown. */
    private int flag(int type, int position) {
        ImageView flag = item(type, position).findViewById(R.id.itemEffectFlagIv);
        // getCreatedFromResId reports which resource was set, so tests compare against R.mipmap
        // ids directly.
        return flag.getVisibility() == View.VISIBLE ? shadowOf(flag.getDrawable()).getCreatedFromResId() : 0;
    }

    private String dialogTitle() {
        // getLatestDialog keeps returning a dialog after it is dismissed, so the isShowing check
        // makes a closed dialog read as null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.dialogEmojicamTitleTv)).getText().toString() : null;
    }

    private void confirmDialog() {
        // Call this only after a dialog has been shown, otherwise getLatestDialog is null and this
        // throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        idle();
    }

    /**
     * Effects are compared by path, which is what avatarPath and the seeded beans provide.
     */
    private static List<String> paths(List<Effect> effects) {
        List<String> paths = new ArrayList<>();
        for (Effect effect : effects) {
            paths.add(effect.path());
        }
        return paths;
    }

    private String avatarPath(int position) {
        // Tile n on a page is expected to show entry n of sDefaultAvatarEffect.
        return EmojicamApplication.sDefaultAvatarEffect.get(position).path();
    }

    /**
     * Seeds one background so that BG tile 1 exists. Picks on the single page should move the
     * marker and set one face. Tile 0 should open the rate dialog without changing the pick, and
     * confirming should open the store listing. The background page should change only the
     * background effect.
     */
    @Test
    public void pagesPickAvatarAndBackgroundAndTileZeroAsksForRating() {
        EffectDownLoadBean bg = bean("bg_star", 0, "/data/effect/bg_star.bundle");
        SPUtils.getInstance().put("key_effect_bg", GsonUtils.toJson(Arrays.asList(bg)));
        start();
        // Tile 1 is the starting pick, so picking tile 2 is a visible change.
        assertTrue(chosen(SINGLE, 1));
        tap(SINGLE, 2);
        assertTrue(chosen(SINGLE, 2));
        assertFalse(chosen(SINGLE, 1));
        assertEquals(avatarPath(2), mActivity.mFURenderer.getEffect().path());
        // mMaxFaces is 1 after a single-page pick and 2 after a double-page pick.
        assertEquals(1, mActivity.mFURenderer.mMaxFaces);

        // Tile 0 does not select anything: it only opens the rate dialog, and the marker and
        // renderer stay on tile 2.
        tap(SINGLE, 0);
        assertEquals(mActivity.getString(R.string.emojicam_rate_us_title), dialogTitle());
        assertFalse(chosen(SINGLE, 0));
        assertTrue(chosen(SINGLE, 2));
        assertEquals(avatarPath(2), mActivity.mFURenderer.getEffect().path());
        confirmDialog();
        Intent store = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the end of the URI is checked, so any scheme or host before details?id= passes.
        assertTrue(store.getDataString().endsWith("details?id=" + mActivity.getPackageName()));
        assertNull(dialogTitle());

        // BG tile 0 starts picked, and tile 1 is the bean seeded through key_effect_bg.
        assertTrue(chosen(BG, 0));
        tap(BG, 1);
        assertTrue(chosen(BG, 1));
        assertFalse(chosen(BG, 0));
        assertEquals("/data/effect/bg_star.bundle", mActivity.mFURenderer.getBackgroundEffect().path());
        // Changing the background keeps the avatar picked earlier.
        assertEquals(avatarPath(2), mActivity.mFURenderer.getEffect().path());
    }

    /**
     * The double page keeps two picks and drops the oldest on each new tap. Starting from tiles 1
     * and 2, tapping 3 gives 2 and 3, and tapping 4 gives 3 and 4. The same pair must appear in
     * sSelectEffect and in the renderer.
     */
    @Test
    public void doublePageKeepsTheTwoNewestPicks() {
        start();
        assertTrue(chosen(DOUBLE, 1) && chosen(DOUBLE, 2));
        assertEquals(Arrays.asList(avatarPath(1), avatarPath(2)), paths(EmojicamApplication.sSelectEffect));
        tap(DOUBLE, 3);
        assertEquals(Arrays.asList(avatarPath(2), avatarPath(3)), paths(EmojicamApplication.sSelectEffect));
        assertEquals(Arrays.asList(avatarPath(2), avatarPath(3)), paths(mActivity.mFURenderer.getEffects()));
        assertEquals(2, mActivity.mFURenderer.mMaxFaces);
        tap(DOUBLE, 4);
        List<String> newest = Arrays.asList(avatarPath(3), avatarPath(4));
        assertEquals(newest, paths(EmojicamApplication.sSelectEffect));
        assertEquals(newest, paths(mActivity.mFURenderer.getEffects()));
        // The stored position is one less than the tile: tile 3 holds 2 and tile 4 holds 3.
        assertEquals(2, EmojicamApplication.sSelectEffect.get(0).getPosition());
        assertEquals(3, EmojicamApplication.sSelectEffect.get(1).getPosition());
        assertFalse(chosen(DOUBLE, 1) || chosen(DOUBLE, 2));
        assertTrue(chosen(DOUBLE, 3) && chosen(DOUBLE, 4));
        // The single page is left alone.
        assertTrue(chosen(SINGLE, 1));
        // getEffect still returns the single page's pick, while getEffects holds the double page's
        // pair.
        assertEquals(avatarPath(1), mActivity.mFURenderer.getEffect().path());
    }

    /**
     * A local avatar with lock type 1 shows the invite flag. Tapping it opens the invite dialog
     * instead of picking, and confirming sends a share chooser. The lock should then be cleared in
     * stored data and on both pages.
     */
    @Test
    public void inviteLockSharesThenUnlocksOnBothPagesAndInStore() {
        // The local avatar follows the defaults and shows at tile 5 on both pages.
        EmojicamUtils.putLocalAvatarEffect(Arrays.asList(bean("fox", 1, "/data/effect/fox.bundle")));
        start();
        assertEquals(R.mipmap.icon_effect_lock_invite, flag(SINGLE, 5));
        tap(SINGLE, 5);
        assertEquals(mActivity.getString(R.string.emojicam_invite_friends_title), dialogTitle());
        assertFalse(chosen(SINGLE, 5));
        assertEquals(avatarPath(1), mActivity.mFURenderer.getEffect().path());
        confirmDialog();
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and only the presence of
        // shared text is checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(dialogTitle());
        // The unlock must be written back to the stored list, not only to the adapters.
        assertEquals(0, EmojicamUtils.getLocalAvatarEffect().get(0).getLock_type());
        assertEquals(0, flag(SINGLE, 5));
        assertEquals(0, flag(DOUBLE, 5));
        tap(DOUBLE, 5);
        assertTrue(chosen(DOUBLE, 5));
        // The double page held tiles 1 and 2, so tapping 5 drops tile 1 and the fox becomes the
        // second effect.
        assertEquals("/data/effect/fox.bundle", mActivity.mFURenderer.getEffects().get(1).path());
    }

    /**
     * Lock type 4 shows the subscription flag and sends the tap to SubscribeActivity. After
     * emojicam_vip is granted and QversionManager rechecks, both pages drop the flag and the tile
     * picks without opening anything.
     */
    @Test
    public void subscribeLockOpensPaywallUntilSubscribed() {
        EmojicamUtils.putLocalAvatarEffect(Arrays.asList(bean("owl", 4, "/data/effect/owl.bundle")));
        start();
        assertEquals(R.mipmap.icon_effect_lock_vip, flag(SINGLE, 5));
        tap(SINGLE, 5);
        Intent paywall = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), paywall.getComponent().getClassName());
        assertFalse(chosen(SINGLE, 5));
        assertEquals(avatarPath(1), mActivity.mFURenderer.getEffect().path());

        Qonversion.grantPermissionForTest("emojicam_vip");
        QversionManager.getInstance().checkPermissions();
        idle();
        assertEquals(0, flag(SINGLE, 5));
        assertEquals(0, flag(DOUBLE, 5));
        tap(SINGLE, 5);
        assertTrue(chosen(SINGLE, 5));
        assertEquals("/data/effect/owl.bundle", mActivity.mFURenderer.getEffect().path());
        // Null means the second tap started no activity at all, paywall included.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void itemWithoutLocalPathCannotBePickedUntilDownloaded() {
        EffectDownLoadBean pending = bean("frog", 0, null);
        EmojicamUtils.putLocalAvatarEffect(Arrays.asList(pending));
        start();
        // The page's view is destroyed and made again while the page stays, as a pager may do.
        LoadEffectFragment single = page(SINGLE);
        RecyclerView.Adapter<?> before = ((RecyclerView) single.requireView().findViewById(R.id.fragmentLoadRv)).getAdapter();
        // commitNow detaches and reattaches synchronously, so the view and adapter are rebuilt
        // before the next line reads them. The matching item count shows the local avatar was
        // neither lost nor added twice.
        mActivity.getSupportFragmentManager().beginTransaction().detach(single).commitNow();
        mActivity.getSupportFragmentManager().beginTransaction().attach(single).commitNow();
        RecyclerView.Adapter<?> after = ((RecyclerView) single.requireView().findViewById(R.id.fragmentLoadRv)).getAdapter();
        assertEquals(before.getItemCount(), after.getItemCount());
        assertEquals(R.mipmap.icon_effect_download, flag(SINGLE, 5));
        tap(SINGLE, 5);
        assertFalse(chosen(SINGLE, 5));
        assertTrue(chosen(SINGLE, 1));
        assertEquals(avatarPath(1), mActivity.mFURenderer.getEffect().path());
        // getLatestDialog is null only when no dialog was created at all, so this also rules out a
        // dialog that was shown and then closed.
        assertNull(ShadowDialog.getLatestDialog());

        // The bean gets its path and is posted as a finished download; the flag clearing on the
        // next layout shows the page took the event.
        pending.setLocalPath("/data/effect/frog.bundle");
        EventBus.getDefault().post(new EbDownLoadAvatar(pending));
        idle();
        assertEquals(0, flag(SINGLE, 5));
        tap(SINGLE, 5);
        assertTrue(chosen(SINGLE, 5));
        assertEquals("/data/effect/frog.bundle", mActivity.mFURenderer.getEffect().path());
    }

    @Test
    public void channelUserRatesBeforeTileThree() {
        SPUtils.getInstance().put("sp_af_media_source", "tiktok");
        start();
        tap(SINGLE, 3);
        assertEquals(mActivity.getString(R.string.emojicam_rate_us_new_title), dialogTitle());
        assertFalse(chosen(SINGLE, 3));
        assertEquals(avatarPath(1), mActivity.mFURenderer.getEffect().path());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelTv).performClick();
        idle();
        assertNull(dialogTitle());
        tap(DOUBLE, 3);
        assertEquals(mActivity.getString(R.string.emojicam_rate_us_new_title), dialogTitle());
        // The blocked double-page tap leaves sSelectEffect at tiles 1 and 2.
        assertEquals(Arrays.asList(avatarPath(1), avatarPath(2)), paths(EmojicamApplication.sSelectEffect));

        confirmDialog();
        // key_rate_us is the stored flag that later lets tile 3 through.
        assertTrue(SPUtils.getInstance().getBoolean("key_rate_us", false));
        Intent store = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + mActivity.getPackageName()));
        tap(SINGLE, 3);
        assertTrue(chosen(SINGLE, 3));
        assertEquals(avatarPath(3), mActivity.mFURenderer.getEffect().path());
    }

    /**
     * While the record button is held, taps on either page are dropped, including the rate tile:
     * no dialog appears and no pick changes. After release, picks work again.
     */
    @Test
    public void picksAreIgnoredWhileRecording() {
        start();
        View record = mActivity.findViewById(R.id.faceStartRecordRb);
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Recording begins 400 ms after ACTION_DOWN (see RecordingTest), so idling 500 ms leaves
        // the activity mid-recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(mActivity.isRecordStopped());
        tap(SINGLE, 2);
        tap(SINGLE, 0);
        tap(DOUBLE, 3);
        assertTrue(chosen(SINGLE, 1));
        assertFalse(chosen(SINGLE, 2));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(avatarPath(1), mActivity.mFURenderer.getEffect().path());
        assertEquals(Arrays.asList(avatarPath(1), avatarPath(2)), paths(EmojicamApplication.sSelectEffect));

        now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertTrue(mActivity.isRecordStopped());
        tap(SINGLE, 2);
        assertTrue(chosen(SINGLE, 2));
        assertEquals(avatarPath(2), mActivity.mFURenderer.getEffect().path());
    }

    /**
     * Drags from near the right edge to near the left edge over 110 ms and expects the pager to
     * stay on item 0.
     */
    @Test
    public void pagerIgnoresSwipes() {
        start();
        ViewPager pager = mActivity.findViewById(R.id.faceMainVp);
        int y = pager.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pager.getWidth() - 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each step moves width/11 further left. For a width of 1100 that is 100 pixels per
            // step, ending at x 95 after ten moves.
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE,
                    pager.getWidth() - 5 - i * pager.getWidth() / 11, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, 5, y, 0));
        // A full second of idling lets any settle or fling animation finish before the current
        // item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
    }
}
