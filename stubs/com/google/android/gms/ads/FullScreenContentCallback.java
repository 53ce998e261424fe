// Stand-in for Google Mobile Ads' full-screen content callback. The app creates these but never
// attaches them to an ad, so the stand-in declares no callback methods.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
}
