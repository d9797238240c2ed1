// Stand-in for the Facebook Audience Network SDK's NativeAdListener: not the real SDK; ads are not
// served here. The callbacks this app implements.
package com.facebook.ads;

public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
