/*
 * Shows a bottom-aligned dialog with one picker of people counts and reports the chosen count, as
 * a string, to a listener on save. The constructor fills the entries "1" to maxNum, and setmDatas
 * can replace that list before show(). Each show() builds a new dialog and selects the first entry
 * again. Picker callbacks update num, save passes num to the listener and then dismisses, and
 * cancel only dismisses.
 */
package com.bm.usecar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.widget.PickerView;

import java.util.ArrayList;

public class PeopleDialogUtil implements View.OnClickListener {
    private AlertDialog mDialog;
    private PickerView mPeopleSelect;
    private TextView mCancel, mSave;
    private Context mContext;
    /**
     * Holds the text of the current picker entry and is what onSave receives.
     */
    private String num = "1";
    private DialogListener mListener;
    private ArrayList<String> mDatas = new ArrayList<>();
    public PeopleDialogUtil(Context context,int maxNum){
        mContext = context;
        // For example, maxNum 3 gives "1", "2", "3". A maxNum of 0 or below leaves the list empty.
        for(int i  = 1;i<=maxNum;i++){
            mDatas.add(i+"");
        }
    }

    public void show(){
        mDialog = new AlertDialog.Builder(mContext).create();
        // Gravity is set on the window before showing, so the dialog first appears at the bottom
        // of the screen.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);

        mDialog.setCanceledOnTouchOutside(false);
        // The content view is set after show(), because AlertDialog installs its own layout when
        // first shown and would otherwise replace it.
        mDialog.show();
        View view = View.inflate(mContext, R.layout.layout_people_dialog, null);
        mCancel = (TextView) view.findViewById(R.id.dialog_remark_cancel);
        mPeopleSelect = (PickerView) view.findViewById(R.id.people_number);
        mSave = (TextView) view.findViewById(R.id.dialog_remark_save);
        mPeopleSelect.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                num = text;
            }
        });
        // Always preselects the first entry, and num is reset to "1" for it, not kept from an
        // earlier save. If setmDatas() supplied a list not starting with "1", num still defaults
        // to "1".
        num = "1";
        mPeopleSelect.setData(mDatas,0);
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
        if(mListener != null){
            // With no listener set, save only closes the dialog.
            mListener.onSave(num);
        }
        mDialog.dismiss();
    }

    private void cancelDialog() {
        mDialog.dismiss();
    }

    public void setDialogListener(DialogListener listener){
        this.mListener = listener;
    }


    public interface DialogListener{
        void onSave(String num);
    }

    public ArrayList<String> getmDatas() {
        // Returns the live list, so changes made by the caller appear in the next show().
        return mDatas;
    }

    public void setmDatas(ArrayList<String> datas) {
        // Stores the caller's list itself, not a copy, and it takes effect at the next show().
        mDatas = datas;
    }
}
