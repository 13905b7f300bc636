package com.solnezo.common;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads and destroys the ad of the layout's AdView.
 */
public final class AdManager {

    private AdView adView = null;

    public AdManager(AdView adView) {
        this.adView = adView;
    }

    public final void loadAd() {
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    public final void destroyAd() {
        this.adView.destroy();
    }
}
