// Stand-in for Google Mobile Ads' banner view (the ad service is not rebuilt): an empty frame that
// records the last request it was given and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdRequest mLastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        mLastRequest = request;
    }

    public AdRequest getLastRequest() {
        return mLastRequest;
    }
}
