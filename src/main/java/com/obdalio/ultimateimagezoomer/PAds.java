/*
 * Fills MainActivity's static promo image and text, and builds a dialog whose positive button
 * opens the store link from dev_store and whose negative button only closes it. showAppDialog
 * shows that dialog, so loadAds has to run first; isDialogReady records that it has. helpClick
 * opens a mail to dev_mail whose subject is the app name and version.
 */
package com.obdalio.ultimateimagezoomer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * The promotion of the developer's other apps, in the main screen's promo frame.
 */
public class PAds {
    public static boolean isDialogReady = false;
    private static AlertDialog appDialog;

    public static void loadAds(Activity activity, Context context, boolean show) {
        // Writes to MainActivity's static views, so that screen must have set them before this
        // call.
        MainActivity.frame_Ad.setImageResource(R.drawable.promo);
        MainActivity.adTxt.setText(R.string.promo_text);
        appDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.promo_text)
                .setMessage(R.string.promo_message)
                .setPositiveButton(R.string.promo_open, (dialog, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.dev_store)))))
                .setNegativeButton(R.string.promo_close, null)
                .create();
        // Set only after the dialog exists, so a check of this flag guards showAppDialog.
        isDialogReady = true;
        if (show) {
            showAppDialog();
        }
    }

    public static void showAppDialog() {
        appDialog.show();
    }

    /**
     * Opens an e-mail to the developer, its subject naming the app and its version.
     */
    public static void helpClick(Activity activity) throws PackageManager.NameNotFoundException {
        // A failed package lookup throws to the caller before any intent starts.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // ACTION_SENDTO with a mailto uri limits the choice to e-mail apps.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.dev_mail)));
        mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + version);
        activity.startActivity(mail);
    }
}
