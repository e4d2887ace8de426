/*
 * Shows order entries as list rows, each with a round photo loaded through Picasso, a name, a time
 * with seat count, and start and end points. Rows are recycled through a ViewHolder kept in each
 * row's tag. Every row's receive view shares this adapter as its click listener and carries its
 * row position as a tag, so onClick reads that position back and hands it to the
 * OnOrderClickListener. setListener must be called before any receive view is tapped. The list
 * passed in is kept as given, and its size sets the row count.
 */
package com.bm.usecar.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.bean.BkOrderListBean;
import com.bm.usecar.util.TimeUtil;
import com.bm.usecar.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PassJourAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mContext;
    private ArrayList<BkOrderListBean.Data> mList;
    /**
     * Receives the row position of a tapped receive view, and is only assigned through
     * setListener.
     */
    private OnOrderClickListener listener;

    public PassJourAdapter(Activity context, ArrayList<BkOrderListBean.Data> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflates and looks up the row's views only when no recycled view is offered; otherwise it
     * takes the holder saved in the recycled view's tag, then binds the entry at this position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_passenger_journery, null);
            holder = new ViewHolder();

            holder.receive = (TextView) convertView.findViewById(R.id.receive_pass);
            holder.name = (TextView) convertView.findViewById(R.id.pass_name);
            holder.time = (TextView) convertView.findViewById(R.id.pass_time_num);
            holder.start = (TextView) convertView.findViewById(R.id.start_station);
            holder.finish = (TextView) convertView.findViewById(R.id.finish_station);
            holder.icon = (RoundImageView) convertView.findViewById(R.id.pass_icon);

            // Storing the holder in the tag means the findViewById lookups run once per inflated
            // row rather than once per bind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BkOrderListBean.Data data = mList.get(position);
        // The listener and position tag are set on every bind, because a recycled row may last
        // have shown a different position.
        holder.receive.setOnClickListener(this);
        holder.receive.setTag(position);
        // The photo path from the entry is appended to a fixed image base address.
        Picasso.with(mContext).load("https://app.server.example/img" + data.getPhoto()).into(holder.icon);
        holder.name.setText(data.getName());
        // Formatted creation time, two spaces, then the seat count followed by a unit character; a
        // seat count of 3 ends the text with "3人".
        holder.time.setText(TimeUtil.getTime(data.getCtime()) + "  " + data.getSeat() + "人");
        holder.start.setText("从:" + data.getStart());
        holder.finish.setText("到:" + data.getEnd());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position stored in getView comes back as an Integer and is unboxed for the callback.
        listener.getPosition((Integer) v.getTag());
    }

    public void setListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder {
        public RoundImageView icon;
        public TextView name, time, receive, start, finish;
    }

    public interface OnOrderClickListener{
        void getPosition(int position);
    }
}
