// Stand-in for the Facebook Audience Network SDK's NativeAdView: not the real SDK; ads are not
// served here. No native ad ever loads, so render() is never reached in practice; it gives an empty
// View. Only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }

    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        return new View(context);
    }
}
