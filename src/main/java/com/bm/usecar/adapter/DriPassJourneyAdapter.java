/*
 * Binds one passenger per row of a driver's trip: an avatar loaded from the image base URL plus
 * the item's photo path, the name, the time with seat count, and the from/to stations. Both row
 * buttons use this adapter as their click listener. Each button carries its row position as a tag,
 * so onClick can report a TYPE_REMOVE or TYPE_CALL action, with that position, to the
 * OnOrderClickListener given through setListener.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.DriverTourDetailBean;
import com.bm.usecar.util.TimeUtil;
import com.bm.usecar.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DriPassJourneyAdapter extends BaseCommonAdapter<DriverTourDetailBean.Data> implements View.OnClickListener{
    /**
     * Receives every button action; it must be set before any button is tapped, because onClick
     * calls it directly.
     */
    private OnOrderClickListener listener;

    public DriPassJourneyAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, DriverTourDetailBean.Data item,int pos) {
        super.convert(helper, item,pos);

        RoundImageView passIcon = (RoundImageView) helper.getView(R.id.pass_icon);
        TextView passName = (TextView) helper.getView(R.id.pass_name);
        TextView passTime = (TextView) helper.getView(R.id.pass_time_num);
        TextView startStation = (TextView) helper.getView(R.id.start_station);
        TextView finishStation = (TextView) helper.getView(R.id.finish_station);
        ImageButton removeIb = (ImageButton) helper.getView(R.id.remove_passenger_ib);
        ImageButton callIb = (ImageButton) helper.getView(R.id.call_passenger_ib);

        // The position tag is rewritten on every bind, so a recycled row's buttons report the
        // position the row currently shows.
        removeIb.setOnClickListener(this);
        removeIb.setTag(pos);
        callIb.setOnClickListener(this);
        callIb.setTag(pos);

        Picasso.with(mContext).load("https://images.example/img"+item.getPhoto()).fit().into(passIcon);
        passName.setText(item.getName());
        // Formatted time, two spaces, then the seat count with the 人 suffix; for example, a seat
        // value of 3 ends the text with "3人".
        passTime.setText(TimeUtil.getTime(item.getCtime())+"  "+item.getSeat()+"人");
        startStation.setText("从:"+item.getStart());
        finishStation.setText("到:"+item.getEnd());
    }

    /**
     * Action codes passed as the first argument of OnOrderClickListener.getPosition.
     */
    public static final int TYPE_REMOVE =1;
    public static final int TYPE_CALL =2;

    @Override
    public void onClick(View v) {
        // Both buttons route here: the view id picks the action type and the tag set in convert
        // gives the row position; clicks from any other view fall through and do nothing.
        switch (v.getId()){
            case R.id.remove_passenger_ib://删除
                listener.getPosition(TYPE_REMOVE,(Integer) v.getTag());
                break;
            case R.id.call_passenger_ib://打电话
                listener.getPosition(TYPE_CALL,(Integer) v.getTag());
                break;
        }
    }

    public void setListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    public interface OnOrderClickListener {
        void getPosition(int type,int pos);
    }
}
