/*
 * Lists the passengers matched to a driver's order, showing name, seat count and a 100×100 avatar
 * loaded with Glide, with icon_bg shown on error. The cancel and call buttons each get a fresh
 * listener that reports the row position to the OnMatchPassClickListener. That listener is
 * supplied in the constructor, so no setter has to be called before binding.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.DriverReceBean;
import com.bm.usecar.widget.RoundImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MatchPassAdapter extends BaseCommonAdapter<DriverReceBean.DataBean.PassListBean> {
    private OnMatchPassClickListener listener;

    public MatchPassAdapter(Context context, ArrayList<DriverReceBean.DataBean.PassListBean> mDatas, int itemLayoutId, OnMatchPassClickListener listener) {
        super(context, mDatas, itemLayoutId);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder helper, DriverReceBean.DataBean.PassListBean item,final int pos) {
        // Forwards to the base class's two-argument convert even though this override receives
        // pos.
        super.convert(helper, item);
        TextView passName = (TextView) helper.getView(R.id.passenger_name);
        TextView passNum = (TextView) helper.getView(R.id.passenger_num);
        RoundImageView passIcon = (RoundImageView) helper.getView(R.id.passenger_icon);
        ImageButton cancelButton = (ImageButton) helper.getView(R.id.remove_passenger_ib);
        ImageButton callButton = (ImageButton) helper.getView(R.id.call_passenger_ib);
        passName.setText(item.getName());
        passNum.setText(item.getSeat()+"人");
        // override(100, 100) makes Glide decode at that pixel size instead of the view's size;
        // error shows icon_bg when the load fails.
        Glide.with(mContext)
                .load("https://images.example/img"+item.getPhoto())
                .override(100, 100)
                .error(R.mipmap.icon_bg)
                .into(passIcon);

        // pos is final so the anonymous listeners can capture it, and each bind replaces the
        // listeners from the previous bind.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick(pos);
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCallClick(pos);
            }
        });
    }

    public interface OnMatchPassClickListener {
        public void onCancelClick(int pos);

        public void onCallClick(int pos);
    }
}
