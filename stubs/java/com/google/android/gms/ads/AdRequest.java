/** Stand-in for the Google Mobile Ads SDK class of the same name: an ad request with nothing to send. No ad network is contacted. */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String MAX_AD_CONTENT_RATING_G = "G";

    public static class Builder {

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
