// Stands in for the device's RenderScript runtime under Robolectric, where the intrinsic computes
// nothing: see README. Registered in src/test/resources/robolectric.properties. create runs as it
// is and sets its default coefficients through setCoefficients below.
package robolectric.device;

import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicConvolve3x3;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The 3x3 convolution of each channel; edges take the nearest pixel, results are rounded and
 * clamped to 0..255.
 */
@Implements(ScriptIntrinsicConvolve3x3.class)
public class ShadowScriptIntrinsicConvolve3x3 {
    private Allocation input;
    private final float[] coefficients = new float[9];

    @Implementation
    protected void setInput(Allocation input) {
        this.input = input;
    }

    @Implementation
    protected void setCoefficients(float[] values) {
        System.arraycopy(values, 0, coefficients, 0, 9);
    }

    @Implementation
    protected void forEach(Allocation output) {
        ShadowAllocation in = Shadow.extract(input), out = Shadow.extract(output);
        int w = in.width, h = in.height;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float[] sum = new float[4];
                for (int k = 0; k < 9; k++) {
                    int p = in.pixels[Math.max(0, Math.min(h - 1, y + k / 3 - 1)) * w + Math.max(0, Math.min(w - 1, x + k % 3 - 1))];
                    sum[0] += coefficients[k] * Color.alpha(p);
                    sum[1] += coefficients[k] * Color.red(p);
                    sum[2] += coefficients[k] * Color.green(p);
                    sum[3] += coefficients[k] * Color.blue(p);
                }
                int[] c = new int[4];
                for (int i = 0; i < 4; i++) c[i] = (int) Math.max(0, Math.min(255, sum[i] + 0.5f));
                out.pixels[y * w + x] = Color.argb(c[0], c[1], c[2], c[3]);
            }
        }
    }
}
