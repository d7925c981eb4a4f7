// Stand-in for the CustomBanner library's CustomBanner (com.donkingliang.banner), which is not served
// here: shows one page per data item, built by the app's ViewCreator, turns to the next page (sliding
// over the scroll duration) every interval, in a loop, and reports taps on a page with its position
// and item.
package com.donkingliang.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages change only on the timer here, and a drag does nothing; in the library the banner is a
 * ViewPager that the user can also swipe.
 */
public class CustomBanner<T> extends FrameLayout {

    public interface ViewCreator<T> {
        View createView(Context context, int position);

        void updateUI(Context context, View view, int position, T data);
    }

    public interface OnPageClickListener<T> {
        void onPageClick(int position, T data);
    }

    private final List<View> mPages = new ArrayList<>();
    private OnPageClickListener<T> mClickListener;
    private int mCurrent;
    private int mScrollDuration = 300;
    private long mInterval;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                showPage((mCurrent + 1) % mPages.size());
            }
            postDelayed(this, mInterval);
        }
    };

    public CustomBanner(Context context) {
        super(context);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBanner<T> setPages(ViewCreator<T> creator, List<T> data) {
        removeAllViews();
        mPages.clear();
        mCurrent = 0;
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            final T item = data.get(i);
            View page = creator.createView(getContext(), i);
            creator.updateUI(getContext(), page, i, item);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onPageClick(position, item);
                    }
                }
            });
            page.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mPages.add(page);
        }
        return this;
    }

    /** Turns the pages every intervalMillis while the banner is on screen. */
    public CustomBanner<T> startTurning(long intervalMillis) {
        removeCallbacks(mTurn);
        mInterval = intervalMillis;
        postDelayed(mTurn, mInterval);
        return this;
    }

    public CustomBanner<T> setScrollDuration(int millis) {
        mScrollDuration = millis;
        return this;
    }

    public CustomBanner<T> setOnPageClickListener(OnPageClickListener<T> listener) {
        mClickListener = listener;
        return this;
    }

    private void showPage(int position) {
        final View old = mPages.get(mCurrent);
        View page = mPages.get(position);
        mCurrent = position;
        int width = getWidth();
        page.setTranslationX(width);
        page.setVisibility(VISIBLE);
        page.animate().translationX(0).setDuration(mScrollDuration).start();
        old.animate().translationX(-width).setDuration(mScrollDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mPages.indexOf(old) != mCurrent) {
                    old.setVisibility(GONE);
                }
                old.setTranslationX(0);
            }
        }).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInterval > 0) {
            startTurning(mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
