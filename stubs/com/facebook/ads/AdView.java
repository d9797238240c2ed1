// Stand-in for the Facebook Audience Network SDK's AdView (banner): not the real SDK; ads are not
// served here. An empty layout that never shows a banner. Only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    public void loadAd() {
        // No ad is served, and the app sets no listener on this banner to tell: it stays empty.
    }
}
