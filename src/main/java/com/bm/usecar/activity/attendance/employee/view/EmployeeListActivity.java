/*
 * Shows a searchable, letter-indexed employee list. In include mode it also lets the user pick up
 * to seat employees and submit them with the trip data from the starting intent. init reads the
 * extras, builds the views, then asks EmployeeListPresenter for data, and the presenter answers
 * through onSucess, finishFilter, addView and moveToPosition. mList feeds the main list, hList
 * feeds the recent-pick header, and mAddContacts mirrors, in order, the chips in ll_add. Picks are
 * stored as history through SharePreferenceUtil, and in include mode isClick blocks further picks
 * until addView runs.
 */
package com.bm.usecar.activity.attendance.employee.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.attendance.DepartmentFiltrareActivity;
import com.bm.usecar.activity.attendance.employee.presenter.EmployeeListPresenter;
import com.bm.usecar.adapter.EmployeeAdapter;
import com.bm.usecar.adapter.EmployeeHistoryAdapter;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.ContactInfo;
import com.bm.usecar.bean.RxBusMessage;
import com.bm.usecar.bean.RxMessageBean;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.LogUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.PinyinUtil;
import com.bm.usecar.util.RxBus;
import com.bm.usecar.util.SharePreferenceUtil;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.ExtraListView;
import com.bm.usecar.widget.QuickIndexBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 员工列表
 */
@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_employee_list,isTitle = false,isFull = false)
public class EmployeeListActivity extends BaseFragmentActivity implements EmployeeListView,
        EmployeeHistoryAdapter.OnIBClickListener {
    @InjectAll
    protected Views u;

    private ArrayList<ContactInfo> mList;                       //联系人集合
    private EmployeeAdapter mAdapter;                           //员工适配器
    private EmployeeListPresenter mPresenter;                   //业务逻辑
    /**
     * Picked employees, newest first, kept in the same order as the chip views in ll_add.
     */
    private ArrayList<ContactInfo> mAddContacts = new ArrayList<>();
    private String time;                                        //依赖时间
    /**
     * Set from the isInclude extra; when true the list gets the history header and the add panel,
     * and main-list positions shift by one.
     */
    private boolean mIsInclude;
    private String start;
    private String end;
    private String slongitude;
    private String slatitude;
    private String elongitude;
    private String elatitude;
    /**
     * Maximum number of picks; it is 0 when the extra is missing, and then addView accepts no one.
     */
    private int seat;
    /**
     * Recently picked employees shown in the header; created only in include mode.
     */
    private ArrayList<ContactInfo> hList;
    private EmployeeHistoryAdapter hAdapter;
    /**
     * Set on a pick in include mode and cleared in addView, so taps made before the presenter
     * answers are ignored.
     */
    private boolean isClick;
    private String driverNumber;

    @Override
    public void init() {
        super.init();
        setTitleName("员工列表");
        bingRxBus(setOnNext());
        mIsInclude = getIntent().getBooleanExtra("isInclude",false);
        driverNumber = getIntent().getStringExtra("driverNumber");
        time = getIntent().getStringExtra("time");
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");
        slongitude = getIntent().getStringExtra("slongitude");
        slatitude = getIntent().getStringExtra("slatitude");
        elongitude = getIntent().getStringExtra("elongitude");
        elatitude = getIntent().getStringExtra("elatitude");
        seat = getIntent().getIntExtra("seat", 0);
        if (!mIsInclude) {
            setIbRightImg(R.mipmap.employee_list_filtrare);
        }
        initView();
        // onSucess hides this dialog once initData delivers the list.
        showProgressDialog();
        // Created after initView; the listeners registered there reach mPresenter only when they
        // fire, so this order works.
        mPresenter = new EmployeeListPresenter(this);
        mPresenter.initData(mIsInclude);
    }

    /**
     * 显示界面
     */
    private void initView() {
        u.ll_add_employee.setVisibility(mIsInclude ? View.VISIBLE : View.GONE);

        if (mIsInclude) {
            ExtraListView extraListView = new ExtraListView(this);
            // The header takes list position 0, which the main item listener below corrects for.
            u.lv_employee.addHeaderView(extraListView);
            hList = new ArrayList<>();
            hAdapter = new EmployeeHistoryAdapter(this, hList, R.layout.item_employeelist_lv_3);
            hAdapter.setListener(this);
            extraListView.setAdapter(hAdapter);

            extraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The header list has its own adapter, so position indexes hList directly.
                    ContactInfo item = hList.get(position);
                    if (mIsInclude) {
                        if(!isClick){
                            isClick=true;
                            mPresenter.listViewItemClick(item, time);
                        }
                    } else {
                        mPresenter.listViewItemClick(item, time);
                    }
                }
            });
        }
        mList = new ArrayList<>();
        mAdapter = new EmployeeAdapter(mList);
        u.lv_employee.setAdapter(mAdapter);
        u.lv_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //由于添加的头部,导致位置会有变动
                ContactInfo item;
                if (mIsInclude) {
                    // For example, tapping position 3 reads mAdapter item 2.
                    item = mAdapter.getItem(position - 1);
                } else {
                    item = mAdapter.getItem(position);
                }

                if (mIsInclude) {
                    if(!isClick){
                        isClick=true;
                        mPresenter.listViewItemClick(item, time);
                    }
                } else {
                    mPresenter.listViewItemClick(item, time);
                }
            }
        });

        //监听EditText的输入
        u.et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, reruns the search with an empty type.
                mPresenter.findEmployee(s.toString(), "");
            }
        });
        //监听快速索引栏
        u.qib_employee.setOnLetterChangedListener(new QuickIndexBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String word) {
                // The presenter maps the letter to a row and answers through moveToPosition.
                mPresenter.findPosition(word);
            }

            @Override
            public void onLetterDismiss() {

            }
        });
    }

    @Override
    public void onIBClickListener(int position) {
        // Drops the id from the saved history before removing the row, so the row does not return
        // on the next onSucess.
        SharePreferenceUtil.updataHistory(this,hList.get(position).mId+"");
        hList.remove(position);
        hAdapter.notifyDataSetChanged();
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:          //返回
                finish();
                break;
            case R.id.ib_right:
                IntentUtil.StartIntent(this, DepartmentFiltrareActivity.class);
                break;
            case R.id.tv_search_cancel: //取消
                // Clearing the text fires afterTextChanged, which reruns the search with an empty
                // key.
                u.et_search.setText("");
                break;
            case R.id.tv_add:           //添加
                //已选择员工的id
                String orders = getOrders();
                // Nothing is sent when no employee has been picked.
                if (!TextUtils.isEmpty(orders)) {
                    String string = SystemUtils.getString(this, "userId");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("driverId", string);
                    map.put("ctime", time);
                    map.put("pagIds", orders);
                    map.put("start", start);
                    map.put("end", end);
                    map.put("slongitude", slongitude);
                    map.put("slatitude", slatitude);
                    map.put("endLongitude", elongitude);
                    map.put("endLatitude", elatitude);
                    if(!TextUtils.isEmpty(driverNumber)){
                        map.put("driverNumber", driverNumber);
                        // With a driverNumber, that key leads the key list for appSign; without
                        // it, the sign covers the other nine keys in the same order.
                        String sginString = MD5ChangeUtile.getSginString(new String[]{"driverNumber",
                                "start", "end", "slongitude", "slatitude", "endLongitude", "endLatitude",
                                "driverId", "ctime", "pagIds"}, map);
                        map.put("appSign", sginString);
                    }else {
                        String sginString = MD5ChangeUtile.getSginString(new String[]{
                                "start", "end", "slongitude", "slatitude", "endLongitude", "endLatitude",
                                "driverId", "ctime", "pagIds"}, map);
                        map.put("appSign", sginString);
                    }
                    LogUtil.showLog("参数-->" + map.toString());
                    showProgressDialog();
                    // The request carries the picked ids in pagIds along with the trip fields from
                    // the intent.
                    mPresenter.addEmployee(map);
                }
                break;
        }
    }

    private String getOrders() {
        StringBuilder builder = new StringBuilder();
        // Each id is followed by a comma, so ids 5 and 9 give "5,9,".
        for (int i = 0; i < mAddContacts.size(); i++) {
            builder.append(mAddContacts.get(i).mId + ",");
        }
        return builder.toString();
    }

    public void finishActivity(String time) {
        // Tells AttendanceActivity over RxBus, carrying time, before closing.
        RxBus.send(new RxBusMessage("EmployeeListActivity", "AttendanceActivity", time));
        finish();
    }

    /**
     * 添加布局
     */
    @Override
    public void addView(ContactInfo contactInfo) {
        // For example, with seat 3 and three chips already shown, a fourth pick shows the toast
        // instead of a chip.
        if (mAddContacts.size() < seat) {
            View view = View.inflate(this, R.layout.item_employeelist_add, null);
            TextView viewById = (TextView) view.findViewById(R.id.employee_name);
            SimpleDraweeView riv = (SimpleDraweeView) view.findViewById(R.id.riv_employee);
            if (!TextUtils.isEmpty(contactInfo.mPhoto)) {
                riv.setImageURI("https://images.example/img" + contactInfo.mPhoto);
            }
            // Tapping a chip removes both the chip and its contact.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = u.ll_add.getChildCount();
                    if (count == 0) {
                        return;
                    }
                    remeove(v, count);
                }
            });
            viewById.setText(contactInfo.name);
            //判断历史记录
            ArrayList<String> readHistory = SharePreferenceUtil.readHistory(this);
            boolean ishave=false;
            for(int i=0;i<readHistory.size();i++) {
                if (TextUtils.equals(readHistory.get(i), contactInfo.mId+"")) {
                    ishave = true;
                    break;
                }
            }
            if(!ishave) {
                SharePreferenceUtil.writeHistory(this, contactInfo.mId+"");
                hList.add(0,contactInfo);
                // Keeps the header to the three newest picks.
                if(hList.size()>3) {
                    hList.remove(3);
                }
                hAdapter.notifyDataSetChanged();
            }
            // Both this view and the contact below are inserted at index 0, so a chip's child
            // index equals its contact's index in mAddContacts, which remeove relies on.
            u.ll_add.addView(view, 0);
            mAddContacts.add(0, contactInfo);
            // Picking reopens after both a successful add and the full case.
            isClick=false;
        } else {
            showToast("您只能邀请" + seat + "个人");
            isClick=false;
        }
    }

    /**
     * Finds v among the ll_add children, removes it, and removes the contact at that same index
     * from mAddContacts.
     */
    private void remeove(View v, int count) {
        int index = 0;
        for (int i = 0; i < count; i++) {
            View child = u.ll_add.getChildAt(i);
            if (v == child) {
                u.ll_add.removeView(child);
                index = i;
            }
        }
        mAddContacts.remove(index);
    }

    /**
     * 移动到指定位置
     */
    @Override
    public void moveToPosition(final int position) {
        // The history header, present only in include mode, comes before the rows.
        u.lv_employee.setSelection(position+u.lv_employee.getHeaderViewsCount());
    }

    /**
     * 成功状态
     */
    @Override
    public void onSucess(ArrayList<ContactInfo> list, ArrayList<String> index) {
        hideProgressDialog();
        // Cleared before addAll so a repeated load does not duplicate rows.
        if (!mList.isEmpty()) {
            mList.clear();
        }
        if(mIsInclude){
            if (!hList.isEmpty()) {
                hList.clear();
            }
            // Header order follows the saved history order, and each saved id adds every contact
            // in list with that id.
            ArrayList<String> history = SharePreferenceUtil.readHistory(this);
            for (int i = 0; i < history.size(); i++) {
                String s = history.get(i);
                for (int j = 0; j < list.size(); j++) {
                    ContactInfo contactInfo = list.get(j);
                    if(TextUtils.equals(contactInfo.mId+"",s)){
                        hList.add(contactInfo);
                    }
                }
            }
            hAdapter.notifyDataSetChanged();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();

        // index holds the letters for the quick index bar, which is made visible once they are
        // set.
        u.qib_employee.setDate(index);
        u.qib_employee.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishFilter(ArrayList<ContactInfo> list, boolean isMove) {
        // Rebuilds rows with a letter entry before the first contact of each pinyin initial, so
        // Li, Lu, Wang gives L, Li, Lu, W, Wang.
        ArrayList<ContactInfo> rows = new ArrayList<>();
        //如果没有显示的需要增加分组
        ArrayList<String> showIndexName = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContactInfo contactInfo = list.get(i);
            String s = PinyinUtil.chineseWordToPinyin(contactInfo.name).substring(0, 1);
            if (!showIndexName.contains(s)) {
                showIndexName.add(s);
                rows.add(new ContactInfo(s, s, 1, null,0,null,null,null));
            }
            rows.add(contactInfo);
        }
        if (mAdapter != null) {

            // The index bar shows only the letters present in the filtered result.
            u.qib_employee.setDate(showIndexName);
            mAdapter.setDatas(rows);
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    @Override
    public void receiveMessage(Object msg) {
        RxBusMessage message = (RxBusMessage) msg;
        // Only messages addressed to this screen are handled, and their content is cast to
        // RxMessageBean.
        if ("EmployeeListActivity".equals(message.getTo())) {
            RxMessageBean content = (RxMessageBean) message.getContent();
            // The bean's id and type become the search key and type.
            mPresenter.findEmployee(content.getId(),content.getType());
        }
    }

    public ArrayList<ContactInfo> getmAddContacts() {
        return mAddContacts;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the bus subscribed in init, then releases the presenter.
        unBingRxBus();
        mPresenter.onDestroy();
    }

    class Views {
        /**
         * Clicks on these views go to onBtnClick.
         */
        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        ImageButton tv_search_cancel, ib_right;

        @InjectBinder(listeners = OnClick.class, method = "onBtnClick")
        TextView tv_add;

        /**
         * ll_add holds the picked chips; ll_add_employee is shown only in include mode.
         */
        LinearLayout ll_add, ll_add_employee;
        ListView lv_employee;
        QuickIndexBar qib_employee;
        EditText et_search;

    }
}
