/*
 * Converts dp to pixels as dp × densityDpi / 160, so 10 dp at 320 dpi gives 20.
 */
package albumn;

import android.content.Context;

public class Function {
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }
}
