/*
 * Shows a dialog at the bottom of the screen with a PickerView of eight colour names, and reports
 * the chosen one through DialogListener on save. show builds the dialog, inflates the layout and
 * wires the picker and both buttons. The picker's onSelect keeps the colour field up to date. Save
 * passes that field to the listener and dismisses; Cancel only dismisses.
 */
package com.bm.usecar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.widget.PickerView;

import java.util.Arrays;
import java.util.List;

public class ColorDialogUtil implements View.OnClickListener {

    private Context mContext;

    /**
     * Value reported on save; it stays at this initial entry if the picker never calls onSelect.
     */
    private String color = "黄色";

    private String [] colors = {"黑色","白色","灰色","红色","黄色","蓝色","绿色","紫色"};
    private List<String> mDatas = Arrays.asList(colors);
    private AlertDialog mDialog;
    private TextView mCancel;
    private TextView mSave;
    private PickerView mPeopleSelect;
    private DialogListener mListener;

    public ColorDialogUtil(Context context) {
        this.mContext = context;

    }

    public void show() {
        mDialog = new AlertDialog.Builder(mContext).create();
        // 显示在屏幕底部
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Tapping outside does not close the dialog; the Save and Cancel buttons dismiss it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        View view = View.inflate(mContext, R.layout.layout_people_dialog, null);
        mCancel = (TextView) view.findViewById(R.id.dialog_remark_cancel);
        mPeopleSelect = (PickerView)view.findViewById(R.id.people_number);
        mSave = (TextView) view.findViewById(R.id.dialog_remark_save);
        mPeopleSelect.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Only the latest selection is kept; nothing is reported until Save is tapped.
                color = text ;
            }
        });
        mPeopleSelect.setData(mDatas);
        initDialogListener();
        mDialog.setContentView(view);

    }

    private void initDialogListener() {
        mCancel.setOnClickListener(this);
        mSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_remark_cancel:
                cancelDialog();
                break;
            case R.id.dialog_remark_save:
                saveDialog();
                break;
        }
    }

    private void saveDialog() {
        // The listener is optional; without one, Save just closes the dialog.
        if (mListener != null){
            mListener.onSave(color);
        }
        mDialog.dismiss();

    }

    private void cancelDialog() {
        mDialog.dismiss();

    }

    public interface DialogListener{
        void onSave(String color);
    }

    /**
     * The listener is read when Save is tapped, so it can be set before or after show.
     */
    public void setDialogListener(DialogListener mListener){
        this.mListener = mListener;
    }

}
