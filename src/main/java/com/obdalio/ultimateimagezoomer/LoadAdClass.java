/*
 * Wraps the Google Mobile Ads calls: init starts the SDK, LoadBanner fills a banner, and LoadIAd
 * fetches an interstitial into the shared static field. showIAds reads that field, shows the ad,
 * clears it so the same ad is not shown twice, and starts the next load, whose callback fills the
 * field again or leaves it null on failure.
 */
package com.obdalio.ultimateimagezoomer;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class LoadAdClass {
    /**
     * Holds the one ready interstitial; null while a load is pending, after a failed load, or
     * right after a show.
     */
    static InterstitialAd interstitialAd;

    public static void init(Context context) {
        MobileAds.initialize(context);
    }

    public static void LoadIAd(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.google_int), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        interstitialAd = null;
                    }
                });
    }

    public static void LoadBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded interstitial and loads the next; does nothing while none is loaded.
     */
    public static void showIAds(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            // Cleared before the reload because the load finishes asynchronously, and the field
            // must stay empty until onAdLoaded runs.
            interstitialAd = null;
            LoadIAd(activity);
        }
    }
}
