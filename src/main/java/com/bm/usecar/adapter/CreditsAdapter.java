/*
 * Shows credit history entries in a RecyclerView with one footer row after them. Each entry shows
 * its formatted time, a type label, and a signed amount whose colour depends on the type. Type 0
 * counts as "后台分配" with a plus sign and every other type as "消费" with a minus sign. The footer
 * uses the list footer layout. The layout manager passed in is used only to decide whether the
 * footer content is hidden.
 */
package com.bm.usecar.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.bean.CreditsBean;
import com.bm.usecar.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CreditsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<CreditsBean.CreditsDetail> mDetails;
    private LinearLayoutManager mLayoutManager;
    public OnRefreshListener onRefreshListener;

    public CreditsAdapter(Activity mActivity, ArrayList<CreditsBean.CreditsDetail> mDetails, LinearLayoutManager layoutManager) {
        this.mActivity = mActivity;
        this.mDetails = mDetails;
        this.mLayoutManager = layoutManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is an entry row; any other type is the footer.
        if (viewType == 0) {
            View liveView = View.inflate(mActivity, R.layout.item_credits_detail, null);
            holder = new CreditsHolder(liveView);
        } else {
            View load_footer = View.inflate(mActivity, R.layout.xlistview_footer, null);
            holder = new LoadHolder(load_footer);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            CreditsHolder credits = (CreditsHolder) holder;
            String ctime = TimeUtil.getTime(mDetails.get(position).getCtime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            credits.date.setText(ctime);
            credits.type.setText(mDetails.get(position).getType() == 0 ? "后台分配" : "消费");
            // Type 0 with count 5 shows "+5", and type 1 with count 5 shows "-5".
            credits.num.setText((mDetails.get(position).getType() == 0 ? "+" : "-")
                    + mDetails.get(position).getCount());
            //判断是否是最后的
            if (position == getItemCount() - 2) {
                // getItemCount() - 2 is the last entry, because the count includes the footer.
                // With 3 entries the count is 4, so row 2 hides its divider line.
                credits.line.setVisibility(View.GONE);
            } else {
                credits.line.setVisibility(View.VISIBLE);
            }
            Resources resources = mActivity.getResources();
            credits.num.setTextColor(mDetails.get(position).getType() == 0 ? resources.getColor(R.color.attendance_absenteeism) : resources.getColor(R.color.credits));
        } else {
            // The footer content is hidden only when the first visible position is 0. Otherwise
            // its visibility is left as it was.
            if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                LoadHolder loadHolder = (LoadHolder) holder;
                loadHolder.relativeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The detail rows and the load footer after them.
        return mDetails == null ? 0 : mDetails.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position size, after the last detail row, maps to the footer type.
        if (position != mDetails.size()) return 0;
        else return 1;
    }

    public class CreditsHolder extends RecyclerView.ViewHolder {
        private final TextView type;
        private final TextView date;
        private final TextView num;
        private final View line;

        public CreditsHolder(View itemView) {
            super(itemView);
            type = (TextView) itemView.findViewById(R.id.title_type);
            date = (TextView) itemView.findViewById(R.id.date);
            num = (TextView) itemView.findViewById(R.id.credits_num);
            line = itemView.findViewById(R.id.line);
        }
    }

    public class LoadHolder extends RecyclerView.ViewHolder {

        /**
         * The footer's content area, the part hidden in onBindViewHolder.
         */
        private  RelativeLayout relativeLayout;

        public LoadHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.xlistview_footer_content);
        }
    }

    /**
     * Stores the listener in the public field for callers.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        void loadmore();
    }
}
