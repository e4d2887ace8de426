package com.bm.usecar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.usecar.base.BaseFragment;
import com.bm.usecar.util.RxBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Base of the tab fragments: the subclass builds its view in getLayout, then getData runs once;
 * RxBus messages reach receiveMessage once bingRxBus(setOnNext()) is called.
 */
public abstract class AppBaseFragment extends BaseFragment {
    protected Activity mActivity;
    private Subscription subscription;

    public abstract View getLayout();

    protected void getData() {
    }

    /**
     * Hook between getLayout and getData, for a subclass that sets up its map view.
     */
    public void initMap(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = getLayout();
        initMap(savedInstanceState);
        getData();
        return view;
    }

    public void bingRxBus(Action1<Object> onNext) {
        if (onNext != null) {
            subscription = RxBus.toObserverable().observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
        }
    }

    public Action1<Object> setOnNext() {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                receiveMessage(o);
            }
        };
    }

    public void receiveMessage(Object o) {
    }

    public void unBingRxBus() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
