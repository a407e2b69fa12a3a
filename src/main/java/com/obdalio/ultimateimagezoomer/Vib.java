/*
 * Vibrates for the given milliseconds through the system vibrator service, and does nothing when
 * that lookup returns null.
 */
package com.obdalio.ultimateimagezoomer;

import android.content.Context;
import android.os.Vibrator;

public class Vib {
    public static void vib(Context context, int ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }
}
