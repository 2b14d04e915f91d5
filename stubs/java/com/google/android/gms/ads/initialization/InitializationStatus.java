/** Stand-in for the Google Mobile Ads SDK class of the same name: an empty status handed to the init listener. No ad network is contacted. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
