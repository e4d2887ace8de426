/*
 * Base for location models: it holds the success listener that subclasses call with results of
 * type T. Its own fetch and update do nothing, and the context argument is not kept.
 */
package com.bm.usecar.fragment;

import android.content.Context;

import com.bm.usecar.util.OnSuccessListener;

import java.util.Map;

public class LocationModelImpl<T> implements LocationModel {

    protected OnSuccessListener<T> mListener;

    public LocationModelImpl(Context context) {

    }

    public void setOnSucessListener(OnSuccessListener<T> listener) {
        mListener = listener;
    }

    @Override
    public void getData(Map<String, String> infos) {

    }

    @Override
    public void update(Map<String, String> infos) {

    }
}
