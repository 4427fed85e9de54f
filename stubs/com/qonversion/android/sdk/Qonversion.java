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
        String permissionId = sTestPermissionId;
        if (permissionId != null) {
            answerPaid(permissionId, callback);
        } else {
            post(callback, new HashMap<String, QPermission>(), null);
        }
    }

    public static void purchase(Activity activity, String productId, QonversionPermissionsCallback callback) {
        String permissionId = sTestPermissionId;
        if (permissionId != null) {
            answerPaid(permissionId, callback);
        } else {
            post(callback, null, new QonversionError(PLAY_STORE_ERROR));
        }
    }

    public static void restore(QonversionPermissionsCallback callback) {
        String permissionId = sTestPermissionId;
        if (permissionId != null) {
            answerPaid(permissionId, callback);
        } else {
            post(callback, null, new QonversionError(PLAY_STORE_ERROR));
        }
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

    private static void answerPaid(String permissionId, QonversionPermissionsCallback callback) {
        Map<String, QPermission> permissions = new HashMap<>();
        permissions.put(permissionId, new QPermission(true, QProductRenewState.WillRenew));
        post(callback, permissions, null);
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
