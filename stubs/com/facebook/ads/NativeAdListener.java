// Stand-in for the Facebook Audience Network SDK's NativeAdListener: not the real SDK; ads are not
// served here. The callbacks this app implements beside AdListener's.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
