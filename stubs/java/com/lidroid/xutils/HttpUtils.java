// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (xUtils 2 is not served): download only,
// done with OkHttp on a background thread, callbacks on the main thread. autoResume continues a
// partial file with a Range request; autoRename is not followed (the file keeps the given name).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * This returns nothing, while xUtils 2's download returns an HttpHandler through which the
     * transfer can be cancelled; here a started download always runs until it ends or fails.
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    long have = autoResume && file.exists() ? file.length() : 0;
                    Request.Builder request = new Request.Builder().url(url);
                    if (have > 0) {
                        request.header("Range", "bytes=" + have + "-");
                    }
                    try (Response response = client.newCall(request.build()).execute()) {
                        if (!response.isSuccessful()) {
                            fail(new HttpException(response.code() + " " + response.message()), callBack);
                            return;
                        }
                        boolean append = have > 0 && response.code() == 206;
                        final long total = response.body().contentLength() + (append ? have : 0);
                        long current = append ? have : 0;
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(file, append)) {
                            byte[] buf = new byte[8192];
                            long step = -1;
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                                current += n;
                                final long now = current;
                                if (total > 0 && current * 100 / total != step) {
                                    step = current * 100 / total;
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack.onLoading(total, now, false);
                                        }
                                    });
                                }
                            }
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<File>(file));
                            }
                        });
                    }
                } catch (Exception e) {
                    fail(new HttpException(e), callBack);
                }
            }
        }).start();
    }

    private void fail(final HttpException e, final RequestCallBack<File> callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
