// Stand-in for LoadAdError of the Google Mobile Ads SDK, which is not served.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    /**
     * Holds only a message; the SDK's LoadAdError also carries an error code and domain.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
