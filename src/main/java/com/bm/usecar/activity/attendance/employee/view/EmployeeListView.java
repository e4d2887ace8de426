/*
 * Callbacks through which EmployeeListPresenter pushes loaded, filtered and picked employees and
 * scroll targets back to the screen.
 */
package com.bm.usecar.activity.attendance.employee.view;

import com.bm.usecar.bean.ContactInfo;

import java.util.ArrayList;

public interface EmployeeListView {
    /**
     * 成功
     */
    void onSucess(ArrayList<ContactInfo> list, ArrayList<String> index);

    /**
     * 查询完毕
     */
    void finishFilter(ArrayList<ContactInfo> list, boolean b);
    /**
     * 添加布局
     */
    void addView(ContactInfo contactInfo);

    void moveToPosition(int position);

}
