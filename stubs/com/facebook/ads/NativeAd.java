// Stand-in for the Facebook Audience Network SDK's NativeAd: not the real SDK; ads are not served
// here. Every load fails with "no fill" (NoFillAd). Only the members this app calls.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NoFillAd {

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }
}
