// Stand-in for the SketchImage library (com.devs.sketchimage, not served): own code, see README.
package com.devs.sketchimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class SketchImage {
    private final Bitmap source;

    private SketchImage(Bitmap source) {
        this.source = source;
    }

    public static class Builder {
        private final Bitmap source;

        public Builder(Context context, Bitmap source) {
            this.source = source;
        }

        public SketchImage build() {
            return new SketchImage(source);
        }
    }

    /**
     * A new bitmap of the source's size: effect 0 greys the picture, 1 makes a pencil sketch, 2 a
     * coloured sketch (the sketch's tone over the picture's colours). value, 0 to 100, is how much
     * of the effect is laid over the picture.
     */
    public Bitmap getImageAs(int effect, int value) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] grey = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            grey[i] = (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
        }
        int[] tone = effect == 0 ? grey : sketch(grey, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int[] channels = {Color.red(p), Color.green(p), Color.blue(p)};
            for (int c = 0; c < 3; c++) {
                int done = effect == 2 ? channels[c] * tone[i] / 255 : tone[i];
                channels[c] = (channels[c] * (100 - value) + done * value) / 100;
            }
            pixels[i] = Color.argb(Color.alpha(p), channels[0], channels[1], channels[2]);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** The grey picture colour-dodged with a blurred inverted copy of itself. */
    private static int[] sketch(int[] grey, int w, int h) {
        int[] inverted = new int[grey.length];
        for (int i = 0; i < grey.length; i++) inverted[i] = 255 - grey[i];
        int radius = Math.max(1, Math.min(w, h) / 50);
        int[] blurred = blur(blur(inverted, w, h, radius, 1, w), h, w, radius, w, 1);
        int[] tone = new int[grey.length];
        for (int i = 0; i < grey.length; i++) {
            tone[i] = blurred[i] >= 255 ? 255 : Math.min(255, grey[i] * 255 / (255 - blurred[i]));
        }
        return tone;
    }

    /**
     * Box blur along one direction: lines of length n, step apart inside a line, lineStep apart
     * from each other; edges take the nearest value.
     */
    private static int[] blur(int[] in, int n, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                int sum = 0;
                for (int k = -radius; k <= radius; k++) {
                    sum += in[base + Math.max(0, Math.min(n - 1, i + k)) * step];
                }
                out[base + i * step] = sum / (2 * radius + 1);
            }
        }
        return out;
    }
}
