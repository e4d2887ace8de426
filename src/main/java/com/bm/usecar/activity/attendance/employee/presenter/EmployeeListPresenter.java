/*
 * Drives the employee picker screen. It loads contacts through EmployeeListModelImpl, keeps the
 * returned rows for letter jumps and filtering, and turns list taps into either a trip check
 * followed by an add, or a plain return of the chosen id. findPosition and findEmployee work on
 * mContacts, which stays empty until the load's success callback stores the model's list. The
 * include flag passed to initData picks request type "2" or "1", the stored time key, and how
 * later taps behave. All screen updates go to the activity, and onDestroy clears the model's
 * stored listeners.
 */
package com.bm.usecar.activity.attendance.employee.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bm.usecar.activity.attendance.employee.model.EmployeeListModelImpl;
import com.bm.usecar.activity.attendance.employee.view.EmployeeListActivity;
import com.bm.usecar.activity.driver.DriPassJourDetailActivity;
import com.bm.usecar.bean.ConfirmPagDriveBean;
import com.bm.usecar.bean.ContactInfo;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.util.ToastUtil;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class EmployeeListPresenter {

    private EmployeeListModelImpl model;
    private EmployeeListActivity mActivity;
    /**
     * Logged-in user id, sent with the load and compared with tapped ids to block self-invites.
     */
    private String mUserId;
    /**
     * Include flag of the latest initData call; decides what listViewItemClick does.
     */
    private boolean mIsInclude;
    private WeakReference<EmployeeListActivity> activitys;
    /**
     * The same list instance the model fills, set on load success; the next network load refills
     * it in place.
     */
    private ArrayList<ContactInfo> mContacts = new ArrayList<>();
    /**
     * Working subset for filtering: department filters replace it, while name search and the
     * empty-search reset read from it, reseeding it from mContacts whenever it is empty.
     */
    private ArrayList<ContactInfo> mFilterContacts = new ArrayList<>();
    public EmployeeListPresenter(EmployeeListActivity activity) {
        activitys=new WeakReference<EmployeeListActivity>(activity);
        mActivity=activitys.get();
        model = new EmployeeListModelImpl();
        // userId is read once here, so a later change to the stored value is not seen by this
        // presenter.
        mUserId = SystemUtils.getString(mActivity, "userId");
    }

    public void initData(final boolean isInclude) {

        initNetData(isInclude);
    }

    /**
     * 加载网络数据
     */
private void initNetData(boolean isInclude) {
    // posId and the department levels come from stored settings, so the values saved by onSave are
    // what the next load sends.
    String posId = SystemUtils.getString(mActivity, "posId");
    String dvpL1 = SystemUtils.getString(mActivity, "dvpL1");
    String dvpL2 = SystemUtils.getString(mActivity, "dvpL2");
    String dvpL3 = SystemUtils.getString(mActivity, "dvpL3");




    mIsInclude = isInclude;
        // Include mode asks for type "2" and tracks its time under timeUpdatePlan; the other mode
        // uses type "1" and timeUpdate. Both modes share the posId and dvp keys.
        if (isInclude) {
        String timeUpdatePlan = SystemUtils.getString(mActivity, "timeUpdatePlan");
        model.loadFromAttendence(mUserId, timeUpdatePlan, "2", posId, dvpL1,dvpL2, dvpL3,new EmployeeListPresenter.OnGetDataListener() {
            @Override
            public void onSucess(ArrayList<ContactInfo> contacts, ArrayList<String> letters) {
                System.out.println(">>>>>>>>>contacts>>>>>>>"+2+">>>>>>>>>>>"+new Gson().toJson(contacts));
                mContacts = contacts;
                 mActivity.onSucess(contacts, letters);
            }

            @Override
            public void onSave(String time, String posId, String dvpL1, String dvpL2, String dvpL3) {
                SystemUtils.saveString(mActivity, "timeUpdatePlan", time);
                SystemUtils.saveString(mActivity, "posId", posId);
                // Empty levels are saved as "0", matching the model's default for null levels.
                SystemUtils.saveString(mActivity, "dvpL1", TextUtils.isEmpty(dvpL1)?"0":dvpL1);
                SystemUtils.saveString(mActivity, "dvpL2", TextUtils.isEmpty(dvpL2)?"0":dvpL2);
                SystemUtils.saveString(mActivity, "dvpL3", TextUtils.isEmpty(dvpL3)?"0":dvpL3);
            }

            @Override
            public void onFail(String msg) {
                // Every failure message, including the server's own message, is shown as a long
                // toast.
                ToastUtil.showLong(mActivity, msg);
            }
        });
    } else {
        String timeUpdate = SystemUtils.getString(mActivity, "timeUpdate");
        model.loadFromAttendence(mUserId, timeUpdate, "1", posId, dvpL1,dvpL2, dvpL3, new EmployeeListPresenter.OnGetDataListener() {
            @Override
            public void onSucess(ArrayList<ContactInfo> contacts, ArrayList<String> letters) {
                System.out.println(">>>>>>>>>contacts>>>>>>>"+1+">>>>>>>>>>>"+new Gson().toJson(contacts));
                mContacts = contacts;
                mActivity.onSucess(contacts, letters);
            }

            @Override
            public void onSave(String time, String posId, String dvpL1, String dvpL2, String dvpL3) {
                SystemUtils.saveString(mActivity, "timeUpdate", time);
                SystemUtils.saveString(mActivity, "posId", posId);
                SystemUtils.saveString(mActivity, "dvpL1", TextUtils.isEmpty(dvpL1)?"0":dvpL1);
                SystemUtils.saveString(mActivity, "dvpL2", TextUtils.isEmpty(dvpL2)?"0":dvpL2);
                SystemUtils.saveString(mActivity, "dvpL3", TextUtils.isEmpty(dvpL3)?"0":dvpL3);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showLong(mActivity, msg);
            }
        });
    }

}


    /**
     * Header rows (type 1) cannot be picked. In include mode, a tap on a new contact other than
     * the user runs checkBK with the contact id and time and adds the contact only on success, and
     * every rejected path calls setClick(false). Outside include mode the id goes back through
     * finishActivity.
     */
    public void listViewItemClick(final ContactInfo contactInfo, final String time) {
        if (contactInfo.type == 1) {
            mActivity.setClick(false);
            return;
        }
        if (mIsInclude) {
            // contains relies on ContactInfo's equals to spot a contact already added.
            if (!mActivity.getmAddContacts().contains(contactInfo)) {
                // The id is compared as text, so user id "42" matches contact mId 42 and shows the
                // cannot-invite-yourself toast.
                if (!TextUtils.equals(mUserId, contactInfo.mId + "")) {
                    model.checkBK(contactInfo.mId + "", time, new OnCheckListener() {
                        @Override
                        public void onCheck() {
                            mActivity.addView(contactInfo);
                        }

                        @Override
                        public void onCheckFail(String msg) {
                            // An empty message, as sent for network errors or missing bodies,
                            // shows no toast.
                            if (!TextUtils.isEmpty(msg))
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                            mActivity.setClick(false);
                        }
                    });
                } else {
                    mActivity.setClick(false);
                    Toast.makeText(mActivity, "不能邀请自己", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mActivity, "已选中", Toast.LENGTH_SHORT).show();
                mActivity.setClick(false);
            }

        } else {
            mActivity.finishActivity(contactInfo.mId + "");
        }
    }

    /**
     * On confirmation the current screen closes and the trip detail screen opens with the reply's
     * driverNumber; failures are only toasted by the model, so nothing else happens here.
     */
    public void addEmployee(HashMap<String, String> infos) {
        model.confirmBk(infos, new OnConfirmListener() {
            @Override
            public void onConfirm(ConfirmPagDriveBean body) {
                mActivity.finish();
                Intent intent = new Intent(mActivity, DriPassJourDetailActivity.class);
                intent.putExtra("driverNumber", body.getData().getDriverNumber());
                mActivity.startActivity(intent);
            }
        });
    }
    /**
     * s is the search text or a department id, and tag picks the mode. An empty s resets to all
     * person rows of the current filter, passing false. A non-empty tag filters mContacts by
     * level-2 id when tag is "1" and by level-3 id otherwise. An empty tag searches names within
     * the current filter.
     */
    public void findEmployee(String s, String tag) {
        if (TextUtils.isEmpty(s)) {
            // Seeding from mContacts when the subset is empty means a reset before any department
            // filter shows every person.
            if (mFilterContacts.isEmpty()) {
                mFilterContacts = new ArrayList<>(mContacts);
            }
            ArrayList<ContactInfo> contactInfos = new ArrayList<>();
            for (int i = 0; i < mFilterContacts.size(); i++) {
                ContactInfo contactInfo = mFilterContacts.get(i);
                if (contactInfo.type == 0) {
                    contactInfos.add(contactInfo);
                }
            }
            mActivity.finishFilter(contactInfos, false);
        } else {
          if (!TextUtils.isEmpty(tag)) {
            // A department filter always starts from the full list, not from the previous filter.
            // Header rows never match, since their department ids are null and s is not empty.
            mFilterContacts.clear();
            if (TextUtils.equals(tag, "1")) {
              for (int j = 0; j < mContacts.size(); j++) {
                ContactInfo contactInfo = mContacts.get(j);
                if (TextUtils.equals(s, contactInfo.depLevel2Id)) {
                  mFilterContacts.add(contactInfo);
                }
              }
            } else {
              for (int j = 0; j < mContacts.size(); j++) {
                ContactInfo contactInfo = mContacts.get(j);
                if (TextUtils.equals(s, contactInfo.depLevel3Id)) {
                  mFilterContacts.add(contactInfo);
                }
              }
            }
            // mFilterContacts itself is passed, so the activity receives the list that this
            // presenter later clears and refills.
            mActivity.finishFilter(mFilterContacts, true);
          } else {
            // Name search narrows the last department result: after filtering by level-2 id "12",
            // typing a name searches only that department. If that filter matched nobody, the
            // search falls back to all contacts.
            if (mFilterContacts.isEmpty()) {
                mFilterContacts = new ArrayList<>(mContacts);
            }
            ArrayList<ContactInfo> contactInfos = new ArrayList<>();
            for (int i = 0; i < mFilterContacts.size(); i++) {
                ContactInfo contactInfo = mFilterContacts.get(i);
                // Matching is a plain, case-sensitive substring test on the displayed name, not on
                // its pinyin.
                if (contactInfo.name.contains(s) && contactInfo.type == 0) {
                    contactInfos.add(contactInfo);
                }
            }
            mActivity.finishFilter(contactInfos, true);
          }
        }
    }

    /**
     * 根据首字母检索
     *
     * @param letter
     */
    public void findPosition(String letter) {
        // Without a matching header the list moves to position 0. Each letter has one header per
        // load, so the scan finds at most one match; with headers at 0 ("a") and 5 ("b"), "b"
        // gives 5.
        int position = 0;
        for (int i = 0; i < mContacts.size(); i++) {
            if (letter.equals(mContacts.get(i).name) && mContacts.get(i).type == 1) {
                position = i;
            }
        }
        mActivity.moveToPosition(position);
    }

    /**
     * Load callbacks: onSucess gets the rows and index letters, onSave persists the reply's time
     * and ids, and onFail gets a message to show.
     */
    public interface OnGetDataListener {

        void onSucess(ArrayList<ContactInfo> contacts, ArrayList<String> letters);

        void onSave(String time, String posId, String dvpL1, String dvpL2, String dvpL3);

        void onFail(String msg);
    }

    /**
     * Called on the main thread once deleteAll has finished its database delete.
     */
    public interface OnDeleteAll {
        void onDelete();
    }

    /**
     * Receives the confirm reply only when its status is 0.
     */
    public interface OnConfirmListener {
        void onConfirm(ConfirmPagDriveBean body);
    }

    /**
     * onCheck means the trip check passed; onCheckFail gets the server message, or an empty one
     * when there is no reply body.
     */
    public interface OnCheckListener {
        void onCheck();

        void onCheckFail(String msg);
    }

    /**
     * Clears the model's stored listeners; per-call callbacks of requests still in flight can
     * still run.
     */
    public void onDestroy() {
        model.cancel();
    }
}
