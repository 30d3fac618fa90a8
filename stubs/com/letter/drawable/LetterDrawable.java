// Stand-in for the letter-drawable library's LetterDrawable: builder().buildRoundRect(letter,
// color, radius) gives a tile of that colour with rounded corners and the letter in white.
package com.letter.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class LetterDrawable extends Drawable {

    private final String letter;
    private final int color;
    private final int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LetterDrawable(String letter, int color, int radius) {
        this.letter = letter;
        this.color = color;
        this.radius = radius;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(bounds), radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(bounds.height() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        public LetterDrawable buildRoundRect(String letter, int color, int radius) {
            return new LetterDrawable(letter, color, radius);
        }
    }
}
