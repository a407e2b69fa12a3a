package obdalio.default_package;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import obdalio.preference.PSharedPreference;

public class PRateShareETC {
    /**
     * Opens the app's page in the store.
     */
    public static void rate(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void share(Context context, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Counts the calls made under key and answers true when the new count is one of counts.
     */
    public static boolean askforRate(Context context, String key, int[] counts) {
        int count = PSharedPreference.getInteger(context, key, 0) + 1;
        PSharedPreference.setInteger(context, key, count);
        for (int c : counts) {
            if (c == count) return true;
        }
        return false;
    }
}
