/*
 * Shows one fixed page in a WebView under a fixed title; nothing here reads intent extras, so
 * every launch shows the same page.
 */
package com.bm.usecar.activity.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;

/**
 * 宝驾: the home screen's driver tile opens this fixed web page.
 */
@InjectLayer(value = R.layout.activity_about_us, parent = R.id.fl_content, isTitle = false, isFull = false)
public class WebActivity extends BaseFragmentActivity {
    private static final String URL = "http://www.app-site.example/";

    @InjectAll
    protected Views views;

    @Override
    public void init() {
        super.init();
        setTitleName("宝驾");
        views.about_us_wv.getSettings().setJavaScriptEnabled(true);
        // Without this client, tapping a link could hand the page to another app instead of
        // loading it here.
        views.about_us_wv.setWebViewClient(new WebViewClient());
        views.about_us_wv.loadUrl(URL);
    }

    class Views {
        WebView about_us_wv;
    }
}
