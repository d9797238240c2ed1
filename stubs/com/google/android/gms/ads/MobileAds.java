// Stand-in for Google Mobile Ads' MobileAds: not the real SDK; ads are not served here. Only the
// member this app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        // Nothing to set up: no ad service is contacted.
    }
}
