// Stand-in for the RoundView library's RoundLinearLayout (com.csdn.roundview), which is not served
// here: a LinearLayout with a rounded background (fill colour, optional stroke) that clips its
// children to the same rounded shape.
package com.csdn.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {

    private final Path mClip = new Path();
    private GradientDrawable mShape;
    private float mRadius;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
        // A plain colour from the layout becomes the fill of the rounded shape; a drawable is kept.
        Drawable background = getBackground();
        if (background == null || background instanceof ColorDrawable) {
            shape().setColor(background == null ? 0 : ((ColorDrawable) background).getColor());
            super.setBackground(mShape);
        }
    }

    private GradientDrawable shape() {
        if (mShape == null) {
            mShape = new GradientDrawable();
            mShape.setCornerRadius(mRadius);
        }
        return mShape;
    }

    @Override
    public void setBackgroundColor(int color) {
        shape().setColor(color);
        super.setBackground(mShape);
    }

    public void setStrokeColor(int color) {
        shape().setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), color);
        super.setBackground(mShape);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mClip.reset();
        mClip.addRoundRect(0, 0, getWidth(), getHeight(), mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
