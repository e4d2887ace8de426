/*
 * Banner pager adapter with no binding of its own. Its convert runs CommonPagerAdapter's convert,
 * then returns the holder's convert view as the page.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.view.View;

import com.bm.usecar.activity.functionModule.banner.CommonPagerAdapter;
import com.bm.usecar.base.ViewHolder;
import com.bm.usecar.bean.TopBannerBean;

import java.util.List;

public class TopBannerAdapter extends CommonPagerAdapter<TopBannerBean> {
    public TopBannerAdapter(List<TopBannerBean> mDatas, int itemLayoutId, Context context) {
        super(mDatas, itemLayoutId, context);
    }

    @Override
    public View convert(ViewHolder viewHolder, TopBannerBean item, int position) {
        super.convert(viewHolder, item, position);
        return viewHolder.getConvertView();
    }
}
