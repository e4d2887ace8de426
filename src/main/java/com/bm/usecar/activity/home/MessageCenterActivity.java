/*
 * Renders the HTML string passed in the "content" extra inside a WebView titled as message detail.
 * Because the base and history URLs are null, the string itself is loaded as UTF-8 text/html.
 */
package com.bm.usecar.activity.home;

import android.webkit.WebView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;

@InjectLayer(value = R.layout.activity_message_detail, parent = R.id.fl_content)
public class MessageCenterActivity extends BaseFragmentActivity {
    @InjectView(R.id.wv_detail)
    WebView wv_detail;

    @Override
    public void init() {
        super.init();
        setTitleName("消息详情");
        getData();
    }

    private void getData() {
        String content = getIntent().getStringExtra("content");
        wv_detail.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

    }
}
