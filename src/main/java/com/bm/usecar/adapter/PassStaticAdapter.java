/*
 * Fills monthly statistics rows through BaseCommonAdapter's convert hook, showing a year and month
 * label, an order count and a mileage total.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.PassStatBean;

import java.util.ArrayList;

public class PassStaticAdapter extends BaseCommonAdapter<PassStatBean.DataBean.StatisticsObjectListBean> {

    public PassStaticAdapter(Context context, ArrayList<PassStatBean.DataBean.StatisticsObjectListBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, PassStatBean.DataBean.StatisticsObjectListBean item) {
        super.convert(helper, item);
        View convertView = helper.getConvertView();
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView countTotal = (TextView) convertView.findViewById(R.id.count_total);
        TextView jourTotal = (TextView) convertView.findViewById(R.id.jour_total);
        // The months string must hold four year digits followed by two month digits: characters 0
        // to 3 are followed by 年 and characters 4 to 5 by 月. Anything shorter than six characters
        // throws StringIndexOutOfBoundsException.
        time.setText(item.getMonths().substring(0, 4) + "年" + item.getMonths().substring(4, 6) + "月");
        countTotal.setText("订单总数:" + item.getCount() + "单");
        jourTotal.setText("里程总数:" + item.getMileage() + "km" );
    }
}
