/*
 * On a boot broadcast, calls AlarmUtils.setAlarmState so the stored reminders are scheduled again
 * after restart.
 */
package com.bm.usecar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bm.usecar.util.AlarmUtils;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //开机广播
        new AlarmUtils(context).setAlarmState();
    }
}
