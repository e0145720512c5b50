// Stand-in for the ad SDK's AdListener, which no reachable registry serves: called members only.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
