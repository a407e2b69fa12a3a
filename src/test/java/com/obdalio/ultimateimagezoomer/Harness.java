/*
 * Gives every Robolectric test class a common base: before each test it resets the static state
 * the app keeps between activities, then offers helpers to launch MainActivity, run queued
 * main-looper work, build and save small bitmaps, and read what an ImageView shows. openPicture
 * chains these: it launches, saves the bitmap to the cache folder, registers the Picked provider
 * and answers the gallery request with a URI that Picked resolves to that file.
 */
package com.obdalio.ultimateimagezoomer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import albumn.AlbumActivity;
import zoom.PhotoViewAttacher;

/** What the tests share: a clean start, the main looper, pictures, and the gallery pick. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * Replaced by every launch call, so a test that launches twice drives only the newest
     * MainActivity through it and through main.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void cleanStart() {
        // These statics outlive a single activity and test, so a bitmap, URI or flag left by an
        // earlier test would otherwise change what the next one sees.
        MainActivity.OUTSIDEIMAGEURI = MainActivity.WHATSAPPIMAGEURI = null;
        MainActivity.bitmap = MainActivity.oldBitmap = MainActivity.masteroldbitmap = MainActivity.ResultImg = null;
        MainActivity.isImproveCompleted = MainActivity.Rewarded = false;
        PixelGridView.Original = null;
        PhotoViewAttacher.isOldview = false;
        AlbumActivity.isRestart = false;
        LoadAdClass.interstitialAd = null;
        BillingStore.clear();
        // FileProvider keeps the roots it read, and each test has its own external storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // AsyncTask work then runs at once on the thread that executes the task, with no pool
        // thread; what the task posts back still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper holds, giving AllinOneSub.check's thread time to post. */
    protected static void idle() {
        // Five rounds of idling with 20 ms of real sleep between them, so work another thread
        // posts during a sleep is run by the next round.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The condition is checked before every round, and after 100 idle calls, roughly ten
        // seconds of sleeping, a last check throws AssertionError.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    protected MainActivity launch() {
        return launch(new Intent(app(), MainActivity.class));
    }

    MainActivity launch(Intent intent) {
        // setup takes the activity through create, start, resume and visible; the activity from an
        // earlier launch is not destroyed here.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        idle();
        return main;
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Bitmap picture(int w, int h, int... colours) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Colours are laid out row by row and repeat: in picture(4, 2, RED, GREEN, BLUE), i = 2
        // puts blue at (2, 0) and i = 4 puts green at (0, 1); with no colours the modulo by zero
        // throws ArithmeticException.
        for (int i = 0; i < w * h; i++) bitmap.setPixel(i % w, i / w, colours[i % colours.length]);
        return bitmap;
    }

    protected static File write(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file decodes back to exactly these pixels; the quality value
            // does not matter for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Launches the app and picks the picture through Add image, as the gallery app would answer. */
    MainActivity openPicture(Bitmap bitmap) throws IOException {
        launch();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        // The provider reads this static when it is queried, so it is set before the pick is
        // answered; every call overwrites the same picked.png.
        Picked.path = write(bitmap, new File(app().getCacheDir(), "picked.png")).getPath();
        // Registers Picked under the authority "picked", the authority of the URI returned below.
        Robolectric.setupContentProvider(Picked.class, "picked");
        main.findViewById(R.id.layout_addimage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
        idle();
        return main;
    }

    /** The gallery app's provider: the picked file's path under MediaStore's DATA column. */
    public static class Picked extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever the URI, projection or selection, gives one row whose only
            // column, DATA, holds path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, and delete and update report no rows
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
