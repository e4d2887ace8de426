/*
 * Fetches the employee list from the server, turns it into sorted contact rows with letter
 * headers, and hands them to the presenter; it also sends the trip check and confirm requests
 * behind picking a passenger. loadFromAttendence signs its parameters and enqueues the Retrofit
 * call. A non-empty reply goes to solverAttenData, which rebuilds the shared mContacts and
 * mLetters lists and reports through the stored listener. checkBK and confirmBk report through
 * listeners given per call. deleteAll runs a database delete on a new thread and reports through
 * the listener set by setDeleteListener, and cancel drops both stored listeners.
 */
package com.bm.usecar.activity.attendance.employee.model;

import android.widget.Toast;

import com.bm.usecar.activity.attendance.employee.presenter.EmployeeListPresenter;
import com.bm.usecar.app.App;
import com.bm.usecar.bean.ConfirmPagDriveBean;
import com.bm.usecar.bean.ContactInfo;
import com.bm.usecar.bean.EmployeeBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.db.EmployeeDao;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.PinyinUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EmployeeListModelImpl implements EmployeeListModel {

    /**
     * nowDate, posId, posFlag and the dvp levels copied from the latest non-empty reply.
     */
    private String mTime;
    private String mPosId;
    private String posFlag;
    private String mDvpL1;
    private String mDvpL2;
    private String mDvpL3;
    private String mUpdateTime;
    /**
     * Passed to the listener itself, not a copy, so the presenter holds this same instance and
     * each new network load clears and refills it in place.
     */
    ArrayList<ContactInfo> mContacts = new ArrayList<ContactInfo>();
    /**
     * Listener from the latest loadFromAttendence call; solverAttenData reports through it and
     * cancel nulls it.
     */
    private EmployeeListPresenter.OnGetDataListener mAttenListener;
    private EmployeeListPresenter.OnDeleteAll mDeleteListener;
    /**
     * First letters that already have a header row, also sent to the listener as the index
     * letters.
     */
    ArrayList<String> mLetters = new ArrayList<String>();
    /**
     * Scratch first letter of the entry being processed in solverAttenData.
     */
    private String letter;
    /**
     * Type of the latest load ("1" or "2" from the presenter); deleteAll and getEmployee use it to
     * pick database rows.
     */
    private String mType;

    /**
     * Null dvp levels are sent as "0", dateTime is always sent empty, and timeUpdate is only kept
     * in mUpdateTime. Failures go to the listener argument directly, so onFail can still fire
     * after cancel, while success goes through the stored mAttenListener.
     */
    @Override
    public void loadFromAttendence(String userId, String timeUpdate, String type, final String posId, String dvpL1, String dvpL2, String dvpL3, EmployeeListPresenter.OnGetDataListener onGetDataListener) {
        mAttenListener = onGetDataListener;
        mUpdateTime = timeUpdate;
        mType = type;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("dateTime", "");
        map.put("type", mType);
        map.put("posId", posId);
        map.put("dvpL1", dvpL1 == null ? "0" : dvpL1);
        map.put("dvpL2", dvpL2 == null ? "0" : dvpL2);
        map.put("dvpL3", dvpL3 == null ? "0" : dvpL3);

        // appSign is put after every other entry because getSginString is handed the already
        // filled map together with the listed keys.
        map.put("appSign", MD5ChangeUtile.getSginString(new String[]{"dvpL3", "dvpL2", "dvpL1", "posId", "userId", "type", "dateTime"}, map));
        ServiceFactory.getService().queryEmplyee(map).enqueue(new Callback<EmployeeBean>() {
            @Override
            public void onResponse(Call<EmployeeBean> call, Response<EmployeeBean> response) {
                System.out.println(".............." + new Gson().toJson(response.body()));
                EmployeeBean body = response.body();
                // A reply without a body (an error status) or without data is reported as a
                // failure.
                if (body != null && body.getData() != null) {
                    EmployeeBean.DataBean data = body.getData();
                    ArrayList<EmployeeBean.DataBean.SlistBean> slist = data.getSlist();
                    // An empty slist is reported as a failure that carries the reply as JSON.
                    if (!slist.isEmpty()) {
                        // The reply's position and department levels are kept before the rows are
                        // built.
                        mTime = data.getNowDate();
                        mPosId = data.getPosId();
                        posFlag = data.getPosFlag();
                        mDvpL1 = data.getDvpL1();
                        mDvpL2 = data.getDvpL2();
                        mDvpL3 = data.getDvpL3();
                        solverAttenData(data.getSlist(), false);
                    } else {
                        onGetDataListener.onFail("body 为空" + new Gson().toJson(response.body()));
                    }
                } else {
                    onGetDataListener.onFail(body == null ? "请求接口失败" + response.code() : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<EmployeeBean> call, Throwable t) {
                // Network errors report the throwable's message after a fixed prefix.
                onGetDataListener.onFail("请求接口失败" + t.getMessage());
            }
        });

    }

    /**
     * 检查复核预约车次
     *
     * @param pagId
     * @param ctime
     * @param onCheckListener
     */
    public void checkBK(String pagId, String ctime, final EmployeeListPresenter.OnCheckListener onCheckListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pagId", pagId);
        map.put("ctime", ctime);
        // The signature covers pagId and ctime, so it is added only after both are in the map.
        map.put("appSign", MD5ChangeUtile.getSginString(new String[]{"pagId", "ctime"}, map));
        ServiceFactory.getService().checkBKTour(map).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean body = response.body();
                if (body != null) {
                    String msg = body.getMsg();
                    int status = body.getStatus();
                    // Only status 0 counts as a pass; any other status hands the server message to
                    // onCheckFail.
                    if (status == 0) {
                        onCheckListener.onCheck();
                    } else {
                        onCheckListener.onCheckFail(msg);
                    }
                } else {
                    onCheckListener.onCheckFail("");
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                // A network failure, like a reply without a body, gives an empty message, and the
                // presenter skips the toast when the message is empty.
                onCheckListener.onCheckFail("");
            }
        });
    }

    /**
     * 确认选择的车次
     *
     * @param infos            确认接口需要的参数
     * @param onConfirmListener 监听回调
     */
    public void confirmBk(Map<String, String> infos, final EmployeeListPresenter.OnConfirmListener onConfirmListener) {
        // infos is sent as given; nothing is added or signed here.
        ServiceFactory.getService().confirmPag(infos).enqueue(new Callback<ConfirmPagDriveBean>() {
            @Override
            public void onResponse(Call<ConfirmPagDriveBean> call, Response<ConfirmPagDriveBean> response) {
                ConfirmPagDriveBean body = response.body();
                if (body != null) {
                    int status = body.getStatus();
                    // Only status 0 reaches the listener; other statuses and failures end in a
                    // toast, so the caller gets no failure callback.
                    if (status == 0) {
                        onConfirmListener.onConfirm(body);
                    } else {
                        Toast.makeText(App.getInstance(), body.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A missing body is routed to onFailure with a null throwable, which only
                    // shows the generic toast.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ConfirmPagDriveBean> call, Throwable t) {
                Toast.makeText(App.getInstance(), "请求接口失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps a Callable as an Observable that emits its one result with onNext and never calls
     * onCompleted; an exception from the Callable is dropped, so subscribers then receive nothing.
     */
    private static <T> Observable<T> makeObservable(final Callable<T> func) {
        return Observable.create(
                new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(final Subscriber<? super T> subscriber) {
                        try {
                            subscriber.onNext(func.call());
                        } catch (Exception ex) {
                        }
                    }
                });
    }

    /**
     * Reads the stored employees for mType on a new thread and delivers them on the main thread; a
     * non-empty list goes to solverAttenData with ifFromDataBase true, which builds no rows on
     * that path.
     */
    private void getEmployee() {
        makeObservable(new Callable<ArrayList<EmployeeBean.DataBean.SlistBean>>() {
            @Override
            public ArrayList<EmployeeBean.DataBean.SlistBean> call() {
                return EmployeeDao.getUsers(mType);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<EmployeeBean.DataBean.SlistBean>>() {
            @Override
            public void call(ArrayList<EmployeeBean.DataBean.SlistBean> reports) {
                if (!reports.isEmpty()) {
                    solverAttenData(reports, true);
                }
            }
        });
    }

    /**
     * 加工 联系人数据
     *
     * @param data
     * @param ifFromDataBase
     */
    private void solverAttenData(final ArrayList<EmployeeBean.DataBean.SlistBean> data, boolean ifFromDataBase) {
        // Each entry becomes a type-0 row with its pinyin, and the first entry for each new first
        // letter also adds a type-1 header row; both lists are then sorted and passed to the
        // listener. With ifFromDataBase true nothing is built or reported.
        ContactInfo contactInfo;
        ContactInfo contactInfoLetter;
        if (!ifFromDataBase) {
            // Each load replaces the rows and letters of the one before.
            mContacts.clear();
            mLetters.clear();
            for (int i = 0; i < data.size(); i++) {
                String name = data.get(i).getName();
                String pinName = PinyinUtil.chineseWordToPinyin(name);
                // letter is taken before the "#" rewrite below, so a name whose pinyin is exactly
                // "#" is grouped under "#".
                letter = pinName.substring(0, 1);
                // When the pinyin is just "#", the row's pinyin becomes "#" followed by the raw
                // name, so such names keep distinct keys.
                if (pinName.equals("#")) {//判断name是否为英文
                    pinName = "#" + data.get(i).getName();
                }
                String depname = data.get(i).getDepname();
                int id = data.get(i).getId();
                String photo = data.get(i).getPhoto();
                String depLevel2Id = data.get(i).getDepLevel2Id();
                String depLevel3Id = data.get(i).getDepLevel3Id();

                contactInfo = new ContactInfo(name, pinName, 0, depname, id, photo, depLevel2Id, depLevel3Id);
                mContacts.add(contactInfo);
                // A letter already seen in this load gets no second header.
                if (!mLetters.contains(letter)) {
                    mLetters.add(letter);
                    // Header rows carry only the letter, with null department fields and id 0. For
                    // example, two names whose pinyin starts with "z" give two person rows plus
                    // one "z" header.
                    contactInfoLetter = new ContactInfo(letter, letter, 1, null, 0, null, null, null);
                    mContacts.add(contactInfoLetter);
                }
            }
            // Sorting runs after all rows are added, so the final order follows ContactInfo's
            // ordering, not the order of the reply.
            Collections.sort(mLetters);
            Collections.sort(mContacts);
            // Skipped after cancel, so a reply that arrives after the presenter is destroyed still
            // builds the lists but notifies no one.
            if (mAttenListener != null)
                mAttenListener.onSucess(mContacts, mLetters);

        }
    }

    @Override
    public void deleteAll() {
        // Deletes stored employees for the type of the latest load on a new thread, then completes
        // on the main thread; only onCompleted reports, so an error produces no callback.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                EmployeeDao.deleteAll(mType);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                // mDeleteListener is set only through setDeleteListener and is cleared by cancel.
                if (mDeleteListener != null)
                    mDeleteListener.onDelete();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer result) {
            }
        });
    }


    /**
     * 设置删除回调接口
     *
     * @param onDeleteAll
     */
    public void setDeleteListener(EmployeeListPresenter.OnDeleteAll onDeleteAll) {
        mDeleteListener = onDeleteAll;
    }

    /**
     * Drops both stored listeners so pending network and database work stops reporting to them;
     * per-call listeners of loadFromAttendence failures, checkBK and confirmBk are not affected.
     */
    public void cancel() {
        mDeleteListener = null;
        mAttenListener = null;
    }
}
