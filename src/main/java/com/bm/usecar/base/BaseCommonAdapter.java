/*
 * Binds a list of items to rows of one layout. getView reuses or inflates a row, gets its
 * ViewHolder, then hands the holder and the item to convert. The three-argument convert forwards
 * to the two-argument one, which does nothing, so a subclass must override one of them or its rows
 * stay unfilled.
 */
package com.bm.usecar.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List/grid adapter over one item layout. Subclasses fill an item in convert(holder, item, position)
 * or, by default, convert(holder, item).
 */
public class BaseCommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public BaseCommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    public BaseCommonAdapter(Context context, int itemLayoutId) {
        this(context, new ArrayList<T>(), itemLayoutId);
    }

    public void setData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem itself does not check for null.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent for layout params but not attached, since the list attaches
            // the row itself.
            convertView = mInflater.inflate(mItemLayoutId, parent, false);
        }
        ViewHolder holder = ViewHolder.get(mInflater, convertView, mItemLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public void convert(ViewHolder holder, T item, int position) {
        convert(holder, item);
    }

    public void convert(ViewHolder holder, T item) {
    }
}
