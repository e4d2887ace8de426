/*
 * Shows one user's monthly attendance: it works out the current year and month, asks the
 * attendance service for that month's punch records and counts, and lists the records in a
 * RecyclerView. A popup with year and month pickers lets the user pick an earlier month, which is
 * checked against today before the request runs again. An RxBus message sent to this activity
 * swaps in another user id and reloads the current month. Picker choices, the month shown and the
 * request meet in the shared fields mYear, mMonth and mPunchData, so getCurrentData must run
 * before the picker first opens.
 */
package com.bm.usecar.activity.attendance;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.attendance.employee.view.EmployeeListActivity;
import com.bm.usecar.adapter.AttendanceAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.QueryAttenBean;
import com.bm.usecar.bean.RxBusMessage;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;
import com.bm.usecar.widget.LodingLayout;
import com.bm.usecar.widget.PickerView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_attendance,parent = R.id.fl_content,isTitle = false,isFull = false)
public class AttendanceActivity extends BaseFragmentActivity implements View.OnClickListener{
    private static final String TAG = "AttendanceActivity" ;
    @InjectAll
    protected Views views;
    /**
     * Year labels 2016 to 2039 (24 entries), shared by all instances; the pickers and the date
     * check compare indexes into this list.
     */
    private static ArrayList<String> mYears=new ArrayList<>();
    /**
     * Month labels "01" to "12", zero-padded so they join straight onto a year to make the punch
     * date.
     */
    private static ArrayList<String> mMonths = new ArrayList<>();

    /**
     * Index of mYear in mYears, used as the year picker's starting position; mCurrentMonth does
     * the same for months.
     */
    private int mCurrentYear;
    private PickerView mYearPicker;
    /**
     * Last year and month chosen or defaulted; the picker listeners overwrite them on every
     * selection, before save is pressed.
     */
    private String mYear;
    private String mMonth;
    private PickerView mMonthPicker;
    private PopupWindow mWindow;
    private TextView mDateCancel;
    private TextView mDateSave;
    private int mCurrentMonth;
    /**
     * Today's indexes in mYears and mMonths, the latest month saveWindow will accept.
     */
    private int currentYearPosition;
    private int currentMonthPosition;
    private AttendanceAdapter mAdapter;
    private ArrayList<QueryAttenBean.DataBean.SlistBean> mList=new ArrayList<>();
    /**
     * Month sent as punchDate: the year followed by the two-digit month, for example "201705".
     */
    private String mPunchData;
    private String mUserId;
    private String mCurrentDate;
    private int mPosition;
    /**
     * Only ever set to 1, so each response replaces the list rather than appending to it.
     */
    private int mPageNum=1;

    static {
        for (int i=2016;i<2040 ;i++){
            mYears.add(""+i);
        }
        for (int i=1;i<13;i++){
            // Pads one-digit months, so 5 becomes "05".
            if (i<10){
                mMonths.add("0"+i);
                continue;
            }
            mMonths.add(""+i);
        }
    }
    @Override
    public void init() {
        super.init();
        hideTop();
        hideBottom();
        // Subscribes so receiveMessage gets bus messages; onDestroy unsubscribes.
        bingRxBus(setOnNext());
        views.load_more.setVisibility(View.GONE);
        // Starts with the logged-in user's id; a bus message can later replace it with another
        // employee's.
        mUserId = SystemUtils.getString(this,"userId");
        initView();
        // Must run before requestDate, which reads the mPunchData set here.
        getCurrentData();
        requestDate();
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        views.attendance_rv.setLayoutManager(manager);
        mAdapter = new AttendanceAdapter(this,mList);
        views.attendance_rv.setAdapter(mAdapter);
    }

    private void getCurrentData() {
        mCurrentDate = TimeUtil.getCurrentTimeInString(TimeUtil.DATE_FORMAT_DATE);
        // Expects year-month-day joined by dashes, so split[0] is the year and split[1] the
        // two-digit month; for 2017-05-20 this gives positions 1 and 4 and punch date "201705".
        String[] split = mCurrentDate.split("-");
        currentYearPosition = getYearPosition(split[0]);
        currentMonthPosition = getMonthPosition(split[1]);
        mPunchData = split[0] + split[1];
        getCurrentSelect(split);
        mPageNum = 1;
        views.attendace_date_year.setText(split[0]);
        views.attendace_date_month.setText(split[1]+"月");

    }

    /**
     * Sets the pickers' starting indexes. A non-null mYear or mMonth takes priority over split, so
     * after a bus-triggered reload the pickers still open at the last chosen month; split is only
     * read when a field is null.
     */
    private void getCurrentSelect(String[] split) {
        if (mYear!=null){
            for (int i=0;i<mYears.size();i++){
                if (TextUtils.equals(mYears.get(i),mYear)){
                    mCurrentYear = i;
                    mYear = mYears.get(i);
                    break;
                }
            }
        }else {
            for (int i=0;i<mYears.size();i++){
                if (TextUtils.equals(split[0],mYears.get(i))){
                    mCurrentYear = i;
                    mYear = mYears.get(i);
                    break;
                }
            }
        }

        if (mMonth !=null){
            for (int i=0;i<mMonths.size();i++){
                if (TextUtils.equals(mMonths.get(i),mMonth)){
                    mCurrentMonth = i;
                    mMonth = mMonths.get(i);
                    break;
                }
            }
        }else {
            for (int i=0;i<mMonths.size();i++){
                // Compares as integers so an unpadded month such as "5" still matches "05".
                if (Integer.parseInt(mMonths.get(i))==Integer.parseInt(split[1])){
                    mCurrentMonth  = i ;
                    mMonth = mMonths.get(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns 0 when the year is absent, the same index as "2016", so an unknown year counts as
     * the earliest one.
     */
    private int getYearPosition(String year){
        for (int i=0;i<mYears.size();i++){
            if (TextUtils.equals(year,mYears.get(i))){
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns 0 when the month is absent, so an unknown month counts as January.
     */
    private int getMonthPosition(String month){
        for (int i=0;i<mMonths.size();i++){
            if (TextUtils.equals(month,mMonths.get(i))){
                return i;
            }
        }
        return 0;
    }



    @Override
    public void onBtnClick(View v) {
        switch (v.getId()){
            case R.id.attendance_employee_select://员工筛选
                IntentUtil.StartIntent(this,EmployeeListActivity.class);
                break;
            case R.id.attendance_date_select:
                // Passes null because getCurrentData has already filled mYear and mMonth, so split
                // is not read.
                getCurrentSelect(null);
                showDateDialog();
                break;
            case R.id.ib_left:
                finish();
                break;
        }
    }

    /**
     * Builds a fresh popup on every open; the hour and minute pickers of the time-select layout
     * serve as the year and month pickers.
     */
    private void showDateDialog() {
        mWindow = new PopupWindow(this);
        mWindow.setFocusable(true);
        mWindow.isOutsideTouchable();
        View inflate = View.inflate(this,R.layout.layout_time_select,null);
        mYearPicker = (PickerView) inflate.findViewById(R.id.hour_pickerView);
        mMonthPicker = (PickerView) inflate.findViewById(R.id.minute_pickerView);
        mYearPicker.setData(mYears, mCurrentYear);
        mMonthPicker.setData(mMonths, mCurrentMonth);
        mDateCancel = (TextView) inflate.findViewById(R.id.dialog_cancel);
        mDateSave = (TextView) inflate.findViewById(R.id.dialog_save);

        mYearPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mYear = text;
            }
        });

        mMonthPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMonth = text;
            }
        });

        // Both popup buttons go to onClick below, not to onBtnClick, which only the injected views
        // use.
        mDateCancel.setOnClickListener(this);
        mDateSave.setOnClickListener(this);

        mWindow.setContentView(inflate);
        mWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Opens the popup just below the blue header.
        mWindow.showAsDropDown(views.top_blue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancel:
                mWindow.dismiss();
                break;
            case R.id.dialog_save:
                saveWindow();
                break;
        }
    }

    /**
     * Accepts the chosen month only if it is not after today, by comparing list indexes: with
     * today at 2017-05, picking 2017-06 gives an equal year position and month position 5 above 4,
     * so a toast says the date cannot be later than today; picking 2016-12 passes on the earlier
     * year alone. The popup closes either way.
     */
    private void saveWindow() {
        int yearPosition = getYearPosition(mYear);
        int monthPosition = getMonthPosition(mMonth);

        if (yearPosition<currentYearPosition){
            views.attendace_date_year.setText(mYear);
            views.attendace_date_month.setText(mMonth+"月");
            mPunchData = mYear+mMonth;
            requestDate();
        }else if (yearPosition==currentYearPosition&&monthPosition<=currentMonthPosition){
            views.attendace_date_year.setText(mYear);
            views.attendace_date_month.setText(mMonth+"月");
            mPunchData = mYear+mMonth;
            requestDate();
        }else {
            showToast("查询考勤日期不能晚于当前日期");
        }
        mWindow.dismiss();
    }

    private void requestDate(){
        // Sets the adapter's own-record flag before the data arrives.
        isMe();
        HashMap<String,String> map = new HashMap<>();
        map.put("userId",mUserId);
        map.put("punchDate",mPunchData);
        // The signature covers userId and punchDate; appSign is added afterwards, so it is not
        // part of what is signed.
        String sginString = MD5ChangeUtile.getSginString(new String[]{"userId", "punchDate"}, map);
        map.put("appSign",sginString);
        ServiceFactory.getService().queryAttendence(map).enqueue(new Callback<QueryAttenBean>() {
            @Override
            public void onResponse(Call<QueryAttenBean> call, Response<QueryAttenBean> response) {
                // Hides the loading view on every response, even one with a failed status.
                views.loading.setVisibility(View.GONE);
                QueryAttenBean body = response.body();
                // A missing body or non-zero status leaves the previous list and counts on screen.
                if (body==null||body.getStatus()!=0){
                    return;
                }
                QueryAttenBean.DataBean data = body.getData();
                if (data!=null){
                    views.attendace_title.setText(data.getName());
                    setTopDate(data);
                    ArrayList<QueryAttenBean.DataBean.SlistBean> ptList = data.getPtList();
                    // The first page clears old rows, so switching month or user does not mix
                    // records.
                    if (mPageNum==1){
                        if (!mList.isEmpty()){
                            mList.clear();
                        }
                    }
                    if (!ptList.isEmpty()){
                        mList.addAll(ptList);
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<QueryAttenBean> call, Throwable t) {
                views.loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the four header counters for leaving early, late, missing punch and absence, each
     * followed by the count unit.
     */
    private void setTopDate(QueryAttenBean.DataBean data) {
        views.attendace_num_leave_early.setText(data.getOffCount()+"次");
        views.attendace_num_late.setText(data.getLateCount()+"次");
        views.attendace_num_no_card.setText(data.getNoneCount()+"次");
        views.attendace_num_absenteeism.setText(data.getAbsentCount()+"次");

    }

    @Override
    public void receiveMessage(Object obj) {
        super.receiveMessage(obj);
        RxBusMessage bus = (RxBusMessage) obj;
        // Handles only messages sent to this activity: the content becomes the user id, the labels
        // and punch date return to today's month, and the data reloads.
        if ("AttendanceActivity".equals(bus.getTo())){
            mUserId = bus.getContent().toString();
            getCurrentData();
            requestDate();
        }
    }
    /**
     * Marks the list as the logged-in user's own when the shown user id equals the stored one, and
     * as someone else's otherwise.
     */
    public void isMe(){
        if (TextUtils.equals(SystemUtils.getString(this,"userId"),mUserId)){
            mAdapter.setMe(true);
        }else {
            mAdapter.setMe(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBingRxBus();
    }
    /**
     * Filled by the injection library; the two button fields also get click listeners that go to
     * onBtnClick.
     */
    class  Views{

        @InjectBinder(listeners = OnClick.class,method = "onBtnClick")
        Button attendance_employee_select;

        @InjectBinder(listeners = OnClick.class,method = "onBtnClick")
        ImageButton attendance_date_select;

        TextView attendace_date_month ,attendace_date_year,attendace_title,add_remark;

        TextView attendace_num_leave_early,attendace_num_late,attendace_num_no_card,attendace_num_absenteeism;

        RecyclerView attendance_rv;
        //整个头部
        LinearLayout top_blue;
        //加载更多
        LinearLayout load_more;
        //加载layout
        LodingLayout loading;
    }
}
