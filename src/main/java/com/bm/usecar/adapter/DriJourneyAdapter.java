/*
 * Binds a driver's trip records to list rows. Each row shows the creation time without the year, a
 * fixed or booked type label with a matching background, the start and end points, and a status.
 * The status is reduced to one of three displays: finished, cancelled or unfinished.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.DriverJourneyBean;
import com.bm.usecar.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DriJourneyAdapter extends BaseCommonAdapter<DriverJourneyBean.Data.DriverListBean> {


    public DriJourneyAdapter(Context context, ArrayList<DriverJourneyBean.Data.DriverListBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, DriverJourneyBean.Data.DriverListBean item) {
        super.convert(helper, item);
        View convertView = helper.getConvertView();
        TextView type = (TextView) convertView.findViewById(R.id.type);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView status = (TextView) convertView.findViewById(R.id.status);
        TextView start = (TextView) convertView.findViewById(R.id.start);
        TextView end = (TextView) convertView.findViewById(R.id.end);
        String ctime = TimeUtil.getTime(item.getCtime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        // Drops the first five characters "yyyy-", so "yyyy-MM-dd HH:mm:ss" is shown as "MM-dd
        // HH:mm:ss".
        ctime = ctime.substring(5);
        time.setText(ctime);
        // Type 0 is shown as fixed; any other value is shown as booked.
        type.setText(item.getType() == 0 ? "定点" : "预约");
        type.setBackgroundResource(item.getType() == 0 ? R.mipmap.fixed : R.mipmap.appointment);
        // A switch on a String throws NullPointerException for null, so the status must not be
        // null.
        switch (item.getStatus()) {
            case "已完成":
            case "提前结束":
                status.setText("已完成");
                status.setTextColor(mContext.getResources().getColor(R.color.line_gray));
                break;
            case "乘客取消":
            case "司机取消":
                status.setText("已取消");
                status.setTextColor(mContext.getResources().getColor(R.color.line_gray));
                break;
            // Any status not listed above is shown as "未完成" in red.
            default:
                status.setText("未完成");
                status.setTextColor(Color.RED);
                break;
        }
        start.setText("从: " + item.getStart());
        end.setText("至: " + item.getEnd());
    }
}
