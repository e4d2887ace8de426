/*
 * Lists a passenger's bookings in two row layouts, chosen by tour status. Status "3001" or "3002"
 * means the trip has a driver, and the row uses the driver layout with driver name, car details,
 * route and a state of 待开始 or 行程中. Any other status uses the passenger layout marked 发布中, with
 * time, route and seat count. getItemViewType picks the layout, and getView inflates or reuses the
 * view for that type and then fills only the holder that matches.
 */
package com.bm.usecar.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.bean.BespeakListBean;
import com.bm.usecar.util.TimeUtil;
import com.bm.usecar.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PassAppointAdapter extends BaseAdapter {

    /**
     * View type ids; they must stay within 0 to TYPE_COUNT-1, because BaseAdapter view types index
     * the recycle pools.
     */
    private static final int TYPE_ONE =0;
    private static final int TYPE_TWO =1;
    private static final int TYPE_COUNT =2;
    private ArrayList<BespeakListBean.Data> mList;
    private Activity mActivity;

    public PassAppointAdapter(Activity activity,ArrayList<BespeakListBean.Data> list) {
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // Assumes a non-null list.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read rows from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        String tourStatus = mList.get(position).getTourStatus();
        // TextUtils.equals accepts a null status, which falls through to TYPE_TWO.
        if(TextUtils.equals(tourStatus, "3001") || TextUtils.equals(tourStatus, "3002")){
            return TYPE_ONE;
        }
        return TYPE_TWO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only the holder for this row's type gets set; the other stays null and is never touched
        // below.
        PassDriHolder driHolder = null;
        PassHolder passHolder = null;
        if(convertView == null){
            if(type == TYPE_ONE){
                //司机的行程
                convertView = View.inflate(mActivity,R.layout.item1_passenger_appointment_riding,null);
                driHolder = new PassDriHolder();
                driHolder.driverIcon = (RoundImageView)convertView.findViewById(R.id.driver_icon);
                driHolder.driverName = (TextView) convertView.findViewById(R.id.driver_name);
                driHolder.carInfo = (TextView) convertView.findViewById(R.id.car_info);
                driHolder.driverJourney = (TextView) convertView.findViewById(R.id.driver_journey);
                driHolder.state = (TextView)convertView.findViewById(R.id.driver_journey_state);

                convertView.setTag(driHolder);
            }else if(type == TYPE_TWO){
                //乘客发布的
                convertView = View.inflate(mActivity,R.layout.item2_passenger_appointment_riding,null);
                passHolder = new PassHolder();
                passHolder.passIcon = (RoundImageView) convertView.findViewById(R.id.passenger_icon);
                passHolder.time = (TextView) convertView.findViewById(R.id.journey_time);
                passHolder.journey = (TextView) convertView.findViewById(R.id.passenger_journey);
                passHolder.num = (TextView) convertView.findViewById(R.id.passenger_num);
                passHolder.state = (TextView) convertView.findViewById(R.id.passenger_journey_state);

                convertView.setTag(passHolder);
            }
        }else {
            // Android reuses only views of the same type, so the tag holds the holder created for
            // this layout.
            if(type == TYPE_ONE){
                driHolder = (PassDriHolder) convertView.getTag();
            }else if(type == TYPE_TWO){
                passHolder = (PassHolder) convertView.getTag();
            }
        }

        BespeakListBean.Data data = mList.get(position);
        switch (type){
            case TYPE_ONE:
                // 3001 shows 待开始; the only other status that reaches TYPE_ONE is 3002, which shows
                // 行程中.
                if(TextUtils.equals(data.getTourStatus(),"3001")){
                    driHolder.state.setText("待开始");
                }else {
                    driHolder.state.setText("行程中");
                }
                // Driver name and formatted time, separated by two spaces.
                driHolder.driverName.setText(data.getName()+"  "+ TimeUtil.getTime(data.getCtime()));
                // Colour, brand and plate number, joined by two spaces.
                driHolder.carInfo.setText(data.getColor()+"  "+data.getBrand()+"  "+ data.getCarNo());
                driHolder.driverJourney.setText(data.getStart()+"——"+data.getEnd());
                Picasso.with(mActivity).load("https://images.example/img"+data.getPhoto()).into(driHolder.driverIcon);
                break;
            case TYPE_TWO:
                // Every passenger-layout row shows the same 发布中 state, whatever its exact status.
                passHolder.state.setText("发布中");
                passHolder.time.setText(TimeUtil.getTime(data.getCtime()));
                passHolder.journey.setText(data.getStart() +"——"+ data.getEnd());
                passHolder.num.setText(data.getSeat()+"人");
                Picasso.with(mActivity).load("https://images.example/img"+data.getPhoto()).into(passHolder.passIcon);
                break;
            default:
                break;
        }

        return convertView;
    }

    //行程中
    public class PassDriHolder {
        public RoundImageView driverIcon;
        public TextView driverName;
        public TextView driverJourney;
        public TextView carInfo;
        public TextView state;
    }

    //未确认的
    public class PassHolder{
        public RoundImageView passIcon;
        public TextView time;
        public TextView journey;
        public TextView num;
        public TextView state;
    }
}
