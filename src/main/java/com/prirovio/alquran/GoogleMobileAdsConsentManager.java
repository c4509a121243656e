/*
 * Wraps the User Messaging Platform's ConsentInformation in a lazily created singleton.
 * gatherConsent refreshes the consent state and, when that succeeds, has the platform load and
 * show the form only if one is required. canRequestAds reports the state the object holds. Success
 * and failure both end in the same listener, so callers can start ad work from that one callback.
 */
package com.prirovio.alquran;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/** Gathers the user's consent to ads through the User Messaging Platform. */
public class GoogleMobileAdsConsentManager {

    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /** The one instance. */
    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no reference to an activity
            // once that activity is gone.
            instance = new GoogleMobileAdsConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Updates the consent information and shows the consent form where one is required. The
     * listener hears the form's error, or null, once that is done.
     */
    public void gatherConsent(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // The failure callback receives a FormError, and the method reference passes it straight
        // to the listener, so a failed update never reaches the form.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener),
                listener::onConsentFormDismissed);
    }

    /** Whether ads can be requested. */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
}
