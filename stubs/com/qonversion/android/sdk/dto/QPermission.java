// Billing stand-in for the Qonversion SDK that answers unpaid: one permission (entitlement) in an answer.
package com.qonversion.android.sdk.dto;

public class QPermission {

    private final boolean mActive;
    private final QProductRenewState mRenewState;

    public QPermission(boolean active, QProductRenewState renewState) {
        mActive = active;
        mRenewState = renewState;
    }

    public boolean isActive() {
        return mActive;
    }

    public QProductRenewState getRenewState() {
        return mRenewState;
    }
}
