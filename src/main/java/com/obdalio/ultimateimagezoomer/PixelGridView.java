package com.obdalio.ultimateimagezoomer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import obdalio.preference.PSharedPreference;

public class PixelGridView {
    /**
     * The plain picture, without the grid.
     */
    public static Bitmap Original;

    /**
     * A copy of the bitmap with lines that cut it into ROW rows and COL columns, WIDTH pixels
     * wide. The bitmap itself stays as it was.
     */
    public static Bitmap getGrid(Context context, Bitmap bitmap) {
        int rows = PSharedPreference.getInteger(context, "ROW", 4);
        int columns = PSharedPreference.getInteger(context, "COL", 8);
        Bitmap grid = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(grid);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(PSharedPreference.getInteger(context, "WIDTH", 6));
        int width = grid.getWidth(), height = grid.getHeight();
        for (int i = 1; i < rows; i++) {
            float y = height * i / (float) rows;
            canvas.drawLine(0, y, width, y, paint);
        }
        for (int i = 1; i < columns; i++) {
            float x = width * i / (float) columns;
            canvas.drawLine(x, 0, x, height, paint);
        }
        return grid;
    }
}
