// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: not the real SDK; ads
// are not served here. The callbacks this app implements beside AdListener's.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
