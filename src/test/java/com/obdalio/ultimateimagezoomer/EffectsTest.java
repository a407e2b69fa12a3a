/*
 * Robolectric tests of the picture effects and the Improve comparison: a picture is opened, an
 * effect is picked from the effect dialog by its view id, and the bitmap on the zoom view is
 * checked pixel by pixel. Sketch effects and the paid Improve need a subscription, which subscribe
 * puts in the store before launch and subscribed waits for.
 */
package com.obdalio.ultimateimagezoomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import obdalio.preference.PSharedPreference;

public class EffectsTest extends Harness {
    /**
     * Two greys for the sharpening and comparison checks, dark at 60 and light at 180.
     */
    static final int DARK = Color.rgb(60, 60, 60), LIGHT = Color.rgb(180, 180, 180);

    ImageView zoomer() {
        return main.findViewById(R.id.zommer);
    }

    void effect(int id) {
        main.findViewById(R.id.effect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
    }

    /** A subscriber: the subscription is among the store's purchases, which check() reads at start. */
    void subscribe() {
        BillingStore.purchases.add(new Purchase(app().getString(R.string.sub), BillingClient.SkuType.SUBS));
    }

    boolean subscribed() {
        return PSharedPreference.getInteger(main, main.getString(R.string.sub), 0) == 1;
    }

    static Bitmap drawn(View view) {
        // Renders the view as it appears on screen, so pixels of custom drawing such as the
        // comparison view can be read.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void negativeGreyAndOriginal() throws Exception {
        Bitmap loaded = openPicture(picture(8, 8, Color.rgb(30, 100, 200), Color.rgb(250, 10, 0))).bitmap;
        effect(R.id.i5);
        // Negative inverts each channel: 255 − 30 = 225, 255 − 100 = 155, 255 − 200 = 55.
        assertEquals(Color.rgb(225, 155, 55), shown(zoomer()).getPixel(0, 0));
        effect(R.id.i3);
        int grey = shown(zoomer()).getPixel(1, 0);
        // Grey makes the three channels equal.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        effect(R.id.i1);
        // Original shows the very bitmap that was loaded, not a copy.
        assertSame(loaded, shown(zoomer()));
    }

    @Test
    public void sketchEffectsArePrimeOnly() throws Exception {
        Bitmap loaded = openPicture(picture(8, 8, DARK, LIGHT)).bitmap;
        effect(R.id.i2);
        // Without a subscription the effect is refused and the picture stays the same.
        assertEquals(app().getString(R.string.not_prime), ShadowToast.getTextOfLatestToast());
        assertSame(loaded, shown(zoomer()));
    }

    @Test
    public void sketchEffectsChangeThePictureForSubscribers() throws Exception {
        subscribe();
        Bitmap loaded = openPicture(picture(8, 8, DARK, Color.rgb(200, 40, 40))).bitmap;
        waitFor(this::subscribed);
        for (int id : new int[]{R.id.i2, R.id.i4}) {
            effect(id);
            assertFalse(loaded.sameAs(shown(zoomer())));
        }
    }

    @Test
    public void improveForSubscriberSharpensAndComparisonKeepsEitherPicture() throws Exception {
        subscribe();
        // Left half DARK, right half LIGHT, giving a vertical edge between columns 9 and 10.
        int[] row = new int[20];
        Arrays.fill(row, 0, 10, DARK);
        Arrays.fill(row, 10, 20, LIGHT);
        Bitmap old = openPicture(picture(20, 10, row)).bitmap;
        waitFor(this::subscribed);
        main.findViewById(R.id.improve_img).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.comparisionLayout).getVisibility());
        Bitmap sharpened = MainActivity.bitmap;
        // A flat 60 keeps its tone through the convolution; contrast 15 then gives 38 and brightness 20 gives 58.
        assertEquals(Color.rgb(58, 58, 58), sharpened.getPixel(3, 5));
        // Beside the edge the dark side darkens: 2.2 * 60 - 0.15 * (5 * 60 + 3 * 180) = 6, then 0 + 20.
        assertEquals(Color.rgb(20, 20, 20), sharpened.getPixel(9, 5));

        // The comparison: old left of the delimiter (35%), new right of it; a drag moves it.
        View comparison = main.findViewById(R.id.bgview_new);
        // Reads the middle row; with the delimiter at 35%, w/5 lies left of it and 9w/10 right of
        // it.
        int w = comparison.getWidth(), y = comparison.getHeight() / 2;
        assertEquals(DARK, drawn(comparison).getPixel(w / 5, y));
        // 216 is a flat 180 after the same contrast and brightness steps that turn 60 into 58.
        assertEquals(Color.rgb(216, 216, 216), drawn(comparison).getPixel(w * 9 / 10, y));
        // A touch at 95% moves the delimiter past 9w/10, so that point now shows the old LIGHT.
        comparison.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * 0.95f, y, 0));
        assertEquals(LIGHT, drawn(comparison).getPixel(w * 9 / 10, y));

        // normal brings back the old picture and hides the comparison; improved shows the latest
        // improved bitmap.
        main.findViewById(R.id.normal).performClick();
        assertSame(old, shown(zoomer()));
        assertEquals(View.GONE, main.findViewById(R.id.comparisionLayout).getVisibility());
        main.findViewById(R.id.improve_img).performClick();
        idle();
        Bitmap again = MainActivity.bitmap;
        main.findViewById(R.id.improved).performClick();
        assertSame(again, shown(zoomer()));
    }
}
