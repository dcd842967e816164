// Stand-in for Play Services Ads (com.google.android.gms.ads.AdRequest): an ad request; carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
