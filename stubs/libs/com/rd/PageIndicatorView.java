// Stand-in for the PageIndicatorView library (not served here): only the members this app calls.
// Draws `count` dots in a row, the selected one opaque and larger; no XML attributes are read.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private static final int UNSELECTED_COLOR = 0x66808080; // greys: visible on light and dark backgrounds
    private static final int SELECTED_COLOR = 0xFF808080;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int count = 3;
    private int selection = 0;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs reach only View here, unlike the library's view, which reads its own piv_
     * attributes (such as count, radius, padding and colours) from them; in this stub the dot size
     * and gap come only from screen density, and the count defaults to 3.
     */
    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
    }

    public int getCount() {
        return count;
    }

    /** Sets the number of dots (negative counts as 0); the selection is kept within range. */
    public void setCount(int count) {
        int newCount = Math.max(0, count);
        if (newCount == this.count) return;
        this.count = newCount;
        selection = clamp(selection);
        requestLayout();
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    /** Highlights the dot at this index, clamped to [0, count - 1]. */
    public void setSelection(int selection) {
        int newSelection = clamp(selection);
        if (newSelection == this.selection) return;
        this.selection = newSelection;
        invalidate();
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(index, count - 1));
    }

    private float contentWidth() {
        return count == 0 ? 0 : count * 2 * radius + (count - 1) * gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) return;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (innerWidth - contentWidth()) / 2f;
        float cy = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + radius + i * (2 * radius + gap);
            boolean selected = i == selection;
            paint.setColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(cx, cy, selected ? radius : radius * 0.75f, paint);
        }
    }
}
