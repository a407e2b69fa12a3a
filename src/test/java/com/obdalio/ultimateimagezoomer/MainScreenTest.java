/*
 * Robolectric tests of the main screen: they launch MainActivity, click its views and check what
 * shows, which dialogs appear and which intents start. Several tests launch more than once in a
 * row, and what one launch stored, such as the help choice or the rate dialog having been shown,
 * is seen by the next.
 */
package com.obdalio.ultimateimagezoomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MainScreenTest extends Harness {
    @Test
    public void launchShowsMainScreenAndHelpUntilDismissed() {
        launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.screen1_main).getVisibility());
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.screen2_zoomer).getVisibility());
        assertEquals(main.getString(R.string.not_prime), ((TextView) main.findViewById(R.id.prime_txt)).getText().toString());
        // Dismissing with ok alone does not keep help away: the next launch shows it again.
        main.findViewById(R.id.ok).performClick();
        launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.help).getVisibility());
        // Ticking dontshow before ok hides help now and on the following launch.
        main.findViewById(R.id.dontshow).performClick();
        main.findViewById(R.id.ok).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.help).getVisibility());
        launch();
        assertEquals(View.GONE, main.findViewById(R.id.help).getVisibility());
    }

    @Test
    public void rateDialogComesOnTheSecondLaunchAndOpensTheStorePage() {
        launch();
        // No dialog on the first launch; the second launch shows the rate dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        launch();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts a view of the app's Play Store page through the market
        // scheme.
        assertEquals(Uri.parse("market://details?id=com.obdalio.ultimateimagezoomer"), shadowOf(main).getNextStartedActivity().getData());
        // Clears the recorded dialogs, so the next check sees only what the third launch shows.
        ShadowDialog.reset();
        launch();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void settingColourBecomesZoomBackgroundAfterColumnsWereChosen() {
        launch();
        main.findViewById(R.id.grid_img).performLongClick();
        Spinner columns = ShadowDialog.getLatestDialog().findViewById(R.id.columnSpinner);
        // Calls the listener directly with position 3, as if the column spinner's fourth entry
        // were picked.
        columns.getOnItemSelectedListener().onItemSelected(columns, null, 3, 3);
        main.findViewById(R.id.layout_setting).performClick();
        Setting setting = next(main, Setting.class);
        ((LinearLayout) setting.findViewById(R.id.colours)).getChildAt(3).performClick();
        // Pausing and resuming brings MainActivity back to the front, as closing Setting would;
        // the background is read after that.
        controller.pause().resume();
        assertEquals(Setting.COLOURS[3], ((ColorDrawable) main.findViewById(R.id.screen2_zoomer).getBackground()).getColor());
    }

    @Test
    public void menuOpensAboutHelpMailShareAndPromotion() {
        launch();
        main.findViewById(R.id.layout_about).performClick();
        TextView about = next(main, Developer_About.class).findViewById(R.id.about_text);
        assertTrue(about.getText().toString().endsWith("Version 1.0"));

        main.findViewById(R.id.layout_help).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Ultimate Image Zoomer 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.layout_share).performClick();
        // The share starts a chooser; the share intent itself is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Ultimate Image Zoomer"));

        main.findViewById(R.id.pad_image).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        ((AlertDialog) promo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The promotion's positive button opens the dev_store string as the started intent's data.
        assertEquals(main.getString(R.string.dev_store), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void pictureSharedFromAnotherAppOpensOnTheZoomScreen() throws Exception {
        File file = write(picture(3, 3, Color.MAGENTA), new File(app().getCacheDir(), "shared.png"));
        // A send intent carrying a file URI in EXTRA_STREAM, as another app's share would arrive.
        launch(new Intent(Intent.ACTION_SEND).setClass(app(), MainActivity.class).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.screen2_zoomer).getVisibility());
        // The 3 x 3 picture is all magenta, so the centre pixel shows it reached the zoom view
        // with its colour unchanged.
        assertEquals(Color.MAGENTA, shown(main.findViewById(R.id.zommer)).getPixel(1, 1));
    }
}
