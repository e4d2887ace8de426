/*
 * Fetches the About page HTML from the service and shows it in a WebView. init sets the title and
 * queues the request; a non-null response body goes to resolverBody, which loads the content only
 * when the status is 0 and data is present.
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

@InjectLayer(value=R.layout.activity_about_us, parent = R.id.fl_content,isFull=false,isTitle=false)
public class AboutUsActivity extends BaseFragmentActivity {
	@InjectAll
	protected Views views;
	
	@Override
	@InjectInit
	public void init() {
		setTitleName("关于我们");
		initData();
	}

	private void initData() {
		// A failed call shows a message and the WebView stays blank.
		ServiceFactory.getService().aboutApp(1).enqueue(new Callback<AboutBean>() {
			@Override
			public void onResponse(Call<AboutBean> call, Response<AboutBean> response) {
				AboutBean body = response.body();
				if (body != null) {
					resolverBody(body);
				}
			}

			@Override
			public void onFailure(Call<AboutBean> call, Throwable t) {
				showToast("请检查网络连接");
			}
		});
	}

	private void resolverBody(AboutBean body) {
		int status = body.getStatus();
		// A non-zero status is ignored without any message, unlike a network failure.
		if (status == 0) {
			AboutBean.Data data = body.getData();
			if (data != null) {
				String content = data.getContent();
				// With no base URL and no history URL, the string is rendered directly as UTF-8
				// HTML.
				views.about_us_wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			}
		}
	}

	class Views{
		WebView about_us_wv;
	}
}
