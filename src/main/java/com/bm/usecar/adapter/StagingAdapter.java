/*
 * Fills application rows through BaseCommonAdapter's convert hook, setting the app name and
 * loading the app icon with Picasso. The constructor passes no list, so the entries reach the
 * adapter through the base class.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.StagingAppBean;
import com.squareup.picasso.Picasso;

public class StagingAdapter extends BaseCommonAdapter<StagingAppBean.DataBean> {
    public StagingAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(final ViewHolder helper, StagingAppBean.DataBean item) {
        super.convert(helper, item);
        View convertView = helper.getConvertView();
        TextView appName = (TextView) convertView.findViewById(R.id.appName);
        ImageView appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
        // The icon is requested only when the entry has an icon path, which is appended to a fixed
        // image base address.
        if (item.getAppIcon() != null)
            Picasso.with(mContext).load("https://app.server.example/img" + item.getAppIcon()).into(appIcon);
        appName.setText(item.getAppName());
    }
}
