// Stand-in for ConsentRequestParameters of the User Messaging Platform, which is not served.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        /**
         * Builds empty parameters; the UMP builder also takes settings such as the
         * under-age-of-consent tag.
         */
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
