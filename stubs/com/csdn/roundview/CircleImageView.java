// Stand-in for the RoundView library's CircleImageView (com.csdn.roundview), which is not served
// here: an ImageView whose picture is clipped to a circle.
package com.csdn.roundview;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float cornerRadius(int width, int height) {
        return Math.min(width, height) / 2f;
    }
}
