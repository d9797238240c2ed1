// Stand-in for Google Mobile Ads' AdListener: not the real SDK; ads are not served here. The
// callbacks this app overrides, plus the failure the stand-ins report.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
