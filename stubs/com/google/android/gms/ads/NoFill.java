// Stand-in for Play Services Ads: reports "no fill" to a listener on the main thread, after the
// caller has had the chance to attach its listener (the callers load first, then set it).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    interface Target {
        AdListener listener();
    }

    static void report(final Target target) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = target.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
