// Part of the JPush stand-in (the JPush SDK is not served): receives the alarm set by
// JPushInterface.addLocalNotification and posts the notification.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JPushInterface.notify(context, intent.getIntExtra("id", 0),
                intent.getStringExtra("title"), intent.getStringExtra("content"));
    }
}
