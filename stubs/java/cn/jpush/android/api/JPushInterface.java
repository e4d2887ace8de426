// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush SDK is not served): a local
// push service. Calls answer on the device: init gives a stable local registration id and sends the
// REGISTRATION broadcast (once consent is given, see JCollectionAuth), setAlias keeps the alias and
// calls back, local notifications are posted at their time through AlarmManager.
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.LocalNotificationReceiver;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    private static final String CHANNEL = "jpush_local";
    private static boolean debug;

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        SharedPreferences p = prefs(context);
        p.edit().putBoolean("inited", true).apply();
        if (!p.getBoolean("auth", true)) {
            return;
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent(ACTION_REGISTRATION_ID).addCategory(pkg).setPackage(pkg)
                .putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context));
        if (debug) {
            Log.d("JPush", "registered, id " + getRegistrationID(context));
        }
        context.sendBroadcast(intent);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences p = prefs(context);
        String id = p.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            p.edit().putString("registrationId", id).apply();
        }
        return id;
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This always reports success code 0 without reaching any server, unlike
                    // JPush, whose callback carries the server's result.
                    callback.gotResult(0, alias, Collections.<String>emptySet());
                }
            });
        }
    }

    public static void setBadgeNumber(Context context, int num) {
        prefs(context).edit().putInt("badge", num).apply();
    }

    public static void addLocalNotification(Context context, JPushLocalNotification n) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .putExtra("id", (int) n.getNotificationId())
                .putExtra("title", n.getTitle()).putExtra("content", n.getContent());
        am.set(AlarmManager.RTC_WAKEUP, n.getBroadcastTime(), pending(context, (int) n.getNotificationId(), intent));
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending(context, (int) notificationId, new Intent(context, LocalNotificationReceiver.class)));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) notificationId);
    }

    private static PendingIntent pending(Context context, int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Posts a notification now unless push is stopped (called by LocalNotificationReceiver). */
    public static void notify(Context context, int id, String title, String content) {
        if (prefs(context).getBoolean("stopped", false)) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "通知", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        b.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(content).setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            b.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, b.build());
    }
}
