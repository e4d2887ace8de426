/*
 * Downloads the launch image when its address differs from the one downloaded last time, and
 * writes it to one fixed file in the app's external files directory. The new address is stored in
 * preferences only after the file is written, so a later call with the same address skips the
 * request. The request runs asynchronously through Retrofit's enqueue. A failure is ignored and
 * leaves the stored address unchanged, so the next call tries again.
 */
package com.bm.usecar.util;

import android.text.TextUtils;

import com.bm.usecar.app.App;
import com.bm.usecar.retrofit.ServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LauncherDownUtils {
    public void download(final String downloadedUrl, final String imageUri) {
        // TextUtils.equals treats two nulls as equal, so when both are null no request is made.
        if (!TextUtils.equals(downloadedUrl, imageUri)) {
            ServiceFactory.getService().launcherImg(imageUri).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ResponseBody body = response.body();
                    // Retrofit gives a null body for unsuccessful responses, so an error status
                    // saves nothing and keeps the old address.
                    if (body != null && savePic(body)) {
                        SystemUtils.saveString(App.getInstance(),"launchImageUrl",imageUri);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    private boolean savePic(ResponseBody body) {
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len;
        FileOutputStream fos = null;
        // 储存下载文件的目录
        try {
            // The file name is always the same, so each download overwrites the previous image.
            File file = new File(App.getInstance().getExternalFilesDir(null) + File.separator + "launcher" + ".jpg");
            body.contentLength();
            is = body.byteStream();
            fos = new FileOutputStream(file);
            // Copies the stream in 4096-byte chunks until read() returns -1 at the end of the
            // stream.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // a failed close counts as a failed save
            is.close();
            fos.close();
            return true;
        } catch (Exception e) {

        } finally {
            // Runs on both the success and the failure path. Errors while closing are swallowed
            // here, so they cannot change the result.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        // Any exception during the write ends here, so the image address is not recorded.
        return false;
    }
}
