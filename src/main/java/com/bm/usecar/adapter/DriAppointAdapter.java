/*
 * Binds a driver's waiting tour groups to list rows, showing each group's creation time and its
 * order and seat totals. For example, 3 orders with 5 seats show "3个订单  5人". Binding uses the
 * convert overload that also receives the position.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.DriverTourListBean;
import com.bm.usecar.util.TimeUtil;

import java.util.List;

public class DriAppointAdapter extends BaseCommonAdapter<DriverTourListBean.Data.TourWaitMapBean> {

    public DriAppointAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, DriverTourListBean.Data.TourWaitMapBean item, int position) {
        super.convert(helper, item, position);
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);
        TextView tv_count = (TextView) helper.getView(R.id.tv_count);
        tv_time.setText(TimeUtil.getTime(item.getCtime()));
        tv_count.setText(item.getOrderCount() + "个订单  " + item.getSeatCount() + "人");
    }
}
