/*
 * Gives the display's width in pixels from the context's display metrics.
 */
package obdalio.screen;

import android.content.Context;

public class PScreen {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
