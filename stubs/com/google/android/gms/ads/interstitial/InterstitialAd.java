// Stand-in for InterstitialAd of the Google Mobile Ads SDK, which is not served. There is no ad
// server, so every load fails with no fill.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /**
     * Ignores its arguments and runs the callback at once on the calling thread, before load
     * returns, whereas the SDK calls back later.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No fill."));
    }
}
