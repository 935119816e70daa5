// Stand-in for the Google Mobile Ads SDK's AdListener. No ad is ever shown, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
