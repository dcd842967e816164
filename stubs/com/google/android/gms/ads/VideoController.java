// Stand-in for Play Services Ads (com.google.android.gms.ads.VideoController): the video of a
// native ad; the stand-in ads have none.
package com.google.android.gms.ads;

public class VideoController {
    /**
     * Callbacks are dropped here; the real controller keeps them.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
