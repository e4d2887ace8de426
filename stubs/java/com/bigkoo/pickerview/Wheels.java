// Part of the pickerview 2.x stand-in (Android-PickerView is not served): builds the wheel columns
// of the picker dialogs in code, one NumberPicker each, with an optional label after it.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

class Wheels {
    static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    static NumberPicker add(LinearLayout row, String label) {
        NumberPicker picker = new NumberPicker(row.getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker);
        if (label != null) {
            TextView text = new TextView(row.getContext());
            text.setText(label);
            row.addView(text);
        }
        return picker;
    }

    /** Shows the items (their toString) and selects index, kept within the new range. */
    static void setItems(NumberPicker picker, List<?> items, int index) {
        String[] shown = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = i < items.size() ? String.valueOf(items.get(i)) : "";
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        picker.setValue(Math.max(0, Math.min(index, shown.length - 1)));
    }

    static AlertDialog show(Context context, String title, View view, DialogInterface.OnClickListener ok) {
        return new AlertDialog.Builder(context).setTitle(title).setView(view)
                .setPositiveButton("确定", ok).setNegativeButton("取消", null).show();
    }
}
