/*
 * Stand-in for the ad service's listener: a() is called when an interstitial ad closes.
 */
package com.google.android.gms.ads;

public interface b_2 {

    void a();
}
