// Stand-in for the AdMob ad service (not served, never rebuilt): the listener the app extends.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a shown full-screen ad is closed. */
    public void onAdClosed() {
    }
}
