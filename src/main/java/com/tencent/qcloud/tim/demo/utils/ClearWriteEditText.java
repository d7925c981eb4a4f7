/*
 * Adds a clear mark to a text field. init draws a small grey circle and keeps it in the end
 * compound-drawable slot only while the field is focused and not empty. That check is repeated on
 * every focus change and text change. onTouchEvent empties the field when a touch is released over
 * that slot.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input with a clear mark at its end, shown while it has focus and text; a tap on the mark
 * empties it.
 */
public class ClearWriteEditText extends AppCompatEditText {
    private Drawable mClearDrawable;

    public ClearWriteEditText(Context context) {
        super(context);
        init();
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        GradientDrawable clear = new GradientDrawable();
        clear.setShape(GradientDrawable.OVAL);
        clear.setColor(0xFFC0C4CC);
        int size = Util.dip2px(getContext(), 16);
        // Bounds are set by hand because setCompoundDrawables draws a drawable at its own bounds.
        // Without them the mark would have no size.
        clear.setBounds(0, 0, size, size);
        mClearDrawable = clear;
        // This takes the view's single focus-listener slot, so a later setOnFocusChangeListener
        // call from outside replaces it.
        setOnFocusChangeListener((v, hasFocus) -> showClear(hasFocus && length() > 0));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showClear(false);
    }

    private void showClear(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right slot. The other three drawables are put back unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the start of the right padding to the edge, because
        // getTotalPaddingRight includes the drawable's width. Clearing the text fires
        // onTextChanged, which hides the mark again.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
