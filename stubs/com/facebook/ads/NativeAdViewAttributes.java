// Stand-in for the Facebook Audience Network SDK's NativeAdViewAttributes: not the real SDK; ads
// are not served here. No native ad is ever rendered, so the colours are not kept. Only the
// members this app calls.
package com.facebook.ads;

public class NativeAdViewAttributes {
    public NativeAdViewAttributes setBackgroundColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        return this;
    }
}
