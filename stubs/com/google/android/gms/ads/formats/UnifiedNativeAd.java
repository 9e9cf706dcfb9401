// Stand-in for the Google Mobile Ads SDK: the old native ad type (only named in a list type; no ad is ever served).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
