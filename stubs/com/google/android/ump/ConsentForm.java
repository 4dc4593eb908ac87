// Stand-in for the UMP consent SDK's ConsentForm, which no registry here serves: its dismissal listener only.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
