/*
 * Serves a looping image banner to a ViewPager. It reports far more pages than there are images,
 * and maps each page position back onto the URL list by remainder. Each page is a new Fresco
 * SimpleDraweeView that is added to the container and removed again in destroyItem. A tap opens
 * MessageDetailActivity with the banner id at the same index.
 */
package com.bm.usecar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bm.usecar.activity.home.MessageDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private ArrayList<String> mUrl;
    private Activity mActivity;
    private Handler mHandler;
    private int[] mBanner;

    public ViewPagerAdapter(ArrayList<String> url, Activity activity, Handler handler, int[] banner) {
        mUrl = url;
        mActivity = activity;
        mHandler = handler;
        mBanner = banner;
    }

    @Override
    public int getCount() {
        // Reports the URL count times 100000, so the pager can keep scrolling in either direction.
        // With 3 URLs this gives 300000 pages, and an empty list gives 0.
        return mUrl.size() * 100000;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is the view itself, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Maps the virtual position to a real index; with 3 URLs, position 7 gives 7 % 3 = 1.
        int index = position % mUrl.size();
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mActivity);

        simpleDraweeView.setImageURI("https://app.server.example/img" + mUrl.get(index));

        container.addView(simpleDraweeView);

        simpleDraweeView.setOnClickListener(this);
        // The tag holds the real index, not the virtual position, so onClick can read mBanner
        // directly.
        simpleDraweeView.setTag(index);
        return simpleDraweeView;
    }

    @Override
    public void onClick(View view) {
        Integer index = (Integer) view.getTag();
        Intent intent = new Intent(mActivity, MessageDetailActivity.class);
        // mBanner needs at least as many entries as mUrl, or this throws
        // ArrayIndexOutOfBoundsException.
        intent.putExtra("bannerId", mBanner[index]);
        mActivity.startActivity(intent);
    }
}
