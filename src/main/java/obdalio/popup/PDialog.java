/*
 * Builds and shows an alert dialog at once; since one listener serves both buttons, it tells them
 * apart by the which argument it receives.
 */
package obdalio.popup;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class PDialog {
    /**
     * Both buttons report to the listener, as BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public static void showSimple(Context context, DialogInterface.OnClickListener listener, String title, String message, String positive, String negative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }
}
