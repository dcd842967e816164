// Stand-in for Play Services Ads (com.google.android.gms.ads.formats.NativeAd): a native ad and its
// images. The stand-in never delivers one.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
