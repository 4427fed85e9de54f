// Billing stand-in for the Qonversion SDK that answers unpaid. There is no Play Store behind it:
// checkPermissions answers with no permissions, purchase and restore fail with "There was an issue with
// Play Store service". Answers come later on the main thread, as the real asynchronous SDK's would.
// Only a test's own call to grantPermissionForTest makes it answer paid; app code never calls that hook.
package com.qonversion.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qonversion.android.sdk.dto.QPermission;
import com.qonversion.android.sdk.dto.QProductRenewState;

import java.util.HashMap;
import java.util.Map;

public class Qonversion {

    private static final String PLAY_STORE_ERROR = "There was an issue with Play Store service";

    /**
     * The permission a test granted, or null for unpaid answers.
     */
    private static volatile String sTestPermissionId;

    public static void checkPermissions(QonversionPermissionsCallback callback) {
        answer(callback, null);
    }

    public static void purchase(Activity activity, String productId, QonversionPermissionsCallback callback) {
        answer(callback, new QonversionError(PLAY_STORE_ERROR));
    }

    public static void restore(QonversionPermissionsCallback callback) {
        answer(callback, new QonversionError(PLAY_STORE_ERROR));
    }

    /**
     * Test hook: from now on every call answers with this permission active (renew state
     * WillRenew).
     */
    public static void grantPermissionForTest(String permissionId) {
        sTestPermissionId = permissionId;
    }

    /**
     * Test hook: back to unpaid answers.
     */
    public static void revokeForTest() {
        sTestPermissionId = null;
    }

    /**
     * Answers paid while a test has granted a permission; otherwise with the unpaid error, or with
     * no permissions when there is none.
     */
    private static void answer(QonversionPermissionsCallback callback, QonversionError unpaidError) {
        String permissionId = sTestPermissionId;
        Map<String, QPermission> permissions = new HashMap<>();
        if (permissionId != null) {
            permissions.put(permissionId, new QPermission(true, QProductRenewState.WillRenew));
        }
        post(callback, permissions, permissionId == null ? unpaidError : null);
    }

    private static void post(final QonversionPermissionsCallback callback,
                             final Map<String, QPermission> permissions, final QonversionError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(permissions);
                }
            }
        });
    }
}
