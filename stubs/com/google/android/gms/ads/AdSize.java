// Stand-in for Google Mobile Ads' AdSize: not the real SDK; ads are not served here. Only the size
// this app uses.
package com.google.android.gms.ads;

public enum AdSize {
    SMART_BANNER
}
