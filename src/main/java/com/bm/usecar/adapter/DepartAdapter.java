/*
 * Lists departments by name and marks one of them selected. Selection compares object identity, so
 * the data passed to setSelectData must be the same instance that is in the adapter's list.
 * setSelectData does not redraw the list, so callers must refresh it themselves.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.base.BaseCommonAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.QueryDepBean;

import java.util.List;

public class DepartAdapter extends BaseCommonAdapter<QueryDepBean.DataBean> {
    // 当前选中数据
    private QueryDepBean.DataBean mCurrentData;

    private int mGravity;

    public DepartAdapter(Context context, List<QueryDepBean.DataBean> mDatas, int itemLayoutId, int gravity) {
        super(context, mDatas, itemLayoutId);
        mGravity = gravity;
    }

    @Override
    public void convert(ViewHolder helper, QueryDepBean.DataBean item) {
        super.convert(helper, item);
        View convertView = helper.getConvertView();
        TextView text = (TextView) convertView.findViewById(R.id.tv);
        // Uses ==, so an equal but separate object is not marked as selected.
        if (mCurrentData == item) {
            text.setSelected(true);
        } else {
            text.setSelected(false);
        }
        text.setText(item.getDepname());
    }

    /**
     * 设置选中数据
     *
     * @param data
     */
    public void setSelectData(QueryDepBean.DataBean data) {
        mCurrentData = data;
    }
}
