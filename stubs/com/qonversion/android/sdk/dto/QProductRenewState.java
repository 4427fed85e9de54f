// Billing stand-in for the Qonversion SDK that answers unpaid: how a permission's product renews.
package com.qonversion.android.sdk.dto;

public enum QProductRenewState {
    NonRenewable,
    WillRenew,
    Canceled,
    BillingIssue
}
