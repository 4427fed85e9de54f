// Billing stand-in for the Qonversion SDK that answers unpaid: the failure it reports, with its text.
package com.qonversion.android.sdk;

public class QonversionError {

    private final String mDescription;

    public QonversionError(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
