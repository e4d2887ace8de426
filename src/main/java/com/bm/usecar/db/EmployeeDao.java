/*
 * Caches employee lists in the local SQLite database and reads them back. A string flag chooses
 * the table: "1" selects the employee table, and any other value, null included, selects the
 * employeeplan table. Writing either bulk-inserts a list or merges it by id, depending on whether
 * a sync time is stored for that table. Reading rebuilds beans from the rows by column position,
 * and clearing empties one table. Each call opens its own helper and writable database, so no
 * state is kept between calls.
 */
package com.bm.usecar.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bm.usecar.app.App;
import com.bm.usecar.bean.EmployeeBean;
import com.bm.usecar.constant.Constant;
import com.bm.usecar.util.SystemUtils;

import java.util.ArrayList;

public class EmployeeDao {

    // update 为 "1" 时读取 employee 表，否则读取 employeeplan 表
    public static ArrayList<EmployeeBean.DataBean.SlistBean> getUsers(String update) {
        ArrayList<EmployeeBean.DataBean.SlistBean> users = new ArrayList<EmployeeBean.DataBean.SlistBean>();
        EmployeeDBHelper dbHelper = new EmployeeDBHelper(App.getInstance());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        // TextUtils.equals copes with null, so a null flag falls through to the plan table.
        if(TextUtils.equals(update, "1")){
            cursor = db
                    .rawQuery(
                            "select * from " + Constant.TABLE,
                            null);
        }else {
            cursor = db
                    .rawQuery(
                            "select * from " + Constant.TABLEPLAN,
                            null);
        }

        EmployeeBean.DataBean.SlistBean userBean = null;
        // An empty table yields an empty list rather than null.
        while (cursor.moveToNext()) {

            // 列顺序: id, name, depname, photo, supid, bomid
            userBean = new EmployeeBean.DataBean.SlistBean();
            // These positions rely on select * returning columns in the onCreate order. A photo
            // that save left out reads back as null.
            userBean.setId(cursor.getInt(0));
            userBean.setName(cursor.getString(1));
            userBean.setDepname(cursor.getString(2));
            userBean.setPhoto(cursor.getString(3));
            userBean.setDepLevel2Id(cursor.getString(4));
            userBean.setDepLevel3Id(cursor.getString(5));

            users.add(userBean);
        }

        cursor.close();
        return users;
    }

    /**
     * 保存员工列表
     *
     * @param contactList
     */
    public static void save(ArrayList<EmployeeBean.DataBean.SlistBean> contactList,String update) {
        EmployeeBean.DataBean.SlistBean slistBean = null;
        EmployeeDBHelper dbHelper = new EmployeeDBHelper(App.getInstance());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Nothing in this class writes TIME_UPDATE or TIME_UPDATEPLAN, so the switch from bulk
        // insert to merge depends on the caller storing a sync time after the first load.
        if(TextUtils.equals(update, "1")) {
            String time = SystemUtils.getString(App.getInstance(), Constant.TIME_UPDATE);
            if(TextUtils.isEmpty(time)){
                // On the bulk path each bean is inserted as it stands. If the list holds an id
                // twice, or the table already has it, the primary key makes insert return -1 and
                // the earlier row is kept. contactList must not be null.
                for (int i = 0; i < contactList.size(); i++) {
                    slistBean = contactList.get(i);
                    ContentValues values = new ContentValues();
                    values.put("id", slistBean.getId());
                    values.put("name", slistBean.getName());
                    values.put("depname", slistBean.getDepname());
                    // An empty photo is left out, so that column stays null instead of holding an
                    // empty string.
                    if (!TextUtils.isEmpty(slistBean.getPhoto())) {
                        values.put("photo", slistBean.getPhoto());
                    }
                    values.put("supid", slistBean.getDepLevel2Id());
                    values.put("bomid", slistBean.getDepLevel3Id());
                    // Each insert commits on its own, so a failure partway through leaves the rows
                    // already written in place.
                    db.insert(Constant.TABLE, null, values);
                }
            }else {
                for (int i = 0; i < contactList.size(); i++) {
                    slistBean = contactList.get(i);
                    int delflag = slistBean.getDelflag();
                    int id = slistBean.getId();
                    // On the merge path a delflag of 0 replaces the row. For id 42 this runs
                    // "delete from employee where id = 42" and then inserts. Because deleting a
                    // missing row does nothing, this also adds an id not yet stored. Any other
                    // delflag only deletes.
                    if (delflag == 0) {
                        db.execSQL("delete from " + Constant.TABLE + " where id = " + id);
                        ContentValues values = new ContentValues();
                        values.put("id", id);
                        values.put("name", slistBean.getName());
                        values.put("depname", slistBean.getDepname());
                        if (!TextUtils.isEmpty(slistBean.getPhoto())) {
                            values.put("photo", slistBean.getPhoto());
                        }
                        values.put("supid", slistBean.getDepLevel2Id());
                        values.put("bomid", slistBean.getDepLevel3Id());
                        db.insert(Constant.TABLE, null, values);
                    } else {
                        db.execSQL("delete from " + Constant.TABLE + " where id = " + id);
                    }
                }
            }

        }else {
            String time = SystemUtils.getString(App.getInstance(), Constant.TIME_UPDATEPLAN);
            if(TextUtils.isEmpty(time)){
                for (int i = 0; i < contactList.size(); i++) {
                    slistBean = contactList.get(i);
                    ContentValues values = new ContentValues();
                    values.put("id", slistBean.getId());
                    values.put("name", slistBean.getName());
                    values.put("depname", slistBean.getDepname());
                    if (!TextUtils.isEmpty(slistBean.getPhoto())) {
                        values.put("photo", slistBean.getPhoto());
                    }
                    values.put("supid", slistBean.getDepLevel2Id());
                    values.put("bomid", slistBean.getDepLevel3Id());
                    db.insert(Constant.TABLEPLAN, null, values);
                }
            }else {
                for (int i = 0; i < contactList.size(); i++) {
                    slistBean = contactList.get(i);
                    // Runs the same merge on the plan table, but keyed on posFlag: 0 keeps or adds
                    // the row, and any other value removes it.
                    int posFlag = slistBean.getPosFlag();
                    int id = slistBean.getId();
                    if (posFlag == 0) {
                        db.execSQL("delete from " + Constant.TABLEPLAN + " where id = " + id);
                        ContentValues values = new ContentValues();
                        values.put("id", id);
                        values.put("name", slistBean.getName());
                        values.put("depname", slistBean.getDepname());
                        if (!TextUtils.isEmpty(slistBean.getPhoto())) {
                            values.put("photo", slistBean.getPhoto());
                        }
                        values.put("supid", slistBean.getDepLevel2Id());
                        values.put("bomid", slistBean.getDepLevel3Id());
                        db.insert(Constant.TABLEPLAN, null, values);
                    } else {
                        db.execSQL("delete from " + Constant.TABLEPLAN + " where id = " + id);
                    }
                }
            }
        }
    }

    /**
     * 删除所有数据
     */
    public static void deleteAll(String update) {
        EmployeeDBHelper dbHelper = new EmployeeDBHelper(App.getInstance());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(TextUtils.equals(update, "1")) {
            // With a null where clause every row goes, but the table itself remains. The stored
            // sync times are untouched, so a later save still takes the merge path if a time was
            // set.
            db.delete(Constant.TABLE, null, null);
        }else {
            db.delete(Constant.TABLEPLAN, null, null);
        }
    }

}
