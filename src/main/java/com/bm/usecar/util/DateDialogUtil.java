/*
 * Shows a dialog with two wheel pickers and reports the chosen hour and minute to a listener as
 * two-digit strings. Both instances share static lists, 00–23 and 00–59, which are filled once.
 * setTime("HH:mm"), called before show(), records preset indices. Each show() builds a fresh
 * dialog, seeds the reported values and lets the picker callbacks overwrite them. Save passes the
 * pair and the TextView given at construction to the listener and then dismisses; cancel only
 * dismisses.
 */
package com.bm.usecar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.widget.PickerView;

import java.util.ArrayList;

/**
 * 开始时间时分
 */
public class DateDialogUtil implements View.OnClickListener {

    private AlertDialog mDialog;
    private Context mContext;
    //时间小时分钟
    private String mHour = "12";
    private String mMinute = "30";

    private DialogListener mListener;
    private TextView mSave, mCancel;
    /**
     * Public and static, so every instance and any outside code work on the same two lists.
     */
    public static ArrayList<String> mHours = new ArrayList<>();
    public static ArrayList<String> mMinutes = new ArrayList<>();
    private TextView mTextView;
    /**
     * -1 means no preset. Otherwise it holds an index into mHours found by setTime().
     */
    private int mCurrntHour = -1;
    private int mCurrntMinute = -1;

    static {
        // Entries are zero-padded, so hour 7 is stored as "07". A preset like "7:05" therefore
        // finds no hour match.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mHours.add("0" + i);
            } else {
                mHours.add(i + "");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                mMinutes.add("0" + i);
            } else {
                mMinutes.add(i + "");
            }
        }
    }

    public DateDialogUtil(Context context) {
        mContext = context;
    }

    /**
     * @param context
     * @param textView 替换的text
     */
    public DateDialogUtil(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    public void show() {
        // A new dialog is made on every show(), and the old reference is replaced.
        mDialog = new AlertDialog.Builder(mContext).create();
        View view = View.inflate(mContext, R.layout.layout_time_select, null);

        mCancel = (TextView) view.findViewById(R.id.dialog_cancel);
        mSave = (TextView) view.findViewById(R.id.dialog_save);
        // This must come after the two findViewById calls above, because it registers listeners on
        // mCancel and mSave.
        initDialogListener();
        final PickerView hourPicker = (PickerView) view.findViewById(R.id.hour_pickerView);
        final PickerView minutePicker = (PickerView) view.findViewById(R.id.minute_pickerView);

        //set the default
        // The reported time starts again from what the pickers show, not from an earlier save:
        // the preset from setTime(), else the pickers' middle entries, 12 and 30.
        mHour = mHours.get(mCurrntHour != -1 ? mCurrntHour : mHours.size() / 2);
        mMinute = mMinutes.get(mCurrntMinute != -1 ? mCurrntMinute : mMinutes.size() / 2);
        // With a preset, the picker opens on that index; otherwise the picker chooses its own
        // starting entry.
        if (mCurrntHour != -1) {
            hourPicker.setData(mHours, mCurrntHour);
        } else {
            hourPicker.setData(mHours);
        }
        hourPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mHour = text;
            }
        });
        if (mCurrntMinute != -1) {
            minutePicker.setData(mMinutes, mCurrntMinute);
        } else {
            minutePicker.setData(mMinutes);
        }
        minutePicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMinute = text;
            }
        });

        // AlertDialog installs its own layout the first time it is shown, so the custom view is
        // set after show() to replace it.
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);

    }

    private void initDialogListener() {
        mCancel.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                cancelDialog();
                break;
            case R.id.dialog_save:
                saveDialog();
                break;
        }
    }

    private void saveDialog() {
        if (mListener != null) {
            // For the one-argument constructor, the TextView passed on is null.
            mListener.onSave(mHour, mMinute, mTextView);
        }
        mDialog.dismiss();
    }

    private void cancelDialog() {
        mDialog.dismiss();
    }

    public void setDialogListener(DialogListener listener) {
        this.mListener = listener;
    }

    public interface DialogListener {
        void onSave(String hour, String minute, TextView textView);
    }

    /**
     * Expects "HH:mm" with padded parts, for example "08:15", which gives preset indices 8 and 15.
     * An empty string is ignored. A part with no match leaves its earlier preset in place. A value
     * without a colon makes strings[1] throw.
     */
    public void setTime(String ss) {
        if (!TextUtils.equals(ss, "")) {
            String[] strings = ss.split(":");
            String hour = strings[0];
            String minute = strings[1];
            findHourPosition(hour);
            findMinutePosition(minute);

        }
    }

    private void findMinutePosition(String s) {
        // There is no break, but the entries are unique, so at most one index matches.
        for (int i = 0; i < mMinutes.size(); i++) {
            if (TextUtils.equals(s, mMinutes.get(i))) {
                mCurrntMinute = i;
                mMinute = mMinutes.get(i);
            }
        }
    }

    private void findHourPosition(String s) {
        for (int i = 0; i < mHours.size(); i++) {
            if (TextUtils.equals(s, mHours.get(i))) {
                mCurrntHour = i;
                mHour = mHours.get(i);
            }
        }
    }
}
