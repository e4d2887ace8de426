/*
 * Opens a WebView screen whose page and title both come from the starting intent. init runs the
 * base setup first, then configures the WebView before loading, so scripts and in-view navigation
 * apply from the first page.
 */
package com.bm.usecar.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;

/**
 * 网页: shows the page of the extra "appLink", titled with the extra "appName".
 */
@InjectLayer(value = R.layout.activity_about_us, parent = R.id.fl_content, isTitle = false, isFull = false)
public class WebAppActivity extends BaseFragmentActivity {
    @InjectAll
    protected Views views;

    @Override
    public void init() {
        super.init();
        setTitleName(getIntent().getStringExtra("appName"));
        views.about_us_wv.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        views.about_us_wv.setWebViewClient(new WebViewClient());
        views.about_us_wv.loadUrl(getIntent().getStringExtra("appLink"));
    }

    class Views {
        WebView about_us_wv;
    }
}
