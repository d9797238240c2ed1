// Stand-in for the Facebook Audience Network SDK's NativeBannerAd: not the real SDK; ads are not
// served here. Every load fails with "no fill" (NoFillAd), so the ad's
// texts stay empty. Only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NoFillAd {

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
        // No ad, so no clicks to track.
    }

    public void unregisterView() {
    }
}
