/*
 * Shows one monthly driver-statistics row: a year-month heading cut from the months string, then
 * order count, mileage in km and passenger count, each with its own label and unit.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.DriverStatBean;

import java.util.ArrayList;

public class DriStaticContentdAdapter extends BaseCommonAdapter<DriverStatBean.DataBean.DriverStatisticsObjectListBean> {
    public DriStaticContentdAdapter(Context context, ArrayList<DriverStatBean.DataBean.DriverStatisticsObjectListBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, DriverStatBean.DataBean.DriverStatisticsObjectListBean item) {
        super.convert(helper, item);

        // The labels are looked up on the row's root view rather than through helper.getView.
        View convertView = helper.getConvertView();
        TextView timeTV = (TextView) convertView.findViewById(R.id.time);
        TextView countTV = (TextView) convertView.findViewById(R.id.count_total);
        TextView jourTotalTV = (TextView) convertView.findViewById(R.id.jour_total);
        TextView peopleTotalTV = (TextView)convertView.findViewById(R.id.people_total);

        // months is split by position: characters 0–3 are shown before 年 and characters 4–5 before
        // 月, so the string needs at least six characters or substring throws
        // StringIndexOutOfBoundsException.
        timeTV.setText(item.getMonths().substring(0,4)+"年"+item.getMonths().substring(4,6)+"月");
        countTV.setText("订单总数:"+item.getCount()+"单");
        jourTotalTV.setText("里程总数:"+item.getMileage()+"km");
        peopleTotalTV.setText("乘客总数:"+item.getSeat()+"人");
    }
}
