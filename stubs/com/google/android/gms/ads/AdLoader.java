/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad ever arrives. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }

    /** The listener is never called: no native ad arrives. */
    public void loadAd(AdRequest adRequest) {
    }
}
