/*
 * Sets and cancels system alarms that wake AlarmReceiver at the saved work-start and work-end
 * times. The constructor reads the on/off flags and the "hour:minute" times from SystemUtils once
 * into fields. addAlarm works from those fields, so a time saved later needs a new instance. Each
 * alarm has its own request code, so its PendingIntent can be replaced or cancelled on its own.
 * setAlarmState re-arms each alarm whose switch is on.
 */
package com.bm.usecar.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bm.usecar.app.App;
import com.bm.usecar.receiver.AlarmReceiver;

import java.util.Calendar;

public class AlarmUtils {

    private Context mContext;

    private boolean mWorkState;
    private boolean mAfterWorkState;
    /**
     * Hour and minute strings split from the saved times; they stay null when no time was stored.
     */
    private String mWorkHour,mWorkMinute;
    private String mWorkTime;
    private String mAfterworkHour,mAfterworkMinute;
    private String mAfterworkTime;



    /**
     * Request codes for the two PendingIntents. The same receiver intent with different codes
     * gives two independent alarms.
     */
    private static final int WORK_ALARM = 10086;
    private static final int AFTERWORK_ALARM = 10087;
    /**
     * The delivery window, one minute: 60*1000 = 60,000 ms. From Android 12 the system may widen a
     * window shorter than 10 minutes to 10; an exact alarm there needs a permission the app does
     * not hold.
     */
    private static final long INTERVAL = 60*1000;

    public AlarmUtils(Context context) {
        mContext = context;
        // Loading happens in the constructor so addAlarm can use the fields straight away.
        getSate(context);
    }

    private void getSate(Context context) {
        mWorkState = SystemUtils.getBoolean(context, "workState");
        mAfterWorkState = SystemUtils.getBoolean(context, "afterworkState");

        mWorkTime = SystemUtils.getString(context, "workTime");
        if (mWorkTime != null) {
            String [] split = mWorkTime.split(":");
            mWorkHour = split[0];
            mWorkMinute = split[1];
        }
        mAfterworkTime = SystemUtils.getString(context, "afterworkTime");
        if (mAfterworkTime != null) {
            String [] split = mAfterworkTime.split(":");
            mAfterworkHour = split[0];
            mAfterworkMinute = split[1];
        }
    }

    /**
     *
     * @param isWork  是否为上班闹钟
     * @param state  是否开启闹钟
     */

    public void addAlarm(boolean isWork,boolean state) {
        if (state){
            int requestCode = WORK_ALARM;
            Calendar calendar = Calendar.getInstance();
            calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            calendar.get(Calendar.MILLISECOND);

            if (isWork){
                // If today's target time has passed or is this minute, the alarm goes to tomorrow.
                // At 18:00 with "18:00", the hours match and 0 >= 0, so it is set for 18:00 the
                // next day.
                if (hour > Integer.parseInt(mWorkHour)
                        || (hour == Integer.parseInt(mWorkHour) && minute >= Integer.parseInt(mWorkMinute))){
                    calendar.add(Calendar.DATE, 1); //+1天
                    calendar.get(Calendar.DAY_OF_MONTH);
                }
                calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(mWorkHour));
                calendar.set(Calendar.MINUTE,Integer.parseInt(mWorkMinute));
                calendar.set(Calendar.SECOND,0);
            }else {
                requestCode = AFTERWORK_ALARM;
                if (hour > Integer.parseInt(mAfterworkHour)
                        || (hour == Integer.parseInt(mAfterworkHour) && minute >= Integer.parseInt(mAfterworkMinute))){
                    calendar.add(Calendar.DATE, 1); // +1天
                    calendar.get(Calendar.DAY_OF_MONTH);
                }
                calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(mAfterworkHour));
                calendar.set(Calendar.MINUTE,Integer.parseInt(mAfterworkMinute));
                calendar.set(Calendar.SECOND,0);
            }

            Intent intent = new Intent(mContext, AlarmReceiver.class);
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code.
            // Re-adding an alarm therefore replaces the old schedule instead of leaving a second
            // one.
            PendingIntent pi = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // From KitKat on, set may be delivered inexactly, so setWindow is used to bound the
            // delay; older versions keep set, which is exact there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setWindow may fire anywhere within INTERVAL after the start time. That is a
                // delivery window, not a repeat.
                am.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, pi);
            }else {
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
            }
        }else{
            int requestCode = WORK_ALARM;
            if (!isWork){
                requestCode = AFTERWORK_ALARM;
            }
            Intent intent = new Intent(mContext, AlarmReceiver.class);
            // The cancel path rebuilds a PendingIntent with the same receiver and request code as
            // when the alarm was set, so AlarmManager.cancel matches it.
            PendingIntent pi = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pi);
        }
    }

    public void setAlarmState() {
        // The flags are read fresh, and a new instance is built on the application context. Times
        // therefore come from current storage, not from this object's fields.
        boolean workState = SystemUtils.getBoolean(App.getInstance(), "workState");
        boolean afterworkState = SystemUtils.getBoolean(App.getInstance(), "afterworkState");
        AlarmUtils alarmUtils = new AlarmUtils(App.getInstance());
        if (workState) {
            alarmUtils.addAlarm(true, true);
        }
        if (afterworkState) {
            alarmUtils.addAlarm(false, true);
        }
    }
}
