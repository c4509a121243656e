// Stand-in for MobileAds of the Google Mobile Ads SDK, which is not served: it keeps the muted setting.
package com.google.android.gms.ads;

public class MobileAds {

    /** Whether the app's ads play muted. */
    public static boolean appMuted = false;

    /**
     * Only records the value in appMuted, which is public here; the SDK exposes no such field.
     */
    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
