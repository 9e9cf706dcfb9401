// Stand-in for the Google Mobile Ads SDK: a banner view that shows nothing; no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** No ad is there: nothing is shown (no listener is set by the app). */
    public void loadAd(AdRequest adRequest) {
    }
}
