// Stand-in for the Facebook Audience Network SDK's AdListener: not the real SDK; ads are not
// served here. The callbacks that every ad listener of this app implements.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
