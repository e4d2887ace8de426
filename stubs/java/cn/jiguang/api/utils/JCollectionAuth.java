// Stand-in for JCore's cn.jiguang.api.utils.JCollectionAuth (not served): the user's consent.
// Until it is given, JPushInterface.init registers nothing; giving it finishes a pending init.
package cn.jiguang.api.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
        JPushInterface.prefs(context).edit().putBoolean("auth", auth).apply();
        if (auth && JPushInterface.prefs(context).getBoolean("inited", false)) {
            JPushInterface.init(context);
        }
    }
}
