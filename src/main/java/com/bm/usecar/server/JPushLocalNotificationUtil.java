/*
 * Schedules and cancels JPush local notifications that remind the user at the saved work-start and
 * work-end times. Both times are read from SystemUtils as "hour:minute" strings under "workTime"
 * and "afterworkTime". initLocalNotification turns the chosen time into its next upcoming moment
 * and passes it to setLocalNotification, or removes the pending notification by id.
 * reStartLocalNotification re-arms each reminder whose "workState" or "afterworkState" switch is
 * on. Each reminder always uses its own fixed id, so scheduling or removing it again targets the
 * same entry.
 */
package com.bm.usecar.server;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.bm.usecar.app.App;
import com.bm.usecar.util.SystemUtils;

import java.util.Calendar;
import java.util.Date;

public class JPushLocalNotificationUtil {

    /**
     * Notification ids: the start and end reminders use different ones so each can be replaced or
     * removed without touching the other.
     */
    public static final int BEFOREWORK = 11111111; // 上班前
    public static final int AFTERWORK = 22222222; // 下班前

    /**
     *  重新开启闹钟
     */
    public static void reStartLocalNotification(Context context) {
        // The switch flags are read through the application instance, while initLocalNotification
        // reads the times through the context passed in.
        boolean workState = SystemUtils.getBoolean(App.getInstance(), "workState");
        boolean afterworkState = SystemUtils.getBoolean(App.getInstance(), "afterworkState");
        if (workState) {  //  开关为开启状态，才设置闹钟
            initLocalNotification(context, true, true);
        }
        if (afterworkState) {
            initLocalNotification(context, false, true);
        }
    }

    /**
     * @param isWork  是否为上班打卡
     * @param state   是否开启闹钟
     */
    public static void initLocalNotification(Context context, boolean isWork, boolean state) {
        // Both saved times are parsed whichever reminder is asked for. When a key holds no value,
        // the parts stay empty strings.
        String workHour = "", workMinute = "";
        String workTime = SystemUtils.getString(context, "workTime");
        if (workTime != null) {
            // Expects "hour:minute". For example, "08:30" splits into "08" and "30", and parseInt
            // later reads "08" as 8.
            String[] split = workTime.split(":");
            workHour = split[0];
            workMinute = split[1];
        }
        String afterworkHour = "", afterworkMinute = "";
        String afterworkTime = SystemUtils.getString(context, "afterworkTime");
        if (afterworkTime != null) {
            String[] split = afterworkTime.split(":");
            afterworkHour = split[0];
            afterworkMinute = split[1];
        }
        // Starts at the work-start id; only the end-of-work branches switch it.
        int notifactionId = BEFOREWORK;
        if (state) {

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            if (isWork) {   //  开启上班前的闹钟
                // If today's target time has already arrived, including this very minute, the
                // reminder moves to tomorrow. At 09:15 with "08:30", 9 > 8, so the date goes +1
                // and fires at 08:30 next day; at 07:00 it stays today.
                if (hour > Integer.parseInt(workHour)
                        || (hour == Integer.parseInt(workHour) && minute >= Integer.parseInt(workMinute))) {
                    calendar.add(Calendar.DATE, 1);
                }
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(workHour));
                calendar.set(Calendar.MINUTE, Integer.parseInt(workMinute));
                // Seconds are zeroed so the reminder lands on the minute; milliseconds keep the
                // current value.
                calendar.set(Calendar.SECOND, 0);
            } else {
                notifactionId = AFTERWORK;
                if (hour > Integer.parseInt(afterworkHour)
                        || (hour == Integer.parseInt(afterworkHour) && minute >= Integer.parseInt(afterworkMinute))) {
                    calendar.add(Calendar.DATE, 1);
                }
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(afterworkHour));
                calendar.set(Calendar.MINUTE, Integer.parseInt(afterworkMinute));
                calendar.set(Calendar.SECOND, 0);
            }
            setLocalNotification(context, notifactionId, calendar.getTimeInMillis());

        } else {

            // With state false, no time is computed; only the pending notification with the
            // matching id is removed.
            if (isWork) {
                removeLocalNotification(context, notifactionId);
            } else {
                notifactionId = AFTERWORK;
                removeLocalNotification(context, notifactionId);
            }
        }
    }

    /**
     * 设置闹钟
     * @param notifactionId 通知ID
     * @param timeInMillis  通知时间
     */
    public static void setLocalNotification(Context context, int notifactionId, long timeInMillis) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0L);  // 通知样式
        ln.setContent("该打卡了");  //  通知内容
        ln.setTitle("示例公司");   //  通知标题
        ln.setNotificationId(notifactionId);   //  通知ID
        // The Date is built from the epoch milliseconds computed by initLocalNotification.
        Date date = new Date();
        date.setTime(timeInMillis);
        ln.setBroadcastTime(date);  // 通知时间
        JPushInterface.addLocalNotification(context.getApplicationContext(), ln);
    }

    /**
     *   移除闹钟
     * @param notifactionId 通知ID
     */
    public static void removeLocalNotification(Context context, int notifactionId) {
        JPushInterface.removeLocalNotification(context.getApplicationContext(), notifactionId);
    }

}
