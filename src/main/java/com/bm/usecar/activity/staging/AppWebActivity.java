package com.bm.usecar.activity.staging;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;

/**
 * 应用页面: a company web app or an announcement link. Extras: "appLink" (the page, already
 * carrying appId or params as query), "appName" (title); "appId" and "params" ride along.
 */
@InjectLayer(value = R.layout.activity_message_detail, parent = R.id.fl_content)
public class AppWebActivity extends BaseFragmentActivity {
    @InjectView(R.id.wv_detail)
    WebView wv_detail;

    @Override
    public void init() {
        super.init();
        setTitleName(getIntent().getStringExtra("appName"));
        wv_detail.getSettings().setJavaScriptEnabled(true);
        // Links inside the app stay in this screen.
        wv_detail.setWebViewClient(new WebViewClient());
        wv_detail.loadUrl(getIntent().getStringExtra("appLink"));
    }
}
