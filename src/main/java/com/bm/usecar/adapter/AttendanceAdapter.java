/*
 * Binds one attendance day per RecyclerView row. Each row shows the day and month taken from the
 * punch date, the weekday, the first and last punch with their addresses, a status label and dot
 * chosen by a work type code, and a remark. When setMe(true) has been called, the remark box is
 * visible, and tapping it opens a RemarkUtil dialog. On save the row changes at once, then a
 * signed request is sent. If the request fails or the server returns a status other than 0, the
 * old remark is put back and a toast is shown. Items are edited in place in the list the caller
 * passed in.
 */
package com.bm.usecar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.usecar.R;
import com.bm.usecar.bean.QueryAttenBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.RemarkUtil;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter itself is the click listener for every row's remark view; onClick finds the row from
 * the position stored in the view's tag.
 */
public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceHolder> implements View.OnClickListener {
    private Context mContext;
    private List<QueryAttenBean.DataBean.SlistBean> mList;
    /**
     * Defaults to false, so remark boxes stay hidden until setMe(true) is called and the rows are
     * bound again.
     */
    private boolean isMe;

    public AttendanceAdapter(Context context, List<QueryAttenBean.DataBean.SlistBean> list) {
        this.mContext = context;
        // The caller's list is kept by reference, and saved remarks are written into its items.
        this.mList = list;
    }

    @Override
    public AttendanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_attendance_lv, null);
        AttendanceHolder holder = new AttendanceHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AttendanceHolder holder, int position) {
        QueryAttenBean.DataBean.SlistBean dataBean = mList.get(position);
        //是否签到人的是否显示备注框
        if (isMe) holder.remark.setVisibility(View.VISIBLE);
        else holder.remark.setVisibility(View.GONE);
        //添加备注
        holder.remark.setOnClickListener(this);
        // Stores the position this holder is bound to, so onClick can find the row; every rebind
        // overwrites it.
        holder.remark.setTag(position);
        //日期
        String date = dataBean.getPunchDate();
        if (!TextUtils.isEmpty(date)) {
            // Expects at least three dash-separated parts: the third becomes the day, and the
            // second becomes the month shown after a "/".
            String[] dates = date.split("-");
            holder.day.setText(dates[2]);
            holder.month.setText("/" + dates[1]);
            holder.week.setText(TimeUtil.getWeek(date));
        }
        //上午
        String time = dataBean.getUpTime();
        String location = dataBean.getUpAddress();
        // A missing time or address becomes an empty string, so the row still shows "首次" followed
        // by the spaces.
        holder.morning.setText("首次 " + (TextUtils.isEmpty(time) ? "" : time) + " " + (TextUtils.isEmpty(location) ? "" : location));
        //下午
        String time1 = dataBean.getDownTime();
        String location1 = dataBean.getDownAddress();
        holder.afternoon.setText("末次 " + (TextUtils.isEmpty(time1) ? "" : time1) + " " + (TextUtils.isEmpty(location1) ? "" : location1));
        //考勤状态
        String typeCommon = dataBean.getWorkType();
        setState(holder.dot, holder.state, typeCommon);
        //备注
        String content = dataBean.getContent();
        // Both branches set the text and the background, because holders are reused and must not
        // keep the last row's remark.
        if (!TextUtils.isEmpty(content)) {
            holder.remark.setText("备注: " + content);
            holder.remark.setBackground(null);
        } else {
            holder.remark.setBackgroundResource(R.mipmap.attendence_remark_hint);
            holder.remark.setText("添加备注");
        }
    }

    /**
     * Maps codes "1" to "7" to a label, a label background and a dot image. Codes 5 and 7 reuse
     * the absence and leave-early images. Any other code, null included, matches no branch, so the
     * label and dot keep what they were last given.
     */
    private void setState(ImageView dot, TextView textView, String typeCommon) {
        textView.setVisibility(View.VISIBLE);
        //正常
        if (TextUtils.equals(typeCommon, "1")) {
            textView.setText("");
            // Resource 0 removes the label background, so a normal day shows only its dot.
            textView.setBackgroundResource(0);
            dot.setImageResource(R.mipmap.attendence_dot_nomal);
        }
        //迟到
        else if (TextUtils.equals(typeCommon, "2")) {
            textView.setText("迟到");
            textView.setBackgroundResource(R.mipmap.attendence_late_label);
            dot.setImageResource(R.mipmap.attendence_dot_late);
        }
        //早退
        else if (TextUtils.equals(typeCommon, "3")) {
            textView.setText("早退");
            textView.setBackgroundResource(R.mipmap.attendence_late_leave_early);
            dot.setImageResource(R.mipmap.attendence_dot_leave_early);
        }
        //旷工
        else if (TextUtils.equals(typeCommon, "4")) {
            textView.setText("旷工");
            textView.setBackgroundResource(R.mipmap.attendence_late_absenteeism);
            dot.setImageResource(R.mipmap.attendence_dot_absenteeism);
        }
        //假期
        else if (TextUtils.equals(typeCommon, "5")) {
            textView.setText("假期");
            textView.setBackgroundResource(R.mipmap.attendence_late_absenteeism);
            dot.setImageResource(R.mipmap.attendence_dot_absenteeism);
        }
        //缺打卡
        else if (TextUtils.equals(typeCommon, "6")) {
            textView.setText("缺打卡");
            textView.setBackgroundResource(R.mipmap.attendence_late__no_card);
            dot.setImageResource(R.mipmap.attendence_dot_no_card);
        }
        //迟到早退
        else if (TextUtils.equals(typeCommon, "7")) {
            textView.setText("迟到早退");
            textView.setBackgroundResource(R.mipmap.attendence_late_leave_early);
            dot.setImageResource(R.mipmap.attendence_dot_leave_early);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    public class AttendanceHolder extends RecyclerView.ViewHolder {
        public TextView day, month, week, state, morning, afternoon, remark;
        private ImageView dot;

        public AttendanceHolder(View itemView) {
            super(itemView);
            day = (TextView) itemView.findViewById(R.id.day);
            month = (TextView) itemView.findViewById(R.id.month);
            week = (TextView) itemView.findViewById(R.id.attendace_date_week);
            state = (TextView) itemView.findViewById(R.id.state);
            morning = (TextView) itemView.findViewById(R.id.morning_time_location);
            afternoon = (TextView) itemView.findViewById(R.id.afternoon_time_location);
            remark = (TextView) itemView.findViewById(R.id.add_remark);
            dot = (ImageView) itemView.findViewById(R.id.attendance_dot);
        }
    }

    @Override
    public void onClick(final View v) {
        // The tag was set in onBindViewHolder; it is read here so the dialog's save edits the row
        // that was tapped.
        final Integer position = (Integer) v.getTag();
        //添加 备注
        RemarkUtil remarkUtil = new RemarkUtil(mContext);
        remarkUtil.show();
        remarkUtil.setOnSaveListener(new RemarkUtil.OnSaveListener() {

            @Override
            public void onSave(String content) {
                //实体类中添加备注
                final QueryAttenBean.DataBean.SlistBean item = mList.get(position);
                // The old remark is kept so that onFailure can restore it.
                final String before = item.getContent();
                item.setContent(content);
                String punchData = mList.get(position).getPunchDate();
                String userId = SystemUtils.getString(mContext, "userId");
                String pId = mList.get(position).getId();
                // Redraws right away so the new remark shows before the server answers.
                notifyDataSetChanged();
                //网络请求
                HashMap<String, String> map = new HashMap<>();
                // A row with no id sends an empty pid instead of null.
                map.put("pid", (pId == null) ? "" : pId);
                map.put("content", content);
                map.put("userId", userId);
                map.put("punchDate", punchData);
                String[] keys = {"pid", "content", "userId", "punchDate"};
                // The signature is computed over the four listed keys while appSign is not yet in
                // the map, and is added after.
                String appSign = MD5ChangeUtile.getSginString(keys, map);
                map.put("appSign", appSign);
                Call<SimpleBean> beanCall = ServiceFactory.getService().commitRemark(map);
                beanCall.enqueue(new Callback<SimpleBean>() {
                    @Override
                    public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                        SimpleBean bean = response.body();
                        // A missing body or a status other than 0 takes the same path as a network
                        // failure, with a null Throwable.
                        if (bean == null || bean.getStatus() != 0) {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleBean> call, Throwable t) {
                        // The remark was not stored, so the row shows the one before it again.
                        item.setContent(before);
                        notifyDataSetChanged();
                        Toast.makeText(mContext, "备注保存失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    //是否是签到人查看自己的考勤
    public boolean isMe() {
        return isMe;
    }

    /**
     * Only stores the flag; the caller must redraw the list for it to take effect.
     */
    public void setMe(boolean me) {
        isMe = me;
    }

}
