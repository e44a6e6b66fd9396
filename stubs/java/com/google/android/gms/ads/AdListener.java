// Stand-in for Google Mobile Ads: ad events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
