package com.bm.usecar.push;

import android.content.Context;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Sets the push alias (the user id) after login, so pushes can be addressed to the user. The
 * sequence number only tells the calls apart in the log.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "JPush";
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void setAlias(Context context, final int sequence, String alias) {
        JPushInterface.setAlias(context.getApplicationContext(), alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                Log.d(TAG, "[TagAliasOperatorHelper] sequence " + sequence + ", alias " + alias + ", code " + code);
            }
        });
    }
}
