/* Stand-in for the ad service's full-screen ad (not served here): no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    /** The ad service's code for a request that found no ad. */
    public static final int SIN_ANUNCIO = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Load fails at once on the caller's thread; the real ad loads asynchronously and may succeed.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(SIN_ANUNCIO);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
