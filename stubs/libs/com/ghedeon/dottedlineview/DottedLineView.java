// Stand-in for the DottedLineView library (not served here): only the members this app calls.
// Draws a vertical line of dots, centred horizontally, in `color` (black by default); no XML
// attributes are read.
package com.ghedeon.dottedlineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DottedLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float minGap;
    private int color = Color.BLACK;

    public DottedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 2 * density;
        minGap = 4 * density;
        paint.setColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float height = getHeight() - top - getPaddingBottom();
        float diameter = 2 * radius;
        if (height < diameter) return;
        // As many dots as fit with at least minGap between them; the spare space widens the gaps.
        int dots = (int) ((height + minGap) / (diameter + minGap));
        float gap = dots > 1 ? (height - dots * diameter) / (dots - 1) : 0;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float firstCy = dots > 1 ? top + radius : top + height / 2f;
        for (int i = 0; i < dots; i++) {
            canvas.drawCircle(cx, firstCy + i * (diameter + gap), radius, paint);
        }
    }
}
