// Stands in for the letter-tile library's LetterDrawable: a tile of one colour with rounded
// corners and a text (a contact's initial) drawn white in its centre.
package com.letter.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public class LetterDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    protected LetterDrawable(String text, int color, int radius) {
        super(new RoundRectShape(corners(radius), null, null));
        getPaint().setColor(color);
        // No size of its own: the tile fills the view it is set on.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        this.text = text;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static float[] corners(int radius) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return radii;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    public static class Builder {

        public LetterDrawable buildRoundRect(String text, int color, int radius) {
            return new LetterDrawable(text, color, radius);
        }
    }
}
