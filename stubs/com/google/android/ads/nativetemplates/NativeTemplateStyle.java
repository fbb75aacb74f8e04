/* Stand-in for the native ad template of the Google Mobile Ads SDK, which no registry here serves. */
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
