/*
 * Contract for the employee list source: one call loads employees of a type and reports through a
 * listener, the other deletes stored employees.
 */
package com.bm.usecar.activity.attendance.employee.model;

import com.bm.usecar.activity.attendance.employee.presenter.EmployeeListPresenter;

public interface EmployeeListModel {
    void loadFromAttendence(String userId, String timeUpdate, String type,
                            String posId,String dvpL1, String dvpL2, String dvpL3,
                            EmployeeListPresenter.OnGetDataListener onGetDataListener);
    void deleteAll();

}
