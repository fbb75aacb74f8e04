/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad ever arrives. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
