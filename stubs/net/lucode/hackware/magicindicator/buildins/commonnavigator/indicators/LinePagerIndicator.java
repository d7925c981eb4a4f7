// Stand-in for the MagicIndicator library's LinePagerIndicator, which is not served here: a line
// under the selected title that slides towards the next one while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors = {Color.BLACK};
    private ViewGroup mTitles;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /** The line takes the colour at (page index mod count). */
    public void setColors(int... colors) {
        if (colors.length > 0) {
            mColors = colors;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles == null || mPosition >= mTitles.getChildCount()) {
            return;
        }
        View current = mTitles.getChildAt(mPosition);
        View next = mTitles.getChildAt(Math.min(mPosition + 1, mTitles.getChildCount() - 1));
        float left = current.getLeft() + (next.getLeft() - current.getLeft()) * mOffset;
        float right = current.getRight() + (next.getRight() - current.getRight()) * mOffset;
        float lineHeight = 3 * getResources().getDisplayMetrics().density;
        // The library blends the current and next colours by the scroll offset; this stub keeps
        // the current page's colour until the page changes.
        mPaint.setColor(mColors[mPosition % mColors.length]);
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), mPaint);
    }

    @Override
    public void onTitlesLaidOut(ViewGroup titles) {
        mTitles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The library's LinePagerIndicator does nothing here; this stub jumps the line to the
        // selected title and clears the scroll offset.
        mPosition = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
