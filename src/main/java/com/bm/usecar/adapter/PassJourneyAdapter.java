/*
 * Fills journey order rows through BaseCommonAdapter's convert hook, after the base class's own
 * convert runs. Each bind shortens the creation time, labels the order type with both text and a
 * background image, folds the status string into one of three display states, and shows the start
 * and end points.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.PassJourneyBean;
import com.bm.usecar.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PassJourneyAdapter extends BaseCommonAdapter<PassJourneyBean.Data.OrListBean> {

    public PassJourneyAdapter(Context context, ArrayList<PassJourneyBean.Data.OrListBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);

    }

    @Override
    public void convert(final ViewHolder helper, PassJourneyBean.Data.OrListBean item) {
        super.convert(helper, item);
        // The child views are looked up from the row view on every bind.
        View convertView = helper.getConvertView();
        TextView type = (TextView) convertView.findViewById(R.id.type);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView status = (TextView) convertView.findViewById(R.id.status);
        TextView start = (TextView) convertView.findViewById(R.id.start);
        TextView end = (TextView) convertView.findViewById(R.id.end);

        // Formats the time as "yyyy-MM-dd HH:mm:ss" and drops the first five characters, the year
        // and its hyphen, leaving "MM-dd HH:mm:ss".
        time.setText(TimeUtil.getTime(item.getCtime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).substring(5));
        // Type 0 gets the first label and the fixed background; every other type value gets the
        // second label and the appointment background.
        type.setText(item.getType() == 0 ? "定点" : "预约");
        type.setBackgroundResource(item.getType() == 0 ? R.mipmap.fixed : R.mipmap.appointment);
        // Two finished statuses share one gray label and two cancellation statuses share another;
        // any other string falls to the red default. getStatus must not return null, since a
        // switch on a null String throws NullPointerException.
        switch (item.getStatus()){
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
            default:
                status.setText("未完成");
                status.setTextColor(Color.RED);
                break;
        }
        start.setText("从: " + item.getStart());
        end.setText("至: " + item.getEnd());
    }
}
