/*
 * Fills a message-center row with one message's title, its creation time and its synopsis.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.MessageCenterBean;
import com.bm.usecar.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageAdapter extends BaseCommonAdapter<MessageCenterBean.DataBean> {

    public MessageAdapter(Context context, List<MessageCenterBean.DataBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, MessageCenterBean.DataBean item) {
        super.convert(helper, item);

        View convertView = helper.getConvertView();
        TextView message = (TextView) convertView.findViewById(R.id.message);
        TextView timeTV = (TextView) convertView.findViewById(R.id.time);
        TextView contentTV = (TextView) convertView.findViewById(R.id.content);

        message.setText(item.getTitle());
        // The time is formatted by TimeUtil.getTime with a year-month-day hour:minute:second
        // pattern, and a new SimpleDateFormat is created for every row bound.
        timeTV.setText(TimeUtil.getTime(item.getCtime(),new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
        contentTV.setText(item.getSynopsis());
    }
}
