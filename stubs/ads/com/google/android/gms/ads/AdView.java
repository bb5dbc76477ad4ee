// Stand-in for the AdMob ad service (not served, never rebuilt): a banner view that shows no ad
// and only keeps the last request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    /** The last request given to loadAd, or null before any. */
    public AdRequest getRequest() {
        return request;
    }
}
