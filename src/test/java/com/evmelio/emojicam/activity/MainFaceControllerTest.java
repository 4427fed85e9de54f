/*
 * Tests the effect-list download path against a local MockWebServer. The server answers LIST with
 * an AES-encrypted JSON list and other paths with zip bodies, recording every path asked for. The
 * list answer is held on a latch until awaitCalls, so the screen is built before the list arrives.
 * Tests open MainFaceActivity, wait for the list call and read each pager page's adapter data.
 * They then run the started avatar and background download services by hand and wait until SPUtils
 * holds their results. tearDown releases the latch, destroys services and activity and resets the
 * controller's static download lists.
 */
package com.evmelio.emojicam.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.EmojicamConfig;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.entity.EffectDownLoadBean;
import com.evmelio.emojicam.face.adapter.BaseRecyclerAdapter;
import com.evmelio.emojicam.fragment.LoadEffectFragment;
import com.evmelio.emojicam.services.AvatarDownloadService;
import com.evmelio.emojicam.services.BGDownloadService;
import com.evmelio.emojicam.utils.EmojicamUtils;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFaceControllerTest {

    /**
     * Path of the effect-list request; the dispatcher holds its answer on mListGate.
     */
    private static final String LIST = "/statics/android_api.json";
    private MockWebServer mServer;
    /**
     * Zip bodies served by request path; any other path gets 404.
     */
    private final Map<String, byte[]> mZips = new HashMap<>();
    /**
     * Synchronized because the dispatcher adds from server threads while the test reads.
     */
    private final List<String> mPaths = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Services started by runService, destroyed in tearDown.
     */
    private final List<ServiceController<?>> mServices = new ArrayList<>();
    private ActivityController<MainFaceActivity> mActivity;
    private String mListBody;
    /**
     * Status for the list answer; failedRequestLeavesPagesAsTheyWere sets 500.
     */
    private int mListCode = 200;
    // Holds the list answer back until the screen is built, as a real network would.
    private final CountDownLatch mListGate = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // SPUtils keeps its SharedPreferences instance (and values) across tests in one JVM.
        SPUtils.getInstance().clear(true);
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                mPaths.add(request.getPath());
                if (LIST.equals(request.getPath())) {
                    try {
                        // Blocks this server thread for up to 60 s until the test opens the gate.
                        mListGate.await(60, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    return new MockResponse().setResponseCode(mListCode).setBody(mListBody);
                }
                byte[] zip = mZips.get(request.getPath());
                return zip == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(zip));
            }
        });
        mServer.start();
        // Points the base URL property named by OkGo at the server root, so the list request
        // arrives as LIST.
        System.setProperty(OkGo.BASE_URL_PROPERTY, mServer.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Opening the gate first lets a dispatcher thread that is still waiting finish before the
        // server shuts down.
        mListGate.countDown();
        for (ServiceController<?> service : mServices) {
            service.destroy();
        }
        if (mActivity != null) {
            mActivity.pause().stop().destroy();
        }
        // These static lists would otherwise carry one test's downloads into the next.
        MainFaceController.sAvatarDownLoadList = null;
        MainFaceController.sBgDownLoadList = null;
        System.clearProperty(OkGo.BASE_URL_PROPERTY);
        mServer.shutdown();
    }

    @Test
    public void openingCameraDownloadsNewItemsAndPagesShowThem() throws Exception {
        // Item "old" is stored locally before the list arrives.
        SPUtils.getInstance().put("key_effect_avatar", "[" + item("old", "/old.zip") + "]");
        mZips.put("/old.zip", zip("x/foo.bundle"));
        mZips.put("/a1.zip", zip("x/foo.bundle"));
        mZips.put("/b1.zip", zip("x/foo.bundle"));
        serve("[{\"c_name\":\"Avatar\",\"items\":[" + item("old", "/old.zip") + "," + item("a1", "/a1.zip")
                + "]},{\"c_name\":\"AnimojiBg\",\"items\":[" + item("b1", "/b1.zip") + "]}]");

        MainFaceActivity activity = open();
        awaitCalls(1);
        List<EffectDownLoadBean> single = page(activity, 0), bg = page(activity, 1), multi = page(activity, 2);
        // 7 = the 5 items shown without a list, plus old and a1.
        assertEquals(7, single.size());
        assertEquals(7, multi.size());
        assertEquals("old", single.get(5).getRes_name());
        assertEquals("a1", single.get(6).getRes_name());
        // a1 is listed but not yet downloaded, so it has no local path.
        assertNull(single.get(6).getLocalPath());
        // Background page: the 1 entry shown without a list, plus b1.
        assertEquals(2, bg.size());
        assertEquals("b1", bg.get(1).getRes_name());

        runService(AvatarDownloadService.class);
        runService(BGDownloadService.class);
        // Only the two services were started; no third is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The avatar store grows to 2 items, old kept and a1 added; the bg store to 1.
        awaitStored("key_effect_avatar", 2);
        awaitStored("key_effect_bg", 1);

        // Each zip is unpacked under avatar or bg in a folder named by res_name, keeping the
        // entry's own path.
        String avatarPath = PathUtils.getFilesPathExternalFirst() + "/avatar/a1/x/foo.bundle";
        String bgPath = PathUtils.getFilesPathExternalFirst() + "/bg/b1/x/foo.bundle";
        assertTrue(new File(avatarPath).isFile());
        assertTrue(new File(bgPath).isFile());
        List<EffectDownLoadBean> stored = EmojicamUtils.getLocalAvatarEffect();
        assertEquals("old", stored.get(0).getRes_name());
        assertEquals(new File(avatarPath).getAbsolutePath(), stored.get(1).getLocalPath());
        assertEquals(new File(bgPath).getAbsolutePath(), EmojicamUtils.getLocalBGEffect().get(0).getLocalPath());
        // The pages pick up the new local paths once the services finish.
        assertEquals(stored.get(1).getLocalPath(), page(activity, 0).get(6).getLocalPath());
        assertEquals(stored.get(1).getLocalPath(), page(activity, 2).get(6).getLocalPath());
        assertEquals(new File(bgPath).getAbsolutePath(), page(activity, 1).get(1).getLocalPath());
        Collections.sort(mPaths);
        // Sorted because downloads may finish in any order; old.zip is never requested since old
        // is already stored.
        assertEquals(Arrays.asList("/a1.zip", "/b1.zip", LIST), mPaths);
    }

    @Test
    public void unsafeItemsAreRefusedAndMissingCategoryStartsNoService() throws Exception {
        mZips.put("/x.zip", zip("x/foo.bundle"));
        mZips.put("/bad.zip", zip("x/foo.bundle", "../../evil"));
        mZips.put("/ok.zip", zip("x/foo.bundle"));
        // Three avatar items: a name that climbs out with "../", a zip holding an entry
        // "../../evil", and a plain one.
        serve("[{\"c_name\":\"Avatar\",\"items\":[" + item("../x", "/x.zip") + "," + item("bad", "/bad.zip")
                + "," + item("ok", "/ok.zip") + "]}]");

        MainFaceActivity activity = open();
        awaitCalls(1);
        // No AnimojiBg category in the list, so no background list and no BG service.
        assertNull(MainFaceController.sBgDownLoadList);
        assertEquals(1, page(activity, 1).size());
        // 8 = the 5 items shown without a list, plus all three listed ones, the refused ones
        // included.
        assertEquals(8, page(activity, 0).size());
        runService(AvatarDownloadService.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Only ok is stored.
        awaitStored("key_effect_avatar", 1);

        File dir = new File(PathUtils.getFilesPathExternalFirst(), "avatar");
        assertEquals("ok", EmojicamUtils.getLocalAvatarEffect().get(0).getRes_name());
        // Compared without sorting; "../x" is never fetched, while bad.zip is fetched and refused
        // during unpacking.
        assertEquals(Arrays.asList(LIST, "/bad.zip", "/ok.zip"), mPaths);
        // Neither refused item wrote anything beside the avatar folder, and bad left no file in
        // its own folder.
        assertFalse(new File(dir.getParentFile(), "x").exists());
        assertFalse(new File(dir.getParentFile(), "x.zip").exists());
        assertFalse(new File(dir.getParentFile(), "evil").exists());
        assertFalse(new File(dir, "bad/x/foo.bundle").exists());
        // Position 6, bad, keeps no path; position 7, ok, gets its unpacked bundle.
        assertNull(page(activity, 0).get(6).getLocalPath());
        assertEquals(new File(dir, "ok/x/foo.bundle").getAbsolutePath(), page(activity, 0).get(7).getLocalPath());
    }

    @Test
    public void failedRequestLeavesPagesAsTheyWere() throws Exception {
        // A 500 answer with a valid encrypted body, so the status alone must stop the download
        // path.
        mListCode = 500;
        serve("[{\"c_name\":\"Avatar\",\"items\":[" + item("a1", "/a1.zip") + "]},{\"c_name\":\"AnimojiBg\",\"items\":["
                + item("b1", "/b1.zip") + "]}]");

        MainFaceActivity activity = open();
        awaitCalls(1);
        // Only the list was requested, no zip.
        assertEquals(Collections.singletonList(LIST), mPaths);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(MainFaceController.sAvatarDownLoadList);
        assertEquals(5, page(activity, 0).size());
        assertEquals(1, page(activity, 1).size());
        assertEquals(5, page(activity, 2).size());
    }

    private MainFaceActivity open() {
        mActivity = Robolectric.buildActivity(MainFaceActivity.class).setup();
        return mActivity.get();
    }

    private String item(String name, String path) {
        // One list item whose download_url is an absolute URL for path on the mock server.
        return String.format("{\"res_name\":\"%s\",\"res_version\":\"1\",\"last_sup_app_version\":\"1.0\","
                + "\"download_url\":\"%s\",\"icon\":\"i.png\",\"lock_type\":0}", name, mServer.url(path));
    }

    private void serve(String json) throws Exception {
        // Encrypts the list the way the app reads it: AES/ECB with PKCS5 padding under
        // EmojicamConfig's key, Base64 without line breaks, wrapped as the data field.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EmojicamConfig.EMOJICM_AES256_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        mListBody = "{\"data\":\"" + Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP) + "\"}";
    }

    /**
     * Each entry holds its own name as content; names may contain "../" parts to exercise
     * unpacking.
     */
    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Waits until the server has had n requests and OkHttp has handed their answers to the main thread. */
    private void awaitCalls(int n) throws Exception {
        mListGate.countDown();
        // Polls every 25 ms for up to 10 s until n requests have arrived and no OkHttp call is
        // still running; idling the main looper then delivers the callbacks.
        for (int i = 0; i < 400 && (mServer.getRequestCount() < n || OkGo.getOkHttpClient().dispatcher().runningCallsCount() > 0); i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the services stored count items under key; their events then wait on the main looper. */
    private void awaitStored(String key, int count) throws Exception {
        // Splitting on "res_name" gives one more piece than there are items, so the loop waits
        // while pieces <= count; 2 items give 3 pieces.
        for (int i = 0; i < 400 && SPUtils.getInstance().getString(key).split("res_name").length <= count; i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the next started service as the system would: a parcelled copy of its intent. */
    private void runService(Class<? extends android.app.Service> type) {
        // Takes the oldest started service intent and checks it names the expected class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A Parcel round trip gives the service a fresh copy, with extras only as they survive
        // parcelling.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // create and then startCommand with flags 0 and startId 1, the order the system uses.
        mServices.add(Robolectric.buildService(type, copy).create().startCommand(0, 1));
    }

    private static List<EffectDownLoadBean> page(MainFaceActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.faceMainVp);
        // Reads the list currently held by that page's RecyclerView adapter.
        LoadEffectFragment fragment = (LoadEffectFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
        RecyclerView rv = fragment.getView().findViewById(R.id.fragmentLoadRv);
        return ((BaseRecyclerAdapter<EffectDownLoadBean>) rv.getAdapter()).getData();
    }
}
