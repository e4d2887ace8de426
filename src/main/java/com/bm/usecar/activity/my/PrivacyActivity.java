/*
 * Shows the privacy text in a WebView. init sets the title and starts an asynchronous aboutApp(0)
 * request, and resolverBody loads the HTML content of a successful reply into the page. On a
 * failure, a null body, a non-zero status or missing data the WebView is left untouched.
 */
package com.bm.usecar.activity.my;

import android.webkit.WebView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.AboutBean;
import com.bm.usecar.retrofit.ServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reuses the about-us layout, whose about_us_wv WebView displays the text.
 */
@InjectLayer(value = R.layout.activity_about_us, parent = R.id.fl_content, isTitle = false, isFull = false)
public class PrivacyActivity extends BaseFragmentActivity {
    @InjectAll
    protected Views views;

    @InjectInit
    @Override
    public void init() {
        setTitleName("隐私条款");
        initData();
    }

    private void initData() {
        ServiceFactory.getService().aboutApp(0).enqueue(new Callback<AboutBean>() {
            @Override
            public void onResponse(Call<AboutBean> call, Response<AboutBean> response) {
                AboutBean about = response.body();
                if (about != null) {
                    resolverBody(about);
                }
            }

            @Override
            public void onFailure(Call<AboutBean> call, Throwable t) {
                
            }
        });
    }

    private void resolverBody(AboutBean about) {
        // Content is loaded only when the status is 0 and data is present; every other case falls
        // through without a change.
        if(about.getStatus()==0){
            AboutBean.Data data =  about.getData();
            if(data !=null){
                String content = data.getContent();
                // With a null base URL Android resolves the page against about:blank; the content
                // is read as UTF-8 HTML.
                views.about_us_wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                return;
            }
        }
    }

    class Views {
        WebView about_us_wv;
    }
}
