// Stand-in for Google Mobile Ads' AdView (banner): not the real SDK; ads are not served here. An
// empty layout that never shows a banner. Only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
        // No ad is served, and the app sets no listener on this banner to tell: it stays empty.
    }
}
