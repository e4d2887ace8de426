/*
 * Opens the local SQLite file named by Constant.DB and, when that file is first created, builds
 * the two employee tables that EmployeeDao reads and writes.
 */
package com.bm.usecar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bm.usecar.constant.Constant;

public class EmployeeDBHelper extends SQLiteOpenHelper {
    public EmployeeDBHelper(Context context) {
        // At version 1, onCreate runs only when the file does not exist yet, so a changed schema
        // reaches existing installs only if this number is raised.
        super(context, Constant.DB, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The columns carry no type, so SQLite keeps each value as given. The primary key on id
        // makes an insert with an existing id fail, which EmployeeDao works around by deleting
        // before reinserting.
        db.execSQL("CREATE TABLE " + Constant.TABLE + "(id primary key , name,depname,photo,supid,bomid)");
        db.execSQL("CREATE TABLE " + Constant.TABLEPLAN + "(id primary key , name,depname,photo,supid,bomid)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("ALTER TABLE person ADD balance");
    }

    // Both tables live in the one database file, Constant.DB, so either call deletes that file.
    public boolean deleteDatabase(Context context) {
        return context.deleteDatabase(Constant.DB);
    }

    public boolean deleteDatabasePlan(Context context) {
        return context.deleteDatabase(Constant.DB);
    }
}
