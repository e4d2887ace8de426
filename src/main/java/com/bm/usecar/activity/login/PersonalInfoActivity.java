/*
 * Shows the signed-in user's profile and lets them pick, crop and upload an avatar. On setup, the
 * saved userId drives a signed personInfo request, and data from a status-0 reply fills four text
 * views. Tapping the avatar opens a popup. Choosing album or camera first checks runtime
 * permissions, then launches a picker or the camera, and onActivityResult chains each result into
 * a 1:1 crop. The cropped bitmap is saved to external storage and kept in the file field. The
 * commit button uploads that file with the userId; on success the returned photo value is stored
 * and the main screen opens.
 */
package com.bm.usecar.activity.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.RegisterBean;
import com.bm.usecar.bean.UpImageBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.FileUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.RoundImageView;
import com.bm.usecar.widget.popupwindow.BasePopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人信息
 */
@InjectLayer(parent = R.id.fl_content, value = R.layout.activity_personal_info)
public class PersonalInfoActivity extends BaseFragmentActivity {
    /**
     * View holder filled by the injection library; every UI read and write in this class goes
     * through it.
     */
    @InjectAll
    protected Views u;
    /**
     * Read from the userId preference, which RegisterActivity writes after a successful
     * registration; sent to personInfo and as the id part of the avatar upload.
     */
    private String mUserId;

    /**
     * 拍照的请求标识
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * 相册的请求标识
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * 裁剪图片的请求标识
     */
    private static final int RESIZE_REQUEST_CODE = 2;
    /**
     * 请求相机权限的标识
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    /**
     * 请求相册权限的标识
     */
    private static final int REQUEST_CODE_ALBUM = 200;
    /**
     * 图片名称
     */
    private static final String IMAGE_FILE_NAME = "face.jpg";
    /**
     * 要上传的头像图片
     */

    private File file = null;

    /**
     * Runs the base setup first, then sets the title, then starts the profile fetch.
     */
    @Override
    public void init() {
        super.init();
        setTitleName("个人信息");

        initData();

    }

    private void initData() {
        mUserId = SystemUtils.getString(this, "userId");
        // getNetData signs and sends mUserId, so the id must be read before this call.
        getNetData();
    }

    private void getNetData() {
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("userId", mUserId);
        // appSign is computed over the userId key only, so it is added after the value it signs
        // and is not part of the signature itself.
        hashMap.put("appSign", MD5ChangeUtile.getSginString(new String[]{"userId"}, hashMap));
        // The request is asynchronous; a null body, which Retrofit gives for non-2xx responses, is
        // ignored without a message.
        ServiceFactory.getService().personInfo(hashMap)
                .enqueue(new Callback<RegisterBean>() {
                    @Override
                    public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {

                        RegisterBean photoBean = response.body();
                        if (photoBean != null) {
                            resolveResponse(photoBean);
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterBean> call, Throwable t) {
                        // A network failure is only logged; the profile fields stay as they were.
                        Log.i("PersonalInfoActivity", "onFailure: ");
                    }
                });

    }

    private void resolveResponse(RegisterBean body) {
        int status = body.getStatus();
        RegisterBean.Data data = body.getData();

        // Only status 0 displays data; any other status leaves the screen unchanged and shows
        // nothing.
        if (status == 0) {
            showData(data);
        }
    }

    private void showData(RegisterBean.Data data) {
        String company = data.getCompany();
        String name = data.getName();
        String phone = data.getPhone();
        // getSatffNo returns its argument unchanged, so the staff number is shown as received in
        // the identity-number field.
        String satffNo = getSatffNo(data.getStaffNo());

        u.user_corporation_name.setText(company);
        u.user_name.setText(name);
        u.user_identity_num.setText(satffNo);
        u.user_phone.setText(phone);
    }

    private String getSatffNo(String data) {
        return data;
    }

    @Override
    public void onBtnClick(View v) {
        // Clicks from the Views fields bound to onBtnClick arrive here; ids not matched fall back
        // to the base handler.
        switch (v.getId()) {
            case R.id.bt_commit:
                // Disabled before the upload to block repeat taps; every exit from upIcon and both
                // of its callbacks turn it back on.
                u.bt_commit.setEnabled(false);
                upIcon();
                break;
            case R.id.detail_info_icon:
                initPopupAvator();
                break;
            default:
                super.onBtnClick(v);
                break;
        }
    }

    private void upIcon() {
        // file is set either by the camera result or by saving the cropped bitmap; if it is still
        // null or zero-length, nothing is sent and the button is re-enabled.
        if (file == null || file.length() == 0) {
            Toast.makeText(this, "你还未上传头像", Toast.LENGTH_SHORT).show();
            u.bt_commit.setEnabled(true);
            return;
        }
        Map<String, RequestBody> params = new LinkedHashMap<>();
        RequestBody imgFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The key carries embedded quotes so the multipart header reads name="header";
        // filename="icon.jpg", giving the server a file name for the image part.
        params.put("header\"; filename=\"icon.jpg", imgFile);
        // The user id travels as a plain-text part named id.
        params.put("id", RequestBody.create(MediaType.parse("text/plain"), mUserId));
        ServiceFactory.getService().uploadImage(params).enqueue(new Callback<UpImageBean>() {
            @Override
            public void onResponse(Call<UpImageBean> call, Response<UpImageBean> response) {
                // Re-enabled before parsing, so any response, including a null body or a nonzero
                // status, allows another attempt.
                u.bt_commit.setEnabled(true);
                UpImageBean upImageBean = response.body();
                if (upImageBean != null) {
                    resolveUpResponse(upImageBean);
                }
            }

            @Override
            public void onFailure(Call<UpImageBean> call, Throwable t) {
                u.bt_commit.setEnabled(true);
                Toast.makeText(PersonalInfoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void resolveUpResponse(UpImageBean body) {
        // Status 0 means the upload succeeded; the returned data is saved under userPhoto before
        // the main screen opens. Other statuses do nothing visible.
        if (body.getStatus() == 0) {
            String data = body.getData();
            SystemUtils.saveString(this, "userPhoto", data);
            openActivity(MainActivity.class);
        }
    }


    private void initPopupAvator() {

        View view = null;
        // A new full-width popup is built on each call; the album and camera entries start their
        // permission checks and then dismiss, and cancel only dismisses.
        final BasePopupWindow popup = new BasePopupWindow(this, R.layout.popup_pic,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view = popup.getConentView();

        view.findViewById(R.id.tv_popup_pic_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeAlbumPermission();
                popup.dismiss();
            }
        });
        view.findViewById(R.id.tv_popup_pic_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeCameraPermission();
                popup.dismiss();
            }
        });
        view.findViewById(R.id.tv_popup_pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.showPopupWindow(ib_right, Gravity.BOTTOM);

    }

    //判断是否有相机权限
    private void judgeCameraPermission() {
        //判断版本
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWritePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasCameraPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            // The camera path needs storage write (for the output file) and camera permission. If
            // either is missing, both are requested together and the flow resumes in
            // onRequestPermissionsResult with REQUEST_CODE_CAMERA.
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED
                    || hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                //申请相机权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        REQUEST_CODE_CAMERA);
                return;
            }
            toCamera();
        } else {
            // Below API 23, permissions are granted at install time, so the camera opens directly.
            toCamera();
        }


    }

    //判断是否有相册权限
    private void judgeAlbumPermission() {
        //判断版本
        if (Build.VERSION.SDK_INT >= 23) {
            int haveWritePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The album path needs only storage write; a request resumes in
            // onRequestPermissionsResult with REQUEST_CODE_ALBUM.
            if (haveWritePermission != PackageManager.PERMISSION_GRANTED) {
                //申请存储权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ALBUM);
                return;
            } else {
                toAlbum();
            }
        } else {
            toAlbum();
        }

    }

    /**
     * 跳转至相机
     */
    protected void toCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 有存储卡时指定拍照后照片的存储路径
            if (FileUtil.isSDCardEnable()) {
                // EXTRA_OUTPUT is set only when external storage is available, pointing at
                // face.jpg in its root; the CAMERA_REQUEST_CODE branch of onActivityResult reads
                // that same path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
            }
            // 开启一个带有返回值的Activity，请求码为CAMERA_REQUEST_CODE
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            // A launch failure, such as no activity handling the intent, is only printed, so the
            // tap has no visible effect.
            e.printStackTrace();
        }
    }

    /**
     * 跳转至相册
     */
    protected void toAlbum() {
        try {
            // ACTION_PICK with an image type lets the user choose a picture, whose URI comes back
            // as the result intent's data.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result chain: album or camera result, then resizeImage, then RESIZE_REQUEST_CODE, then
     * showResizeImage. Cancelled results skip the chain, but every result still reaches the base
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户没有进行有效的设置操作，返回
        if (resultCode == RESULT_CANCELED) {
        } else {
            switch (requestCode) {
                //相册回调
                case IMAGE_REQUEST_CODE:
                    // The picked image URI goes straight to cropping; file is not changed until
                    // the crop result is saved.
                    resizeImage(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    if (FileUtil.isSDCardEnable()) {

                        File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);

                        Uri sourceUri = Uri.fromFile(tempFile);
                        // file points at the raw photo before cropping, so commit can upload it
                        // even if no crop result comes back; showResizeImage later replaces it
                        // with the saved crop.
                        file = tempFile;
                        resizeImage(sourceUri);
                    } else {
                        showToast("未找到存储卡，无法存储照片！");
                    }
                    break;
                case RESIZE_REQUEST_CODE:
                    // The crop returns its bitmap in extras because return-data was requested; a
                    // null intent is skipped.
                    if (data != null) {
                        showResizeImage(data);
                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Result indexes follow the request array: index 0 is storage write and index 1 is camera.
        // Both must be granted to reopen the camera; a denial ends the flow without a message.
        if (requestCode == REQUEST_CODE_CAMERA && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                toCamera();
            }
        }
        // Every other request code, including the camera code handled above, is also passed to the
        // base class.
        if (requestCode == REQUEST_CODE_ALBUM) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toAlbum();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * 调用图片剪辑程序
     */
    public void resizeImage(Uri uri) {
        // Uses the system crop action with a 1:1 aspect ratio; the result arrives under
        // RESIZE_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // The crop is scaled to 150 by 150 pixels and returned inline as a bitmap rather than
        // written to a file.
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * 处理剪辑后的图片
     */
    private void showResizeImage(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The bitmap under the data key is written as face.jpg in external storage. file now
            // holds that saved copy, which upIcon uploads, and the avatar view shows it through
            // its file URI.
            Uri uri = Uri.fromFile(file = FileUtil.saveBitmapToFile(photo, Environment.getExternalStorageDirectory().toString(), IMAGE_FILE_NAME));
            u.detail_info_icon.setImageURI(uri);
        }
    }

    /**
     * The two annotated fields send clicks to onBtnClick, whose switch matches them by the
     * same-named ids.
     */
    class Views {

        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        RoundImageView detail_info_icon;

        TextView user_corporation_name;
        TextView user_name;
        TextView user_identity_num;
        TextView user_phone;

        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        Button bt_commit;
    }
}
