/*
 * Shows a banner's detail page by loading a server URL into a WebView.
 */
package com.bm.usecar.activity.home;

import android.view.View;
import android.webkit.WebView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;

/**
 * 消息详情
 */
@InjectLayer(value = R.layout.activity_message_detail, parent = R.id.fl_content)
public class MessageDetailActivity extends BaseFragmentActivity {
    @InjectView(R.id.wv_detail)
    WebView wv_detail;

    @Override
    public void init() {
        super.init();
        setTitleName("消息详情");
        int bannerId = getIntent().getIntExtra("bannerId", 0);
        // The base URL comes from the system property bm.api.base, or a built-in default, and the
        // bannerId query value falls back to 0 when the extra is missing.
        wv_detail.loadUrl(System.getProperty("bm.api.base", "https://app.example/nbtaxi/") + "api/staff/getBannerInfo.do?bannerId=" + bannerId);// 加载的路径
    }

    @Override
    public void onBtnClick(View v) {
        // Delegates all button handling to the base activity.
        super.onBtnClick(v);
    }
}
