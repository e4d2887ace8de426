/*
 * Shows a titled screen whose injected WebView loads the URL passed in the launching Intent under
 * Constant.DOWNLOAD_URL; init reads that extra and hands it straight to u.wv_detail.
 */
package com.bm.usecar.activity.login;

import android.webkit.WebView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.constant.Constant;

@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_message_detail)
public class DownLoadActivity extends BaseFragmentActivity {

    @InjectAll
    protected Views u;

    class Views {
        WebView wv_detail;
    }

    @Override
    @InjectInit
    public void init() {
        setTitleName("新版本下载");

        String url = getIntent().getStringExtra(Constant.DOWNLOAD_URL);

        u.wv_detail.loadUrl(url);
    }
}
