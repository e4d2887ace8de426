/*
 * Renders one message category per row: its name, latest message time and content, an unread-count
 * badge, and an icon. The badge appears only for a positive count. The icon is loaded from the
 * image base URL when the type has one and is otherwise the bundled app icon.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.MessageTypeBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageTypeAdatper extends BaseCommonAdapter<MessageTypeBean.TypeBean> {

    public MessageTypeAdatper(Context context, List<MessageTypeBean.TypeBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, MessageTypeBean.TypeBean item) {
        super.convert(helper, item);

        View convertView = helper.getConvertView();
        TextView typeName = (TextView) convertView.findViewById(R.id.typeName);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView content = (TextView) convertView.findViewById(R.id.content);

        typeName.setText(item.getTypeName());
        time.setText(item.getTypeMsgTime());
        content.setText(item.getTypeMsgContent());

        RelativeLayout typeCountRl = (RelativeLayout) convertView.findViewById(R.id.countRl);
        TextView msgCount = (TextView) convertView.findViewById(R.id.msgCountView);
        // The badge shows only for a positive count and is set to GONE otherwise, so a recycled
        // row never keeps the previous row's badge.
        if(item.getMsgCount() > 0){
            typeCountRl.setVisibility(View.VISIBLE);
            // Appending "" turns the int into text; setText(int) would treat the number as a
            // string resource id.
            msgCount.setText(item.getMsgCount()+"");

        }else {
            typeCountRl.setVisibility(View.GONE);
        }

        ImageView msgIcon = (ImageView) convertView.findViewById(R.id.msgIcon);
        // Both branches load into msgIcon, so a recycled row always has its icon replaced.
        if(item.getTypeIcon() != null){
            Picasso.with(mContext).load("https://images.example/img"+item.getTypeIcon()).into(msgIcon);
        }else {
            Picasso.with(mContext).load(R.mipmap.app_icon).into(msgIcon);
        }
    }
}
