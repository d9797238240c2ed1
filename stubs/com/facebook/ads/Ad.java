// Stand-in for the Facebook Audience Network SDK's Ad: not the real SDK; ads are not served here.
// Only the members this app calls.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
