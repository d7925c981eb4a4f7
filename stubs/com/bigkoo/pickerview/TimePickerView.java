// Stand-in for the PickerView library's TimePickerView (com.bigkoo.pickerview), which is not served
// here: a bottom dialog with one wheel per date field switched on by setType (year, month, day),
// starting at today, with cancel and submit buttons; submit hands the picked date to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
    private static final String[] LABELS = {"年", "月", "日"};

    private final Dialog mDialog;
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private final Calendar mCalendar = Calendar.getInstance();

    private TimePickerView(final Builder builder) {
        Context context = builder.mContext;
        mDialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        // With no cancel or submit text or colour set on the Builder, these buttons get null text
        // and colour 0, which is fully transparent; the library instead falls back to its own
        // default button texts and colours.
        TextView cancel = button(context, builder.mCancelText, builder.mCancelColor);
        TextView submit = button(context, builder.mSubmitText, builder.mSubmitColor);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.mType.length <= i || !builder.mType[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            mPickers[i] = picker;
            final String label = LABELS[i];
            // The label follows every value on the wheel.
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
            wheels.addView(picker);
        }
        root.addView(wheels);
        setRanges();
        for (final NumberPicker picker : mPickers) {
            if (picker != null) {
                picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                        readPickers();
                        setRanges();
                    }
                });
            }
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readPickers();
                mDialog.dismiss();
                if (builder.mListener != null) {
                    builder.mListener.onTimeSelect(mCalendar.getTime(), v);
                }
            }
        });
        mDialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private static TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(color);
        return view;
    }

    /** Puts the calendar's fields into the wheels, the day wheel bounded by the month's length. */
    private void setRanges() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = mPickers[i];
            if (picker == null) {
                continue;
            }
            int field = FIELDS[i];
            // Months are shown 1 to 12; the calendar counts them from 0.
            int shift = field == Calendar.MONTH ? 1 : 0;
            int min = field == Calendar.YEAR ? 1900 : mCalendar.getActualMinimum(field) + shift;
            int max = field == Calendar.YEAR ? 2100 : mCalendar.getActualMaximum(field) + shift;
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(mCalendar.get(field) + shift);
        }
    }

    private void readPickers() {
        // The day is set last and kept within the picked month.
        int day = mPickers[2] != null ? mPickers[2].getValue() : mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mPickers[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                mCalendar.set(FIELDS[i], mPickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    public void show() {
        mDialog.show();
    }

    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private boolean[] mType;
        private String mCancelText;
        private String mSubmitText;
        private int mCancelColor;
        private int mSubmitColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /** Which of year, month, day are picked (hour, minute and second are not offered). */
        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        public Builder setCancelText(String text) {
            mCancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            mSubmitText = text;
            return this;
        }

        public Builder setSubmitColor(int color) {
            mSubmitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            mCancelColor = color;
            return this;
        }

        /** Only false is asked for: the label after every value on the wheel. */
        public Builder isCenterLabel(boolean centerLabel) {
            // The argument is ignored here, so every value on a wheel always carries its label; in
            // the library, true shows the label only beside the centre (picked) item.
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
