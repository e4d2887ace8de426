// Stand-in for Android-PickerView 2.x com.bigkoo.pickerview.OptionsPickerView (not served): a
// dialog with one or two option wheels (NumberPicker). With linkage the second wheel shows
// options2.get(first); without it, options2.get(0). "确定" hands the indices to the listener;
// the dialog reopens at the last selection.
package com.bigkoo.pickerview;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private String title;
    private String label1, label2;
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private boolean linkage;
    private int selected1, selected2;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * label3 is ignored because this stub builds at most two wheels, while the library shows a
     * third wheel with that label.
     */
    public void setLabels(String label1, String label2, String label3) {
        this.label1 = label1;
        this.label2 = label2;
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.linkage = linkage;
    }

    public void setSelectOptions(int option1, int option2) {
        selected1 = option1;
        selected2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout row = Wheels.row(context);
        final NumberPicker first = Wheels.add(row, label1);
        Wheels.setItems(first, options1, selected1);
        final NumberPicker second = options2 == null || options2.isEmpty() ? null : Wheels.add(row, label2);
        if (second != null) {
            Wheels.setItems(second, options2.get(linkage ? first.getValue() : 0), selected2);
            if (linkage) {
                first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        Wheels.setItems(second, options2.get(newVal), second.getValue());
                    }
                });
            }
        }
        Wheels.show(context, title, row, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selected1 = first.getValue();
                selected2 = second == null ? 0 : second.getValue();
                if (listener != null) {
                    // The third index is always 0 here because no third wheel exists.
                    listener.onOptionsSelect(selected1, selected2, 0);
                }
            }
        });
    }
}
