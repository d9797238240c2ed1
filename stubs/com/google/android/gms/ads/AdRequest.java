// Stand-in for Google Mobile Ads' AdRequest: not the real SDK; ads are not served here. Only the
// members this app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
