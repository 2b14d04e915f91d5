/** Stand-in for the Google Mobile Ads SDK class of the same name: a load failure with a code and message. No ad network is contacted. */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
