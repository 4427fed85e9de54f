/*
 * Singleton that tracks, through the Qonversion SDK, whether the user holds an active
 * "emojicam_vip" permission. Creating the instance starts a permission check, while purchase and
 * restore start their own SDK flows. Each successful callback sets the in-memory isSubscribe flag
 * and mirrors it into SharedPreferences under "key_local_subscribe". EbSubSuccess is posted
 * whenever the permission is active, and checkPermissions also posts it when it is not.
 */
package com.evmelio.emojicam.utils;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evmelio.emojicam.eventbus.EbSubSuccess;
import com.qonversion.android.sdk.Qonversion;
import com.qonversion.android.sdk.QonversionError;
import com.qonversion.android.sdk.QonversionPermissionsCallback;
import com.qonversion.android.sdk.dto.QPermission;
import com.qonversion.android.sdk.dto.QProductRenewState;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QversionManager {

    private static final String TAG = "xxUserAccountManager";
    /**
     * Starts false and changes only through SDK callbacks or setSubscribe; it is not read back
     * from SharedPreferences here.
     */
    private boolean isSubscribe;

    private QversionManager() {
        checkPermissions();
    }

    private static QversionManager instance = null;

    // 单例模式
    public static QversionManager getInstance() {
        // The lock covers creation, so concurrent first calls build one instance and start one
        // permission check.
        synchronized (QversionManager.class) {
            if (instance == null) {
                instance = new QversionManager();
            }
        }

        return instance;
    }


    // 检查用户订阅权限并保存结果
    // true 订阅
    // false 未订阅
    public void checkPermissions() {
        // The result comes back through the callback rather than a return value, so the flag
        // changes only once onSuccess runs.
        Qonversion.checkPermissions(new QonversionPermissionsCallback() {
            @Override
            public void onSuccess(Map<String, QPermission> permissions) {
                QPermission premium = permissions.get("emojicam_vip");
                // A missing permission and an inactive one are both treated as not subscribed.
                if (premium != null && premium.isActive()) {
                    SPUtils.getInstance().put("key_local_subscribe", true);
                    isSubscribe = true;
                    //发送订阅成功消息
                    EventBus.getDefault().post(new EbSubSuccess());
                    QProductRenewState state = premium.getRenewState();
                    // None of the renew states changes the outcome; a canceled subscription still
                    // counts as subscribed while it is active.
                    switch (state) {
                        case Canceled:
                            // The user has canceled a subscription, but subscription period is still active
                            break;
                        case BillingIssue:
                            // There was an error charging user's billing account
                            break;
                        case WillRenew:
                            // Subscription will renew automatically using user's default payment method
                            break;
                        case NonRenewable:
                            // Purchase is not a subscription and will not renew
                            break;
                    }
                } else {
                    isSubscribe = false;

                    SPUtils.getInstance().put("key_local_subscribe", false);
                    // EbSubSuccess is posted here too, so subscribers must read isSubscribe or the
                    // stored flag rather than assume a purchase.
                    EventBus.getDefault().post(new EbSubSuccess());

                }
            }

            // On error, the previous flag and stored value are kept.
            @Override
            public void onError(QonversionError error) {

            }
        });
    }

    public interface OnPurchaseSuccessListener {

        void onPurchaseSuccess();

        void onPurchaseError(QonversionError error);
    }

    public void purchase(Activity activity, String productId, OnPurchaseSuccessListener listener) {
        Qonversion.purchase(activity, productId, new QonversionPermissionsCallback() {
            @Override
            public void onSuccess(Map<String, QPermission> permissions) {

                QPermission premium = permissions.get("emojicam_vip");

                // Unlike checkPermissions, an active result here also logs the total-subscription
                // analytics event and calls the listener. An inactive result only clears the flag,
                // with no event and no listener call.
                if (premium != null && premium.isActive()) {
                    isSubscribe = true;
                    SPUtils.getInstance().put("key_local_subscribe", true);
                    EventBus.getDefault().post(new EbSubSuccess());
                    PointUtils.pointTotalSubscribe();
                    if (listener != null) {
                        listener.onPurchaseSuccess();
                    }

                } else {
                    isSubscribe = false;
                    SPUtils.getInstance().put("key_local_subscribe", false);
                }
            }

            @Override
            public void onError(QonversionError error) {
                // Errors reach the listener first, and then a toast shows the numeric code from
                // getSubError.
                if (listener != null) {
                    listener.onPurchaseError(error);
                }
                ToastUtils.showShort("Failed to purchase. code:" + getSubError(error.getDescription()));
            }
        });
    }

    /**
     * Maps the SDK's exact English description to a fixed code from -1001 to -1015. Any other
     * text, including reworded messages, yields positive 1001; for example, "There was a network
     * issue" gives -1010.
     */
    public int getSubError(String description) {
        switch (description) {
            case "Unknown error":
                return -1001;
            case "There was an issue with Play Store service":
                return -1002;
            case "Billing API version is not supported for the type requested":
                return -1003;
            case "Invalid arguments provided to the Billing API":
                return -1004;
            case "User pressed back or canceled a dialog for purchase":
                return -1005;
            case "Failure to consume purchase since item is not owned":
                return -1006;
            case "Failure to purchase since item is already owned":
                return -1007;
            case "Requested feature is not supported by Play Store on the current device":
                return -1008;
            case "Requested product is not available for purchase":
                return -1009;
            case "There was a network issue":
                return -1010;
            case "A problem occurred when serializing or deserializing data":
                return -1011;
            case "There was a backend error":
                return -1012;
            case "Failure to purchase since the product was not found":
                return -1013;
            case "There was a launch error":
                return -1014;
            case "There was a SkuDetails error. Please make sure that the products were configured correctly in Google Play Console":
                return -1015;
            default:
                return 1001;
        }
    }

    /**
     * Same flow as purchase, but it starts Qonversion.restore and logs no analytics event. An
     * inactive restore result clears the flag without telling the listener.
     */
    public void restore(OnPurchaseSuccessListener listener) {
        Qonversion.restore(new QonversionPermissionsCallback() {
            @Override
            public void onSuccess(Map<String, QPermission> permissions) {
                QPermission premium = permissions.get("emojicam_vip");
                if (premium != null && premium.isActive()) {
                    isSubscribe = true;
                    SPUtils.getInstance().put("key_local_subscribe", true);
                    EventBus.getDefault().post(new EbSubSuccess());
                    if (listener != null) {
                        listener.onPurchaseSuccess();
                    }
                } else {
                    isSubscribe = false;
                    SPUtils.getInstance().put("key_local_subscribe", false);
                }
            }

            @Override
            public void onError(QonversionError error) {
                if (listener != null) {
                    listener.onPurchaseError(error);
                }
                ToastUtils.showShort("Failed to restore. code:" + getSubError(error.getDescription()));
            }
        });
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    /**
     * Changes only the in-memory flag; SharedPreferences and EventBus are left untouched.
     */
    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }
}
