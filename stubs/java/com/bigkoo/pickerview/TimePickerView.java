// Stand-in for Android-PickerView 2.x com.bigkoo.pickerview.TimePickerView (not served): a dialog
// with year/month/day/hour/minute wheels (NumberPicker), opening at the current time; "确定"
// hands the chosen time (seconds 0) to OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type { ALL }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Calendar c = Calendar.getInstance();
        LinearLayout row = Wheels.row(context);
        final NumberPicker year = wheel(row, "年", 1990, 2100, c.get(Calendar.YEAR));
        final NumberPicker month = wheel(row, "月", 1, 12, c.get(Calendar.MONTH) + 1);
        final NumberPicker day = wheel(row, "日", 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH));
        final NumberPicker hour = wheel(row, "时", 0, 23, c.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minute = wheel(row, "分", 0, 59, c.get(Calendar.MINUTE));
        NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(days);
        month.setOnValueChangedListener(days);
        Wheels.show(context, null, row, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue(), 0);
                c.set(Calendar.MILLISECOND, 0);
                if (listener != null) {
                    listener.onTimeSelect(c.getTime());
                }
            }
        });
    }

    private static NumberPicker wheel(LinearLayout row, String label, int min, int max, int value) {
        NumberPicker picker = Wheels.add(row, label);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
