/** Stand-in for the Google Mobile Ads SDK class of the same name: there is no video to mute. No ad network is contacted. */
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
