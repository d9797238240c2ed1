// Stand-in for the Facebook Audience Network SDK's AdSize: not the real SDK; ads are not served
// here. Only the size this app uses.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
