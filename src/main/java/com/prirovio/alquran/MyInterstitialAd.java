/*
 * Starts an asynchronous interstitial load and keeps the result in a static field shared by all
 * screens. A loaded ad replaces any earlier one; a failure clears the field and logs the error
 * under the tag "MyInterstitialAd".
 */
package com.prirovio.alquran;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Preloads one interstitial ad. */
public class MyInterstitialAd {

    /** Google's test ad unit for interstitials. */
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    private static InterstitialAd interstitialAd;

    public static void load(Activity activity) {
        InterstitialAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
                // Each failed load writes one debug line; ActivitySearchTest counts these lines.
                Log.d("MyInterstitialAd", "load failed: " + error.getMessage());
            }
        });
    }
}
