/*
 * Splash screen that shows a launch image, checks for an app update and then routes the user
 * onward. init starts two asynchronous requests: the version check and the launch-image data.
 * Their responses may arrive in either order. If the server's version string differs from the
 * installed one, an update dialog appears and mHaveNew is set. From then on, the image callbacks
 * stop navigating away, and the user either downloads the APK (permission check, progress dialog,
 * install) or cancels to login. Otherwise the image response routes to LoginActivity or
 * MainActivity, right away or 2 s later. Download callbacks and the delayed STARTLOGIN all reach
 * the UI through mHandler.
 */
package com.bm.usecar.activity.functionModule;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.usecar.R;
import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.login.LoginActivity;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.LauncherBean;
import com.bm.usecar.bean.VersionBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.LauncherDownUtils;
import com.bm.usecar.util.LogUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.MessageDeleteUtil;
import com.bm.usecar.util.SystemUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_launch, parent = R.id.fl_content, isTitle = false, isFull = false)
public class LaunchActivity extends BaseFragmentActivity {

    /**
     * Holder for injected views; sv_launch only gets a background drawable here and is never given
     * an image URI.
     */
    class Views {

        SimpleDraweeView sv_launch;
    }

    @InjectAll
    protected Views views;

    /**
     * Target file for the downloaded update, created in startDownLoad and handed to the installer
     * when PGSUCCESS arrives.
     */
    private File apk;
    /**
     * Download URL taken from the version response; if it is empty, confirming the dialog only
     * shows a toast.
     */
    private String mUrl;
    /**
     * Created anew in startDownLoad; the PG, PGSUCCESS and PGERROR cases use it, so they must only
     * be posted after a download has started.
     */
    private ProgressDialog pd;
    /**
     * Codes for messages sent to mHandler; PG carries the percent under the bundle key "progres".
     */
    private static final int PG = 201;

    private static final int PGSUCCESS = 202;

    private static final int PGERROR = 203;

    private static final int STARTLOGIN = 204;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * result.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_SK = 102;

    /**
     * Sent as the "type" parameter of the version check and included in its signature.
     */
    private String TYPE = "1";

    /**
     * Becomes true once the update dialog is shown, so that a later launch-image response cannot
     * finish this screen while the user decides.
     */
    private boolean mHaveNew = false;

    /**
     * Created as a field on the UI thread, so messages posted from the download callbacks are
     * handled on the main thread, where touching the dialog is allowed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PG:
                    int progres = msg.getData().getInt("progres", 0);
                    pd.setProgress(progres);
                    break;
                case PGSUCCESS:
                    pd.dismiss();
                    finish();
                    IntentUtil.installApk(LaunchActivity.this, apk);
                    break;
                case PGERROR:
                    showToast("下载新版本失败");
                    pd.dismiss();
                    // A failed download shows the update dialog again, so the user can retry or
                    // cancel to login.
                    mUtil.show();
                    break;
                case STARTLOGIN:
                    startLogin();
                    break;
            }
        }
    };

    /**
     * Created in showDialog; the permission-denied and download-failure paths show it again.
     */
    private MessageDeleteUtil mUtil;

    @Override
    public void init() {
        super.init();
        hideTop();
        // Both requests are asynchronous; navigation is driven by whichever response settles it,
        // and mHaveNew decides which one wins.
        requestCheckVersion();
        requestPictureData();
    }

    /**
     * 检查版本
     */
    private void requestCheckVersion() {

        HashMap<String, String> params = new HashMap<>();
        params.put("type", TYPE);
        // The signature is computed over the "type" key, so it must be added after that value is
        // put into params.
        params.put("appSign", MD5ChangeUtile.getSginString(new String[]{"type"}, params));

        ServiceFactory.getService().checkVersion(params).enqueue(new Callback<VersionBean>() {
            @Override
            public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                VersionBean body = response.body();
                if (null != body) {
                    resolverVersion(body);
                }
            }

            // A failed version check does nothing; the launch-image callback alone then decides
            // navigation.
            @Override
            public void onFailure(Call<VersionBean> call, Throwable t) {

            }
        });
    }

    /**
     * 版本比对
     */
    private void resolverVersion(VersionBean body) {

        // Versions are compared as plain strings, so only an exact match skips the update prompt.
        String version = SystemUtils.getVersion(this);
        int status = body.getStatus();
        // Only status 0 is handled; any other status leaves the flow to the launch-image callback.
        switch (status) {
            case 0:
                VersionBean.DataBean data = body.getData();
                if (null != data) {
                    String versionCode = data.getVersion();
                    mUrl = data.getUrl();
                    if (!TextUtils.equals(version, versionCode)) {
                        //有新包更新
                        showDialog();
                    }
                }
                break;
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        // Runtime permission requests exist only from API 23; on older versions the permission is
        // granted at install time, so the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back asynchronously in onRequestPermissionsResult, which
                // re-enters requestPermission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_SK);
            } else {
                startDownLoad();
            }
        } else {
            startDownLoad();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_SK:
                // An empty grantResults (an interrupted request) counts as denial; on a grant,
                // requestPermission runs again, now sees the permission and starts the download.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermission();
                } else {
                    Toast.makeText(this, "请授予SD卡权限", Toast.LENGTH_SHORT).show();
                    // After a denial the update dialog is shown again rather than navigating,
                    // because mHaveNew is already true.
                    mUtil.show();
                }
                break;
        }
    }

    private void showDialog() {

        // Set before the dialog shows, so any launch-image response that arrives later will not
        // navigate.
        mHaveNew = true;

        mUtil = new MessageDeleteUtil(this);
        // If the image response came first, show() has already queued STARTLOGIN 2 s ahead; this
        // removes it so the dialog is not closed behind the user.
        mHandler.removeMessages(STARTLOGIN);

        mUtil.setOnSaveListener(new MessageDeleteUtil.OnSaveListener() {
            @Override
            public void onSave() {
                if (!TextUtils.isEmpty(mUrl)) {
                    requestPermission();
                } else {
                    showToast("下载地址不存在");
                }
            }

            @Override
            public void onCancel() {
                // Declining the update goes straight to the routing step, skipping any
                // launch-image delay.
                startLogin();
            }
        });
        mUtil.setText("发现新版本，是否立即下载更新？");
        mUtil.show();
    }


    /**
     * A stored "userId" that is empty or absent routes to LoginActivity; anything else routes to
     * MainActivity.
     */
    private void startLogin() {
        finish();
        if (TextUtils.isEmpty(SystemUtils.getString(this, "userId"))) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private void requestPictureData() {


        // The image shown now comes from launcher.jpg in the app's external files directory if it
        // exists and is non-empty, otherwise from the bundled mipmap. The network response below
        // does not change it on this screen.
        File file = new File(getExternalFilesDir(null) + File.separator + "launcher.jpg");
        if (file.exists() && file.length() > 0) {
            views.sv_launch.setBackground(Drawable.createFromPath(file.getAbsolutePath()));
        } else {
            views.sv_launch.setBackgroundResource(R.mipmap.launcher);
        }

        // Every path through this callback navigates unless mHaveNew is set: status 0 waits 2 s
        // via show(), while another status, a null body or a failure navigates at once.
        ServiceFactory.getService().launcher().enqueue(new Callback<LauncherBean>() {
            @Override
            public void onResponse(Call<LauncherBean> call, Response<LauncherBean> response) {
                LauncherBean body = response.body();
                if (null != body) {
                    int status = body.getStatus();
                    switch (status) {
                        case 0:
                            LauncherBean.Data data = body.getData();
                            show(data.getPhoto());
                            break;
                        default:
                            if (!mHaveNew) {
                                startLogin();
                            }
                            break;
                    }
                } else if (!mHaveNew) {
                    startLogin();
                }
            }

            @Override
            public void onFailure(Call<LauncherBean> call, Throwable t) {
                if (!mHaveNew) {
                    startLogin();
                }
            }
        });
    }

    /**
     * Schedules routing 2 s after the image data arrives, unless an update is pending, then gives
     * the stored "launchImageUrl" and the new URL to LauncherDownUtils.
     */
    private void show(String photo) {

        //路径
        String cachedUrl = SystemUtils.getString(this, "launchImageUrl");
        //网络加载
        String imageUrl = "https://images.example/img" + photo;

        if (!mHaveNew) {
            mHandler.sendEmptyMessageDelayed(STARTLOGIN, 2000);
        }

        LauncherDownUtils launcherDownUtils = new LauncherDownUtils();
        launcherDownUtils.download(cachedUrl, imageUrl);
    }

    /**
     * Builds a progress dialog that cannot be cancelled by back or outside touch, then prepares a
     * fresh APK file under external storage and downloads mUrl into it. Results go through
     * mHandler.
     */
    public void startDownLoad() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("正在下载");
        pd.setMessage("正在下载更新");
        pd.setProgress(0);
        pd.setCancelable(false);//不可取消
        pd.setCanceledOnTouchOutside(false);//点击外部不会消失
        pd.show();
        // Starts true so an existing directory counts as ready; only a failed mkdirs makes it
        // false.
        boolean f = true;
        File file=new File(Environment.getExternalStorageDirectory().getPath() + "/" + "示例单位" + "/apk");
        if (!file.exists()) {
            f=file.mkdirs();
        }
        System.out.println("f------------->"+f);
        if (f) {
            // Named by the current millisecond time, so each attempt writes a new file instead of
            // reusing an old one.
            apk = new File(file.getPath() + "/" + System.currentTimeMillis() + ".apk");
            LogUtil.showLog("docPath=========" + apk.getAbsolutePath());
            try {
                boolean p=true;
                // A freshly timestamped file normally does not exist yet, so createNewFile decides
                // p, and a false result aborts the download.
                if(!apk.exists()){
                    p=apk.createNewFile();
                }
                System.out.println("f1----------->"+p);
                if(p) {
                    HttpUtils http = new HttpUtils();
                    http.download(mUrl, apk.getAbsolutePath(), true, true, new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // Multiplied as long before dividing, so large byte counts do not
                            // overflow; for example, 512000 of 2048000 bytes gives 51200000 /
                            // 2048000 = 25 percent.
                            int progress = (int) ((current * 100) / total);
                            Message msg = new Message();
                            msg.what = PG;
                            Bundle bundle = new Bundle();
                            bundle.putInt("progres", progress);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // The installation is started on the UI thread by the PGSUCCESS case
                            // rather than here.
                            Message msg = new Message();
                            msg.what = PGSUCCESS;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtil.showLog("HttpException=========" + msg);
                            Message m = new Message();
                            m.what = PGERROR;
                            mHandler.sendMessage(m);
                        }
                    });
                }else{
                    // If the empty file cannot be created, the dialog is closed and the user is
                    // asked to enable storage access.
                    showToast("请手动开启存储权限",10000);//有一个存储权限未开启促使用户开启
                    pd.dismiss();
                }
            } catch (IOException e) {
                e.printStackTrace();
                showToast("请手动开启存储权限",10000);//有一个存储权限未开启促使用户开启
                pd.dismiss();
            }

        } else {
            showToast("请手动开启存储权限",10000);//有一个存储权限未开启促使用户开启
            pd.dismiss();
        }
    }
}
