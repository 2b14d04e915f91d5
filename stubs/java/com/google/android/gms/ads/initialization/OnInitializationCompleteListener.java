/** Stand-in for the Google Mobile Ads SDK interface of the same name. No ad network is contacted. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
