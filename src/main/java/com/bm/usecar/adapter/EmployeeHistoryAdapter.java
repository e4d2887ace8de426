/*
 * Renders past companions, one per row, with name, department and an avatar that falls back to
 * icon_bg if loading fails. Each row's clear button reports its row position through
 * OnIBClickListener. The adapter removes nothing itself and leaves that to the listener.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.ContactInfo;
import com.bm.usecar.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EmployeeHistoryAdapter extends BaseCommonAdapter<ContactInfo> {
    /**
     * Public and also settable through setListener; it must be set before any clear button is
     * tapped.
     */
    public OnIBClickListener listener;
    public EmployeeHistoryAdapter(Context context, List<ContactInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ContactInfo item,final int pos) {
        super.convert(helper, item,pos);

        RoundImageView icon = (RoundImageView) helper.getView(R.id.employee_icon);
        TextView nameTV = (TextView) helper.getView(R.id.employee_name);
        TextView departmentTV = (TextView) helper.getView(R.id.employee_department);
        ImageButton clearIB = (ImageButton) helper.getView(R.id.delete_history);

        nameTV.setText(item.name);
        departmentTV.setText(item.mDepName);
        Picasso.with(mContext).load("https://images.example/img"+item.mPhoto).fit().error(R.mipmap.icon_bg).into(icon);

        // A new listener is made on each bind and captures the final pos, so a recycled row
        // reports its current position.
        clearIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIBClickListener(pos);
            }
        });
    }

    public OnIBClickListener getListener() {
        return listener;
    }

    public void setListener(OnIBClickListener listener) {
        this.listener = listener;
    }

    public interface OnIBClickListener{
        void onIBClickListener(int pos);
    }
}
