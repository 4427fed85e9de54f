// Billing stand-in for the Qonversion SDK that answers unpaid: the callback its calls answer on the main
// thread.
package com.qonversion.android.sdk;

import com.qonversion.android.sdk.dto.QPermission;

import java.util.Map;

public interface QonversionPermissionsCallback {

    void onSuccess(Map<String, QPermission> permissions);

    void onError(QonversionError error);
}
