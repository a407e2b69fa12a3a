/*
 * Draws two drawables over the same full-view bounds and clips each to one side of a vertical
 * line, so the left one shows from the left edge to the line and the right one from the line to
 * the right edge. The line's place is kept as a whole percentage; the setters and touches store it
 * and call invalidate, and onDraw turns it into a pixel column.
 */
package Bifacial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Before/after view: drawableLeft shows left of the delimiter, drawableRight right of it. Dragging
 * moves the delimiter.
 */
public class BifacialView extends View {
    private Drawable drawableLeft, drawableRight;
    /**
     * Percentage of the width, from 0 to 100; 50 puts the line in the middle.
     */
    private int delimiterPosition = 50;
    private final Paint delimiterPaint = new Paint();

    public BifacialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delimiterPaint.setColor(Color.WHITE);
        delimiterPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * The delimiter's place as a percentage of the width.
     */
    public void setDelimiterPosition(int percent) {
        delimiterPosition = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setDrawableLeft(Drawable drawable) {
        drawableLeft = drawable;
        invalidate();
    }

    public void setDrawableRight(Drawable drawable) {
        drawableRight = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps integer precision: a 1000-pixel-wide view at 35 gives
        // column 350.
        int x = getWidth() * delimiterPosition / 100;
        drawPart(canvas, drawableLeft, 0, x);
        drawPart(canvas, drawableRight, x, getWidth());
        canvas.drawLine(x, 0, x, getHeight(), delimiterPaint);
    }

    private void drawPart(Canvas canvas, Drawable drawable, int left, int right) {
        if (drawable == null) return;
        // Save and restore keep this clip from cutting the next part or the delimiter line.
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        // Both drawables get the whole view as bounds, so they line up pixel for pixel and only
        // the clip decides which one shows.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would make the division below divide by zero.
        if (getWidth() == 0) return false;
        // A touch at x = 300 on a 1000-pixel view gives 30; touches past either edge are clamped
        // by setDelimiterPosition.
        setDelimiterPosition((int) (event.getX() * 100 / getWidth()));
        return true;
    }
}
