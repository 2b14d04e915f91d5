package com.garrirex.festivalwinter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that, when adjustViewBounds is on and only one side is EXACTLY, sizes the other side
 * from the drawable's aspect ratio.
 */
public class AdjustableImageView extends ImageView {

    boolean mAdjustViewBounds;

    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Kept in a field so onMeasure can read it; the superclass still gets the value for its
        // own measuring.
        this.mAdjustViewBounds = adjustViewBounds;

        super.setAdjustViewBounds(adjustViewBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (mAdjustViewBounds) {
            final int dWidth = d.getIntrinsicWidth();
            final int dHeight = d.getIntrinsicHeight();

            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            if (heightMode == MeasureSpec.EXACTLY
                    && widthMode != MeasureSpec.EXACTLY) {

                // Integer math with multiply before divide, e.g. height 300 with a 200x100
                // drawable gives width 600. A zero intrinsic height is treated as 1, as the width
                // branch does, so the division cannot throw.
                final int w = heightSize * dWidth / (dHeight==0?1:dHeight);

                // Inside a scrolling container the width is not capped by the parent's size;
                // elsewhere it is clipped to widthSize.
                if (isInScrollingContainer()) {
                    setMeasuredDimension(w, heightSize);
                } else {
                    setMeasuredDimension(Math.min(w, widthSize), heightSize);
                }
            } else {
                if (widthMode == MeasureSpec.EXACTLY
                        && heightMode != MeasureSpec.EXACTLY) {
                    // Width 400 with a 200x100 drawable gives height 200. A zero intrinsic width
                    // is treated as 1 so the division cannot throw.
                    final int h = widthSize * dHeight / (dWidth==0?1:dWidth);

                    if (isInScrollingContainer()) {
                        setMeasuredDimension(widthSize, h);
                    } else {
                        setMeasuredDimension(widthSize, Math.min(h, heightSize));
                    }
                } else {
                    // Both sides EXACTLY, or neither: the ratio is not applied and ImageView
                    // measures as usual.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * True if any ViewGroup ancestor reports that it delays child pressed state. The walk stops at
     * the first parent that is not a ViewGroup. Public, as View's own method of this name is in the
     * platform classes that the app is built against.
     */
    public boolean isInScrollingContainer() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }
}
