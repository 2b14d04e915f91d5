/** Stand-in for the Google Mobile Ads SDK class of the same name: no-op callbacks for the app to override. No ad network is contacted. */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
