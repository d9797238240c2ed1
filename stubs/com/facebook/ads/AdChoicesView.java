// Stand-in for the Facebook Audience Network SDK's AdChoicesView: not the real SDK; ads are not
// served here. A plain empty View. Only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, Ad ad, boolean expandable) {
        super(context);
    }
}
