// Stand-in for the Google Mobile Ads SDK's AdRequest: an ad service is not rebuilt here, so a
// request carries nothing and no ad is ever loaded.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
