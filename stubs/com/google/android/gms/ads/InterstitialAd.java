/*
 * Stand-in for the ad service's interstitial ad: there is no ad network here, so an ad counts as
 * loaded once a load was asked, and showing it closes it at once.
 */
package com.google.android.gms.ads;

public class InterstitialAd {

    // Whether an ad is loaded, and showing it
    public final Ad a = new Ad();

    private boolean loaded;
    private b_2 listener;

    // Load
    public void a(AdRequest request) {
        loaded = true;
    }

    // Called when the ad closes
    public void a(b_2 listener) {
        this.listener = listener;
    }

    public class Ad {

        public boolean a() {
            return loaded;
        }

        // Shows the ad, which closes at once
        public void c() {
            if (listener != null) {
                listener.a();
            }
        }
    }
}
