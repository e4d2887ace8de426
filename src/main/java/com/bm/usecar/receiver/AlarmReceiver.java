package com.bm.usecar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bm.usecar.activity.my.AlarmActivity;
import com.bm.usecar.util.AlarmUtils;
import com.bm.usecar.util.LogUtil;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.showLog("服务到了");
        Intent msgIntent = new Intent(context, AlarmActivity.class);
        // Required because a receiver's context is not an activity; without this flag Android
        // refuses to start the activity.
        msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(msgIntent);
        // The alarm is set once (AlarmUtils.addAlarm); the reminders still on are set again for
        // their next day.
        new AlarmUtils(context).setAlarmState();

    }
}
