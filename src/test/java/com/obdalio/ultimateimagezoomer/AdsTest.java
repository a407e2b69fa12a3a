/*
 * Robolectric tests of ad behaviour: the app-open ad fetched at first start and replaced after it
 * is shown, the banner and interstitials seen by free users, the rewarded Improve path, and ads
 * turned off by the "AD" preference or a store subscription. Interstitial checks compare
 * LoadAdClass.interstitialAd before and after an action: a different instance means the old ad was
 * shown and the next one loaded.
 */
package com.obdalio.ultimateimagezoomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ReadWriteStorage.Const;
import albumn.AlbumActivity;
import obdalio.preference.PSharedPreference;

public class AdsTest extends Harness {
    void negative() {
        // Applies the negative effect through the i5 choice of the effect dialog.
        main.findViewById(R.id.effect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.i5).performClick();
        idle();
    }

    @Test
    public void appOpenAdIsFetchedAtFirstStartAndShownAtTheNext() {
        launch();
        AppOpenAd first = main.appOpenAd;
        assertNotNull(first);
        // A full leave-and-return cycle, after which the stored app-open ad has been shown.
        controller.pause().stop().restart().start().resume();
        idle();
        // Shown and dismissed: the next ad is fetched in its place.
        assertNotNull(main.appOpenAd);
        assertNotSame(first, main.appOpenAd);
    }

    @Test
    public void freeUsersSeeBannerAndInterstitialsAfterAnEffectAndOnLeavingTheGallery() throws Exception {
        openPicture(picture(4, 4, Color.GRAY));
        // The banner is added as the only child of the ad_view frame.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.ad_view)).getChildCount());
        InterstitialAd loaded = LoadAdClass.interstitialAd;
        assertNotNull(loaded);
        negative();
        // The effect showed the loaded interstitial, so showIAds fetched a different one.
        assertNotNull(LoadAdClass.interstitialAd);
        assertNotSame(loaded, LoadAdClass.interstitialAd);

        loaded = LoadAdClass.interstitialAd;
        // The album needs a picture, or it finishes at start instead of reaching the back press.
        write(picture(2, 2, Color.RED), new File(Environment.getExternalStorageDirectory() + Const.Save_Folder_path, "a.png"));
        Robolectric.buildActivity(AlbumActivity.class).setup().get().onBackPressed();
        idle();
        // Leaving the gallery with back shows the interstitial as well.
        assertNotSame(loaded, LoadAdClass.interstitialAd);
    }

    @Test
    public void freeUserImproveEarnsTheRewardAndShowsTheSharpenedPicture() throws Exception {
        openPicture(picture(6, 6, Color.DKGRAY, Color.LTGRAY));
        main.findViewById(R.id.improve_img).performClick();
        idle();
        // The free path earns the reward, then opens the comparison with the improved bitmap
        // itself as the result.
        assertEquals("Success...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.comparisionLayout).getVisibility());
        assertSame(MainActivity.ResultImg, MainActivity.bitmap);

        // Back closes the comparison, then the zoom screen, then the app.
        main.onBackPressed();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.comparisionLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.screen2_zoomer).getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.screen1_main).getVisibility());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adFlagTurnsAdsOff() throws Exception {
        // The "AD" flag set true hides both ad frames and keeps interstitials from loading.
        PSharedPreference.setBoolean(app(), "AD", true);
        openPicture(picture(4, 4, Color.GRAY));
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adFrame).getVisibility());
        negative();
        assertNull(LoadAdClass.interstitialAd);
    }

    @Test
    public void subscriptionTurnsAdsOff() {
        BillingStore.purchases.add(new Purchase(app().getString(R.string.sub), BillingClient.SkuType.SUBS));
        launch();
        // Waits for the check at start to store the flag; the later resume then hides the ad
        // frames.
        waitFor(() -> PSharedPreference.getInteger(main, main.getString(R.string.sub), 0) == 1);
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adFrame).getVisibility());
    }
}
