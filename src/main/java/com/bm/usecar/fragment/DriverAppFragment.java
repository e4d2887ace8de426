/*
 * Driver screen that lists the driver's trips. Each time it resumes, it sends a signed request for
 * the in-progress trip, the waiting trips and the seat count, then fills a header row, a ListView
 * and an empty-state hint. Tapping a waiting row asks the server for that trip's status, then
 * either opens its detail page or shows the server message and reloads. The list response writes
 * the fields driverNumber and seat, and the click handlers read them later, so those buttons act
 * on the last successful load.
 */
package com.bm.usecar.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.usecar.R;
import com.bm.usecar.activity.driver.DriPassJourActivity;
import com.bm.usecar.activity.driver.DriPassJourDetailActivity;
import com.bm.usecar.activity.driver.JourneyInviteActivity;
import com.bm.usecar.activity.driver.JourneyingActivity;
import com.bm.usecar.adapter.DriAppointAdapter;
import com.bm.usecar.bean.DriverTourListBean;
import com.bm.usecar.bean.StringBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverAppFragment extends AppBaseFragment implements View.OnClickListener {
    private ListView lv_drive_wait;
    private TextView tv_journey;
    private TextView tv_invite;
    private TextView tv_touring_time;
    private TextView tv_touring_order;
    private LinearLayout ll_touring;
    private LinearLayout ll_nojourney;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private ArrayList<DriverTourListBean.Data.TourWaitMapBean> mList;
    private DriAppointAdapter mAdapter;
    /**
     * Number of the in-progress trip from the last list response; stays null until one arrives and
     * is not cleared when a later response has no trip.
     */
    private String driverNumber;
    /**
     * Seats reported by the last list response; starts at 0, so the invite button only shows a
     * toast until the server returns a positive count.
     */
    private int seat;


    @Override
    public View getLayout() {
        View view = View.inflate(mActivity, R.layout.layout_driver_appointment_riding, null);
        ll_nojourney = (LinearLayout) view.findViewById(R.id.ll_nojourney);
        ll_touring = (LinearLayout) view.findViewById(R.id.ll_drive_touring);
        lv_drive_wait = (ListView) view.findViewById(R.id.lv_drive_wait);
        tv_touring_time = (TextView) view.findViewById(R.id.tv_drive_touring_time);
        tv_touring_order = (TextView) view.findViewById(R.id.tv_drive_touring_order);
        tv_invite = (TextView) view.findViewById(R.id.tv_drive_invite);
        tv_journey = (TextView) view.findViewById(R.id.tv_drive_journey);
        ll_touring.setOnClickListener(this);
        tv_invite.setOnClickListener(this);
        tv_journey.setOnClickListener(this);
        mList = new ArrayList<>();
        mAdapter = new DriAppointAdapter(getActivity(), mList, R.layout.item_driver_appointment_riding);
        lv_drive_wait.setAdapter(mAdapter);
        // Uses the tapped row's own driver number, not the field of the same name, so any waiting
        // trip can be checked.
        lv_drive_wait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String driverNumber = mList.get(position).getDriverNumber();
                requestOrderStatue(driverNumber);

            }
        });
        return view;
    }

    /**
     * Empty; the list is loaded from onResume, so it is fetched again every time the page comes
     * back to the foreground.
     */
    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_drive_touring://进入路程中
                Intent intent = new Intent(mActivity, JourneyingActivity.class);
                intent.putExtra("driverNumber", driverNumber);
                startActivity(intent);
                break;
            case R.id.tv_drive_invite://车主缺人，进入邀请
                if (seat > 0) {
                    Intent intent1 = new Intent(mActivity, JourneyInviteActivity.class);
                    intent1.putExtra("seat", seat);
                    startActivity(intent1);
                } else
                    showToast("可乘人数等于0");
                break;
            // Opens DriPassJourActivity with both extras set to empty strings, independent of any
            // loaded trip.
            case R.id.tv_drive_journey:
                Intent intent2 = new Intent(mActivity, DriPassJourActivity.class);
                intent2.putExtra("time", "");
                intent2.putExtra("driverNumber", "");
                startActivity(intent2);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestList();
    }


    /**
     * Passes the key names and the map to MD5ChangeUtile and adds the result as appSign; the
     * signature is computed before appSign is inserted, so it covers only driverId. Every callback
     * path hides the progress dialog, but the UI changes only when the body is present and status
     * is 0.
     */
    public void requestList() {
        showProgressDialog();
        String driverId = SystemUtils.getString(getActivity(), "userId");
        HashMap<String, String> map = new HashMap<>();
        map.put("driverId", driverId);
        String sginString = MD5ChangeUtile.getSginString(new String[]{"driverId"}, map);
        map.put("appSign", sginString);
        Call<DriverTourListBean> call = ServiceFactory.getService().queryDriverTour(map);
        call.enqueue(new Callback<DriverTourListBean>() {
            @Override
            public void onResponse(Call<DriverTourListBean> call, Response<DriverTourListBean> response) {
                hideProgressDialog();
                DriverTourListBean body = response.body();
                if (body != null) {
                    int status = body.getStatus();
                    if (status == 0) {
                        DriverTourListBean.Data data = body.getData();
                        DriverTourListBean.Data.TourIngMapBean tourIngMap = data.getTourIngMap();
                        List<DriverTourListBean.Data.TourWaitMapBean> tourWaitMap = data.getTourWaitMap();
                        // Stored before the branches so the invite button sees the new count even
                        // when both trip sections are empty.
                        seat = data.getSeat();

                        if (tourIngMap != null) {//当前有在进行中的行程
                            driverNumber = tourIngMap.getDriverNumber();
                            ll_touring.setVisibility(View.VISIBLE);//正在乘坐订单
                            String time = TimeUtil.getTime(tourIngMap.getCtime());
                            tv_touring_time.setText(time);//出行时间
                            tv_touring_order.setText(tourIngMap.getOrderCount() + "个订单  " + tourIngMap.getSeatCount() + "人");//订单数量，和人数
                        } else {
                            ll_touring.setVisibility(View.GONE);//没有正在乘坐订单
                        }

                        // A null waiting list still clears the rows and notifies the adapter, so
                        // rows from an earlier load disappear.
                        if (tourWaitMap != null) {//当前所有的出行列表
                            if (!mList.isEmpty()) {
                                mList.clear();
                            }
                            mList.addAll(tourWaitMap);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (!mList.isEmpty()) {
                                mList.clear();
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        // The hint shows only when both the in-progress trip and the waiting list
                        // are null; for example, tourIngMap null with tourWaitMap an empty list
                        // takes the else branch and the hint stays GONE.
                        if (tourIngMap == null && tourWaitMap == null) {
                            ll_nojourney.setVisibility(View.VISIBLE);//正在进行中和没有行程单都是空显示该提示
                            if (tourWaitMap != null && tourWaitMap.isEmpty()) {
                                ll_nojourney.setVisibility(View.GONE);
                            }
                        } else
                            ll_nojourney.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<DriverTourListBean> call, Throwable t) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Asks the server for the status of one trip; driverNumber is final so the callback can put it
     * in the intent. A null body, a non-zero status and a network failure all do nothing.
     */
    public void requestOrderStatue(final String driverNumber) {
        HashMap<String, String> map = new HashMap<>();
        map.put("driverNumber", driverNumber);
        String sginString = MD5ChangeUtile.getSginString(new String[]{"driverNumber"}, map);
        map.put("appSign", sginString);
        Call<StringBean> call = ServiceFactory.getService().queryDriverOrderStatue(map);
        call.enqueue(new Callback<StringBean>() {
            @Override
            public void onResponse(Call<StringBean> call, Response<StringBean> response) {
                StringBean body = response.body();
                if (body != null) {
                    String msg = body.getMsg();
                    int status = body.getStatus();
                    if (status == 0) {
                        String data = body.getData();
                        // Only the data value "1002" opens the detail page; any other value shows
                        // the server's msg and calls requestList again.
                        if (TextUtils.equals(data, "1002")) {
                            Intent intent = new Intent(mActivity, DriPassJourDetailActivity.class);
                            intent.putExtra("driverNumber", driverNumber);
                            startActivity(intent);
                        } else {
                            showToast(msg);
                            requestList();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StringBean> call, Throwable t) {

            }
        });
    }
}
