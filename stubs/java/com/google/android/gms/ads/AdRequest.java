/** Stand-in for the Google Mobile Ads SDK class of the same name: holds the requested content rating only. No ad network is contacted. */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String MAX_AD_CONTENT_RATING_G = "G";

    private final String maxAdContentRating;

    private AdRequest(Builder builder) {
        this.maxAdContentRating = builder.maxAdContentRating;
    }

    public static class Builder {

        private String maxAdContentRating;

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
