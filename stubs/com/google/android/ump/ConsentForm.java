// Stand-in for ConsentForm of the User Messaging Platform, which is not served.
package com.google.android.ump;

/**
 * Has no show method; the UMP ConsentForm can show itself to the user.
 */
public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
