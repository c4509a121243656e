// Stand-in for ConsentInformation of the User Messaging Platform, which is not served. There is no
// consent service, so consent is not required, and ads may be requested once the update has run.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    private boolean updated = false;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /**
     * Ignores every argument except onSuccess, which it calls at once; the UMP fetches consent
     * status over the network, reports later and may call onFailure.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        updated = true;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    /**
     * False until the update above has run on this object; the UMP may already return true from
     * consent stored earlier.
     */
    public boolean canRequestAds() {
        return updated;
    }
}
