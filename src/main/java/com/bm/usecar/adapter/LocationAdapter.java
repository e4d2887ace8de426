/*
 * RecyclerView adapter that lists address results from a location query, one text row per
 * DataBean. Every row uses this adapter as its click listener. The bound position is stored as the
 * row's tag and turned back into its DataBean when the row is tapped, and that DataBean goes to
 * the ItemClickListener set through setItemClickListener.
 */
package com.bm.usecar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.bean.QueryLocationBean;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationHolder> implements View.OnClickListener{
    private List<QueryLocationBean.DataBean> mData;
    private ItemClickListener mListner;
    public LocationAdapter(List<QueryLocationBean.DataBean> data) {
        this.mData = data;
    }

    @Override
    public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = View.inflate(parent.getContext(), R.layout.item_location, null);
        return new LocationHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationHolder holder, int position) {
        holder.name.setText(mData.get(position).getAdress());
        // The tag is refreshed on every bind, so a recycled view maps to the position it currently
        // shows.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list.
        return mData.size();
    }

    @Override
    public void onClick(View v) {

        Integer tag = (Integer) v.getTag();
        // The item is read at click time, so the list must still contain that index when the row
        // is tapped.
        QueryLocationBean.DataBean dataBean = mData.get(tag);

        mListner.onItemClick(dataBean);
    }

    class LocationHolder extends RecyclerView.ViewHolder{

        private TextView name;
        /**
         * Shadows ViewHolder.itemView; both refer to the same view passed to super.
         */
        View itemView;
        public LocationHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            name = (TextView) itemView.findViewById(R.id.location_name);
        }
    }


    public interface ItemClickListener{
        void onItemClick(QueryLocationBean.DataBean data);
    }
    public void setItemClickListener(ItemClickListener listener){
        mListner = listener;
    }
}
