/*
 * Robolectric tests of the zoom screen, most starting from openPicture: they touch, click and
 * long-click its controls and check the bitmap the zommer ImageView shows, its image matrix,
 * toasts, stored preferences and written files. Expected pixels come from the small pictures the
 * tests build, whose colours repeat row by row.
 */
package com.obdalio.ultimateimagezoomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import java.io.File;
import java.io.InputStream;

import ReadWriteStorage.Const;

import obdalio.preference.PSharedPreference;

public class ZoomScreenTest extends Harness {
    ImageView zoomer() {
        return main.findViewById(R.id.zommer);
    }

    @Test
    public void pickedPictureOpensZoomScreenAndBackLeavesIt() throws Exception {
        // Row 0 of this 4 x 2 picture is red, green, blue, red, so (2, 0) is blue.
        openPicture(picture(4, 2, Color.RED, Color.GREEN, Color.BLUE));
        assertEquals(View.VISIBLE, main.findViewById(R.id.screen2_zoomer).getVisibility());
        assertEquals(Color.BLUE, shown(zoomer()).getPixel(2, 0));
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.screen1_main).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.screen2_zoomer).getVisibility());
    }

    @Test
    public void doubleTapZoomsIn() throws Exception {
        openPicture(picture(40, 40, Color.GRAY));
        float before = scale();
        long t = SystemClock.uptimeMillis();
        // Each pair is a time offset in milliseconds from t and an action: two taps 60 ms apart at
        // one point, well inside the platform's double-tap timeout.
        int[][] taps = {{0, MotionEvent.ACTION_DOWN}, {10, MotionEvent.ACTION_UP}, {60, MotionEvent.ACTION_DOWN}, {70, MotionEvent.ACTION_UP}};
        for (int[] tap : taps) {
            zoomer().dispatchTouchEvent(MotionEvent.obtain(t, t + tap[0], tap[1], 100, 100, 0));
        }
        // Advances the paused main looper's clock by a second and runs all that falls due before
        // the scale is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(scale() > before * 1.5f);
    }

    float scale() {
        float[] values = new float[9];
        zoomer().getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void addImageAsksForPermissionAndCancelledPickSaysNoImageFile() {
        launch();
        main.findViewById(R.id.layout_addimage).performClick();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(2192, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Delivered directly with request code 2192 and no data, as a cancelled pick would be; the
        // app answers with a toast.
        main.onActivityResult(2192, Activity.RESULT_CANCELED, null);
        assertEquals("No Image File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flipMirrorsAndRotateTurnsClockwise() throws Exception {
        // Colours repeat every four pixels, so both rows are red, white, white, white, with red in
        // column 0.
        openPicture(picture(4, 2, Color.RED, Color.WHITE, Color.WHITE, Color.WHITE));
        main.findViewById(R.id.flip_img).performClick();
        // Flip mirrors across the width: x goes to w - 1 - x, so red (0, 0) lands on (3, 0).
        assertEquals(Color.RED, shown(zoomer()).getPixel(3, 0));
        main.findViewById(R.id.flip_img).performClick();
        main.findViewById(R.id.rotate_img).performClick();
        Bitmap turned = shown(zoomer());
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        // (x, y) of a w x h picture goes to (h - 1 - y, x): red (0, 0) and red (0, 1) to (1, 0) and (0, 0).
        assertEquals(Color.RED, turned.getPixel(1, 0));
        assertEquals(Color.RED, turned.getPixel(0, 0));
        // White (3, 0) goes to (1, 3) by the same rule.
        assertEquals(Color.WHITE, turned.getPixel(1, 3));
    }

    @Test
    public void gridDialogChoicesDrawTheGridAndGridOffGivesBackThePicture() throws Exception {
        openPicture(picture(80, 40, Color.WHITE));
        main.findViewById(R.id.grid_img).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.rowSpinner, R.id.columnSpinner, R.id.gridWidthSpinner};
        for (int id : ids) {
            Spinner spinner = dialog.findViewById(id);
            // Position 0 of each spinner is chosen by calling its listener directly; all three
            // then store 2.
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        }
        assertEquals(2, PSharedPreference.getInteger(main, "ROW", 0));
        assertEquals(2, PSharedPreference.getInteger(main, "COL", 0));
        assertEquals(2, PSharedPreference.getInteger(main, "WIDTH", 0));

        Bitmap plain = shown(zoomer());
        main.findViewById(R.id.grid_img).performClick();
        Bitmap grid = shown(zoomer());
        // With 2 rows and 2 columns over 80 x 40, lines fall at y = 20 and x = 40: (20, 10) lies
        // between them, (20, 20) on the row line, (40, 10) on the column line.
        assertEquals(Color.WHITE, grid.getPixel(20, 10));
        assertNotEquals(Color.WHITE, grid.getPixel(20, 20));
        assertNotEquals(Color.WHITE, grid.getPixel(40, 10));
        // The grid is drawn on another bitmap; the plain one stays white where both lines cross.
        assertEquals(Color.WHITE, plain.getPixel(40, 20));
        main.findViewById(R.id.grid_img).performClick();
        // Turning the grid off shows the very same Bitmap object again, not a copy.
        assertSame(plain, shown(zoomer()));

        // Flip takes the grid off first, so the grid lines never become part of the picture.
        main.findViewById(R.id.grid_img).performClick();
        main.findViewById(R.id.flip_img).performClick();
        assertEquals(Color.WHITE, shown(zoomer()).getPixel(20, 20));
        assertEquals(Color.WHITE, PixelGridView.Original.getPixel(20, 20));
    }

    @Test
    public void lockHintsOnSecondTapLongPressUnlocksAndEditFadesTheOptions() throws Exception {
        openPicture(picture(4, 4, Color.GRAY));
        View lock = main.findViewById(R.id.lock_img);
        lock.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lockLayout).getVisibility());
        lock.performClick();
        assertEquals("Long click to Unlock !", ShadowToast.getTextOfLatestToast());
        lock.performLongClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.lockLayout).getVisibility());

        View options = main.findViewById(R.id.optionLayout);
        main.findViewById(R.id.editor_Icon).performClick();
        // Each toggle is followed by a second of looper time, so delayed visibility changes have
        // run before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, options.getVisibility());
        main.findViewById(R.id.editor_Icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, options.getVisibility());
    }

    @Test
    public void saveWritesThePictureAndShareSendsIt() throws Exception {
        openPicture(picture(40, 40, Color.BLUE));
        // This test's external storage starts without saved files, so one save gives exactly one
        // file here.
        File folder = new File(Environment.getExternalStorageDirectory() + Const.Save_Folder_path);
        main.findViewById(R.id.save_Icon).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap decoded = BitmapFactory.decodeFile(saved[0].getPath());
        // Only the centre's blue channel is checked, above 200, so the test does not depend on the
        // saved file being pixel exact.
        assertTrue(Color.blue(decoded.getPixel(decoded.getWidth() / 2, decoded.getHeight() / 2)) > 200);

        // Moves the clock one second between save and share; the share then adds its own second
        // file to the folder.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.share_Icon).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(2, folder.listFiles().length);
        // The shared URI must open through the app's own content resolver and still decode blue in
        // the centre.
        try (InputStream in = main.getContentResolver().openInputStream(stream)) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertTrue(Color.blue(sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2)) > 200);
        }
    }
}
