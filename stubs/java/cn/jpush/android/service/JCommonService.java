// Stand-in for JCore's cn.jpush.android.service.JCommonService (not served): the service the app
// extends (push.PushService). The local stand-in needs no connection, so it binds nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
