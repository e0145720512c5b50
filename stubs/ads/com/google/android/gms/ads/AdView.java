// Stand-in for the ad SDK's banner AdView, which no reachable registry serves: a plain view that
// the layout inflates; loading a request fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the SDK's AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
