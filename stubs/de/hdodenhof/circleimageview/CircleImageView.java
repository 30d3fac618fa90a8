// Stand-in for hdodenhof's CircleImageView: an ImageView drawn inside a circle, with a black ring
// of the set border width (none by default).
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private final Path circle = new Path();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.BLACK);
    }

    public void setBorderWidth(int borderWidth) {
        border.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        // Any scale type works here because the drawing is only clipped to the circle, while
        // hdodenhof's view supports only CENTER_CROP and throws for any other.
        super.onDraw(canvas);
        canvas.restore();
        float width = border.getStrokeWidth();
        if (width > 0)
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - width / 2, border);
    }
}
