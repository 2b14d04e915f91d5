/** Stand-in for the Google Mobile Ads SDK class of the same name: empty media content of a native ad (no video, no image). No ad network is contacted. */
package com.google.android.gms.ads;

public class MediaContent {
}
