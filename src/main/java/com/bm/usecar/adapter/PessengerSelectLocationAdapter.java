/*
 * Lists addresses in a RecyclerView, each row showing a name and a detailed address. Every row
 * view shares this adapter as its click listener and carries its position as a tag. On a tap,
 * onClick looks the bean up in the current list and passes it to the ItemClickListener, which must
 * be set before the first tap. setmData swaps in a new list and redraws all rows.
 */
package com.bm.usecar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.bean.AddressBean;

import java.util.List;

public class PessengerSelectLocationAdapter extends RecyclerView.Adapter<PessengerSelectLocationAdapter.LocationHolder> implements View.OnClickListener {
    private List<AddressBean.DataBean> mData;
    /**
     * Receives the tapped address bean, and is only assigned through setItemClickListener.
     */
    private ItemClickListener mListner;

    public PessengerSelectLocationAdapter(List<AddressBean.DataBean> data) {
        mData = data;
    }

    /**
     * Replaces the list reference and notifies a full data change, so every visible row is
     * rebound.
     */
    public void setmData(List<AddressBean.DataBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_pessengerlocation, null);
        return new LocationHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationHolder holder, int position) {
        holder.name.setText(mData.get(position).getAdress());
        holder.address.setText(mData.get(position).getDaddress());
        holder.itemView.setOnClickListener(this);
        // The position tag is reset on every bind because holders are reused for different
        // positions.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onClick(View v) {
        // The index is looked up in whatever list mData holds when the tap happens.
        Integer tag = (Integer) v.getTag();
        AddressBean.DataBean bean = mData.get(tag);
        mListner.onItemClick(bean);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mListner = listener;
    }

    /**
     * Keeps its own reference to the row view next to the base class field, plus the two text
     * views found once at creation.
     */
    class LocationHolder extends RecyclerView.ViewHolder {
        private TextView name, address;
        private View itemView;

        public LocationHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = (TextView) itemView.findViewById(R.id.tv_name);
            address = (TextView) itemView.findViewById(R.id.tv_address);
        }


    }

    public interface ItemClickListener {
        void onItemClick(AddressBean.DataBean bean);
    }
}
