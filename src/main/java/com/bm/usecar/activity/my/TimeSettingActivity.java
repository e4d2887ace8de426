/*
 * Edits a user's clock-in and clock-out windows and two daily reminder times, and turns those
 * reminders on or off. init starts an async fetch of the server times, which getSettingTime hands
 * to resolverGetTimeBody to fill the four window fields or use defaults. It then loads reminder
 * times and switch states from SystemUtils prefs and builds a shared hour/minute picker. Each tap
 * sets `type` before showing the picker, and the picker's select callback reads `type` to choose
 * which field to check and write. When the back button is pressed and the dirty flag mSetTime is
 * set, the four times are uploaded with a signed map and the screen closes in the callback;
 * otherwise it closes at once.
 */
package com.bm.usecar.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.SignTimeSettingBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.AlarmUtils;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.TimeUtil;
import com.bm.usecar.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 时间设置界面
 */
@InjectLayer(value = R.layout.activity_time_setting, parent = R.id.fl_content, isTitle = false, isFull = false)
public class TimeSettingActivity extends BaseFragmentActivity implements SwitchButton.StateListener {

    /**
     * Widgets bound by the injection library from the layout; three of them carry click bindings
     * that route to onBtnClick.
     */
    @InjectAll
    protected Views views;
    /**
     * Read from prefs in getSettingTime and reused by upSettingTime, so the upload depends on init
     * having run the fetch first.
     */
    private String mUserId;
    private String mWorkTime;
    private String mAfterworkTime;
    /**
     * Cached switch states, kept in step with prefs by saveWorkState/saveAfterworkState and read
     * by picker cases 5 and 6 to decide whether to re-add the alarm.
     */
    private Boolean mWorkState;
    private Boolean mAfterWorkState;
    private static final int WORK_ALARM = 10086;
    private static final int AFTERWORK_ALARM = 10087;
    /**
     * Raw "time" pref shown in working_time at start; setWortTime later overwrites the label once
     * server or default times arrive.
     */
    private String mTime;
    private static final int INTERVAL = 1000 * 60 * 60 * 24;
    /**
     * Duration string from TimeUtil.getLongTime; it is split on ':' for the label and sent
     * unchanged as "workTime" in the upload.
     */
    private String workTime;
    /**
     * Picker target: 1 work earliest, 2 work latest, 3 off-work earliest, 4 off-work latest, 5
     * work reminder, 6 off-work reminder. It is set before showPK and read only when a selection
     * is confirmed.
     */
    private int type;
    /**
     * 时间选择器
     */
    private OptionsPickerView<String> pickerView;
    /**
     * Static lists filled once by the static block and shared by every instance of this screen.
     */
    public static ArrayList<String> mHours = new ArrayList<>();
    /**
     * Holds 24 references to the same minutes list, so every hour offers the same 00–59 column.
     */
    public static ArrayList<ArrayList<String>> mMinutes = new ArrayList<>();
    public static ArrayList<String> minutes = new ArrayList<>();
    static {
        // Zero-pads single digits, e.g. 5 becomes "05" and 42 stays "42", so entries match the
        // two-digit parts that showPK splits from "HH:mm" text.
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add("" + i);
            }
        }
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mHours.add("0" + i);
            } else {
                mHours.add(i + "");
            }
            mMinutes.add(minutes);
        }

    }

    /**
     * The fetch callback fills the window fields later, while setButtonState and initPickerView
     * run synchronously. pickerView therefore exists before any click can reach showPK.
     */
    @Override
    public void init() {
        super.init();
        setTitleName("时间设置");
        getSettingTime();
        initListener();
        setButtonState();
        initPickerView();
    }

    /**
     * 设置开关状态监听
     */
    private void initListener() {
        views.work_remind_sb.setStateListener(this);
        views.afterwork_remind_sb.setStateListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onBtnClick(View v) {
        // mSetTime is set only for the four window fields, and it is set before the picker's
        // result is known, so a cancelled or rejected pick still triggers an upload on back.
        // Reminder times are saved locally in the picker callback and never mark the screen dirty.
        switch (v.getId()) {
            // 上班打卡最迟时间
            case R.id.work_sign_latest:
                type = 2;
                String latest = views.work_sign_latest.getText().toString();
                showPK(latest);
                mSetTime = true;
                break;
            // 上班提醒时间
            case R.id.work_remind_ll:
            case R.id.work_remind:
                String workRemind = views.work_remind.getText().toString();
                type = 5;
                showPK(workRemind);
                break;
            case R.id.work_sign_earliest:
                type = 1;
                String early = views.work_sign_earliest.getText().toString();
                mSetTime = true;
                showPK(early);
                break;
            // 下班打卡最迟时间
            case R.id.afterwork_sign_latest:
                type = 4;
                String latestAfter = views.afterwork_sign_latest.getText().toString();
                showPK(latestAfter);
                mSetTime = true;
                break;
            // 下班提醒时间
            case R.id.afterwork_remind_ll:
            case R.id.afterwork_remind:
                String afterWorkRemind = views.afterwork_remind.getText().toString();
                type = 6;
                showPK(afterWorkRemind);
                break;
            // 下班打卡最早时间
            case R.id.afterwork_sign_earliest:
                type = 3;
                String earlier = views.afterwork_sign_earliest.getText().toString();
                mSetTime = true;
                showPK(earlier);
                break;
            // 返回
            case R.id.ib_left:
                // With changes pending, finish() is deferred to the upload callback; otherwise the
                // screen closes immediately.
                if (mSetTime) {
                upSettingTime();
                }else{
                    finish();
                }
                break;
        }
    }

    /**
     * 打开时间弹窗
     *
     * @param time
     */
    private void showPK(String time) {
        // Empty text skips preselection and leaves the picker at its previous position. "08:30"
        // splits to ["08","30"], which preselects hour index 8 and minute index 30.
        if (!TextUtils.equals(time, "")) {
            String[] date = time.split(":");
            int hourPosition = findHourPosition(date[0]);
            int minutePosition = findMinutePosition(date[1]);
            pickerView.setSelectOptions(hourPosition, minutePosition);

        }
        pickerView.show();
    }

    /**
     * 初始化选择控件
     */
    private void initPickerView() {
        pickerView = new OptionsPickerView<>(this);
        pickerView.setTitle("时间设置");
        pickerView.setLabels(null, null, null);
        // Both columns come from the static lists, and each hour maps to the same minutes list.
        pickerView.setPicker(mHours, mMinutes, false);
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3) {
                // options1 indexes the hour and option2 the minute within that hour's list;
                // option3 is not used by this two-column picker.
                String hour = mHours.get(options1);

                String minute = mMinutes.get(options1).get(option2);
                String time = hour + ":" + minute;
                // Cases 1–4 keep work earliest < work latest < off-work earliest < off-work
                // latest, comparing the pick with the current text of neighbouring fields via
                // TimeUtil.isSmall. A rejected pick only shows a toast. Example: with work latest
                // at 08:30 and off-work earliest at 17:00, picking 09:00 for type 1 passes the
                // first check, fails the second, and leaves the field unchanged.
                switch (type) {
                    case 1:
                        if (TimeUtil.isSmall(time, views.afterwork_sign_earliest.getText().toString())) {
                            String workLatestTime = views.work_sign_latest.getText().toString();
                            if (TimeUtil.isSmall(time, workLatestTime)) {
                                views.work_sign_earliest.setText(time);
                                // The duration runs from work earliest to off-work earliest, so it
                                // is recomputed only after types 1 and 3.
                                setWortTime();
                            } else {
                                showToast("上班开始时间必须小于上班结束时间");
                            }
                        } else {
                            showToast("上班开始时间必须小于下班开始时间");
                        }
                        break;
                    case 2:
                        if (TimeUtil.isSmall(time, views.afterwork_sign_earliest.getText().toString())) {
                            String workEarliestTime = views.work_sign_earliest.getText().toString();
                            if (TimeUtil.isSmall(workEarliestTime, time)) {
                                views.work_sign_latest.setText(time);
                            } else {
                                showToast("上班结束时间必须大于上班开始时间");
                            }
                        } else {
                            showToast("上班结束时间必须小于下班开始时间");
                        }
                        break;
                    case 3:
                        if (TimeUtil.isSmall(views.work_sign_latest.getText().toString(), time)) {
                            if (TimeUtil.isSmall(time, views.afterwork_sign_latest.getText().toString())) {
                                views.afterwork_sign_earliest.setText(time);
                                setWortTime();
                            } else {
                                showToast("下班开始时间必须小于下班结束时间");
                            }
                        } else {
                            showToast("下班开始时间必须大于上班结束时间");
                        }
                        break;
                    case 4:
                        if (TimeUtil.isSmall(views.work_sign_latest.getText().toString(), time)) {
                            if (TimeUtil.isSmall(views.afterwork_sign_earliest.getText().toString(), time)) {
                                views.afterwork_sign_latest.setText(time);
                            } else {
                                showToast("下班结束时间必须大于下班开始时间");
                            }
                        } else {
                            showToast("下班结束时间必须大于上班结束时间");
                        }
                        break;
                    case 5:
                        // The new time is saved to prefs before addAlarm runs, and the alarm is
                        // re-added only while the work reminder switch is on.
                        views.work_remind.setText(time);
                        SystemUtils.saveString(TimeSettingActivity.this, "workTime", time);
                        if (mWorkState) {
                            addAlarm(true, mWorkState);
                        }

                        break;
                    case 6:
                        // Same flow as case 5, but for the off-work reminder, its pref key and its
                        // switch state.
                        views.afterwork_remind.setText(time);
                        SystemUtils.saveString(TimeSettingActivity.this, "afterworkTime", time);
                        if (mAfterWorkState) {
                            addAlarm(false, mAfterWorkState);
                        }
                        break;
                }
            }
        });

    }
    /**
     * Linear search over "00".."59"; a value that is not found falls back to index 0.
     */
    private int findMinutePosition(String time) {
        for (int i = 0; i < minutes.size(); i++) {
            String string = minutes.get(i);
            if (TextUtils.equals(time, string)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup over "00".."23", also falling back to index 0.
     */
    private int findHourPosition(String hour) {
        for (int i = 0; i < mHours.size(); i++) {
            String string = mHours.get(i);
            if (TextUtils.equals(hour, string)) {
                return i;
            }
        }
        return 0;
    }
    /**
     * 设置按钮状态
     */
    private void setButtonState() {
        // Order matters: the states must be loaded by getButtonSate before setWorkState and
        // setAfterworkState read them.
        initWorkLong();
        getButtonSate();
        setWorkState();
        setAfterworkState();
    }

    /**
     * 初始化工作时长
     */
    private void initWorkLong() {
        mTime = SystemUtils.getString(this, "time");
        views.working_time.setText(mTime);
    }

    /**
     * 获取提醒打卡时间
     */
    private void getButtonSate() {
        mWorkState = SystemUtils.getBoolean(this, "workState");
        mAfterWorkState = SystemUtils.getBoolean(this, "afterworkState");
        // The "workTime" pref here is the reminder time, not the duration field. When it is empty,
        // "09:00" is stored, but the TextView keeps its layout text.
        mWorkTime = SystemUtils.getString(this, "workTime");
        if (!TextUtils.isEmpty(mWorkTime)) {
            views.work_remind.setText(mWorkTime);
        } else {
            SystemUtils.saveString(this, "workTime", "09:00");
        }
        mAfterworkTime = SystemUtils.getString(this, "afterworkTime");
        if (!TextUtils.isEmpty(mAfterworkTime)) {
            views.afterwork_remind.setText(mAfterworkTime);
        } else {
            // Same default handling for the off-work reminder, storing "18:00".
            SystemUtils.saveString(this, "afterworkTime", "18:00");
        }
    }

    /**
     * 设置按钮是否开启
     */
    private void setWorkState() {
        // Switch position mirrors the saved state: full progress when on, zero when off.
        if (mWorkState) {
            views.work_remind_sb.setProcess(1.0f);
        } else {
            views.work_remind_sb.setProcess(0.0f);
        }
    }

    /**
     * 设置按钮是否开启
     */
    private void setAfterworkState() {
        if (mAfterWorkState) {
            views.afterwork_remind_sb.setProcess(1.0f);
        } else {
            views.afterwork_remind_sb.setProcess(0.0f);
        }
    }

    /**
     * 开关打开触发
     * @param v
     */
    @Override
    public void onTurnOn(View v) {
        // Called by SwitchButton through the listener registered in initListener; the view id
        // tells the two switches apart.
        switch (v.getId()) {
            case R.id.work_remind_sb:
                saveWorkState(true);
                break;
            case R.id.afterwork_remind_sb:
                saveAfterworkState(true);
                break;
        }
    }

    /**
     *  开关关闭触发
     * @param v
     */
    @Override
    public void onTurnOff(View v) {
        switch (v.getId()) {
            case R.id.work_remind_sb:
                saveWorkState(false);
                break;
            case R.id.afterwork_remind_sb:
                saveAfterworkState(false);
                break;
        }
    }

    /**
     * 上班提醒开关
     * @param state
     */
    private void saveWorkState(boolean state) {
        // The cache is updated first so later picker selections see the new state; then the state
        // is persisted and the alarm is updated.
        mWorkState = state;
        SystemUtils.saveBoolean(this, "workState", state);
        addAlarm(true, state);
    }

    /**
     * 下班提醒开关
     * @param state
     */
    private void saveAfterworkState(boolean state) {
        // Off-work counterpart of saveWorkState; the false flag selects the off-work reminder in
        // addAlarm.
        mAfterWorkState = state;
        SystemUtils.saveBoolean(this, "afterworkState", state);
        addAlarm(false, state);
    }

    /**
     * 添加定时任务
     */
    private void addAlarm(boolean flag, boolean state) {
        // flag true targets the work reminder and false the off-work reminder; state passes the
        // switch position through unchanged.
        AlarmUtils alarmUtils = new AlarmUtils(this);
        alarmUtils.addAlarm(flag, state);
    }

    /**
     * 设置上班时长
     */
    private void setWortTime() {
        // Reads the text now on screen, e.g. 08:00 to 17:00. If getLongTime returns "9:00", the
        // label reads 9小时00分; an empty result clears the label.
        String earliest = views.work_sign_earliest.getText().toString();
        String latest = views.afterwork_sign_earliest.getText().toString();
        workTime = TimeUtil.getLongTime(earliest, latest);
        if (!TextUtils.isEmpty(workTime)) {
            String[] split = workTime.split(":");
            views.working_time.setText(split[0] + "小时" + split[1] + "分");
        } else {
            views.working_time.setText("");
        }
    }
    /**
     * Dirty flag checked on back. It is set by edits to the window fields, and also when the
     * server returned no data, so the defaults get uploaded.
     */
    private boolean mSetTime = false;
    /**
     * 获取设置时间
     */
    private void getSettingTime() {
        // The signature covers only the keys named in strings; appSign is added after signing, so
        // it is not part of its own input.
        mUserId = SystemUtils.getString(this, "userId");
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userId", mUserId);
        String[] strings = {"userId"};
        String sginString = MD5ChangeUtile.getSginString(strings, maps);
        maps.put("appSign", sginString);
        Call<SignTimeSettingBean> call = ServiceFactory.getService().getSettingTime(maps);
        call.enqueue(new Callback<SignTimeSettingBean>() {
            @Override
            public void onResponse(Call<SignTimeSettingBean> call, Response<SignTimeSettingBean> response) {
                // A null body is ignored, and onFailure does nothing, so the window fields keep
                // their layout text in those cases.
                SignTimeSettingBean body = response.body();
                if (body != null) {
                    resolverGetTimeBody(body);
                }

            }

            @Override
            public void onFailure(Call<SignTimeSettingBean> call, Throwable t) {

            }
        });

    }

    /**
     * 解析打卡时间
     *
     * @param body
     */
    private void resolverGetTimeBody(SignTimeSettingBean body) {
        int status = body.getStatus();
        // Results are applied only when status is 0. Each missing field falls back separately to
        // 08:00, 08:30, 17:00 or 17:30.
        if (status == 0) {
            SignTimeSettingBean.DataBean data = body.getData();
            if (data != null) {
                String goEarlyTime = data.getGoEarlyTime();
                if (!TextUtils.isEmpty(goEarlyTime)) {
                    views.work_sign_earliest.setText(goEarlyTime);
                } else {
                    views.work_sign_earliest.setText("08:00");
                }
                String goLatterTime = data.getGoLatterTime();
                if (!TextUtils.isEmpty(goLatterTime)) {
                    views.work_sign_latest.setText(goLatterTime);
                }else {
                    views.work_sign_latest.setText("08:30");
                }
                String offEarlyTime = data.getOffEarlyTime();
                if (!TextUtils.isEmpty(offEarlyTime)) {
                    views.afterwork_sign_earliest.setText(offEarlyTime);
                }else {
                    views.afterwork_sign_earliest.setText("17:00");
                }
                String offLatterTime = data.getOffLatterTime();
                if (!TextUtils.isEmpty(offLatterTime)) {
                    views.afterwork_sign_latest.setText(offLatterTime);
                }else {
                    views.afterwork_sign_latest.setText("17:30");
                }
                setWortTime();
            } else {
                // No data at all: all four defaults are shown and marked dirty, so leaving the
                // screen saves them to the server.
                mSetTime = true;
                views.work_sign_earliest.setText("08:00");
                views.work_sign_latest.setText("08:30");
                views.afterwork_sign_earliest.setText("17:00");
                views.afterwork_sign_latest.setText("17:30");
                setWortTime();
            }
        }
    }

    /**
     * 保存设置时间
     */
    private void upSettingTime() {
        String workEarliest = views.work_sign_earliest.getText().toString();
        String workLatest = views.work_sign_latest.getText().toString();
        String afterWorkEarliest = views.afterwork_sign_earliest.getText().toString();
        String afterWorkLatest = views.afterwork_sign_latest.getText().toString();
        HashMap<String, String> maps = new HashMap<>();
        // The map holds the user id and the four window times plus the computed duration; strings
        // lists these six keys for signing.
        maps.put("userid", mUserId);
        maps.put("goEarlyTime", workEarliest);
        maps.put("goLatterTime", workLatest);
        maps.put("offEarlyTime", afterWorkEarliest);
        maps.put("offLatterTime", afterWorkLatest);
        maps.put("workTime", workTime);
        String[] strings = {"workTime", "offLatterTime", "offEarlyTime", "goLatterTime", "goEarlyTime", "userid"};
        String sginString = MD5ChangeUtile.getSginString(strings, maps);
        maps.put("appSign", sginString);
        Call<SimpleBean> call = ServiceFactory.getService().setTime(maps);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean body = response.body();
                if (body != null) {
                    int status = body.getStatus();
                    if(status != 0){
                        Toast.makeText(TimeSettingActivity.this, "时间设置失败", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(TimeSettingActivity.this, "时间设置成功", Toast.LENGTH_SHORT).show();


                    }
                }
                // Runs whether or not a body arrived; a toast is shown only when a body exists,
                // and success is reported for status 0.
                TimeSettingActivity.this.finish();
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                // Network failure also closes the screen, so unsaved times are lost after the
                // toast.
                Toast.makeText(TimeSettingActivity.this, "时间设置失败", Toast.LENGTH_SHORT).show();
                TimeSettingActivity.this.finish();
            }
        });
    }

    /**
     * Field names match the layout ids they are bound to.
     */
    class Views {
        /** 上班时间*/
        @InjectBinder(method = "onBtnClick", listeners = OnClick.class)
        TextView work_sign_earliest;
        /** 上班时间*/
        TextView work_sign_latest;
        /** 下班时间*/
        TextView afterwork_sign_earliest;
        /** 下班时间*/
        TextView afterwork_sign_latest;
        /** 上班外部布局*/
        @InjectBinder(method = "onBtnClick", listeners = OnClick.class)
        LinearLayout work_remind_ll;
        /** 上班*/
        TextView work_remind;
        /** 上班提醒开关*/
        SwitchButton work_remind_sb;
        /** 下班外部布局*/
        @InjectBinder(method = "onBtnClick", listeners = OnClick.class)
        LinearLayout afterwork_remind_ll;
        /** 下班*/
        TextView afterwork_remind;
        /** 下班提醒开关*/
        SwitchButton afterwork_remind_sb;

        /**
         * Shows the duration from work earliest to off-work earliest, written by initWorkLong and
         * setWortTime.
         */
        TextView working_time;
    }


}
