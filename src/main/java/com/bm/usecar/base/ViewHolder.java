package com.bm.usecar.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holds an item view and caches the views found in it by id.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    /**
     * The holder kept in convertView's tag, a new one for a view without one, or a new one around a
     * newly inflated layoutId when convertView is null.
     */
    public static ViewHolder get(LayoutInflater inflater, View convertView, int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(inflater.inflate(layoutId, null));
        } else if (convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
