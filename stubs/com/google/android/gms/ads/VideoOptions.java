// Stand-in for Play Services Ads (com.google.android.gms.ads.VideoOptions): video settings of a
// native ad request; carries nothing.
package com.google.android.gms.ads;

public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
