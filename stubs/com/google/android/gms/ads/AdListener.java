// Stand-in for Play Services Ads (com.google.android.gms.ads.AdListener): the ad events; every one
// does nothing unless overridden. The stand-in ads only ever report onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The real SDK declares this constant on AdRequest.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
