/*
 * Shows the signed-in user's profile and lets them choose and upload a new avatar. On init it
 * reads the stored userId, signs a personInfo request over it and fills the injected text views
 * from the reply. Tapping the avatar opens a bottom dialog whose choices hand off to FileImageUtil
 * for camera or album capture. The results come back through onRequestPermissionsResult and
 * onActivityResult, which point the shared static FileImageUtil.mOutFile at the chosen image and
 * preview it. The commit action then uploads whatever mOutFile holds, so an image must be chosen
 * first.
 */
package com.bm.usecar.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.RegisterBean;
import com.bm.usecar.bean.RxBusMessage;
import com.bm.usecar.bean.UpImageBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.BitmapUtil;
import com.bm.usecar.util.FileImageUtil;
import com.bm.usecar.util.FileUtil;
import com.bm.usecar.util.MD5ChangeUtile;
import com.bm.usecar.util.RxBus;
import com.bm.usecar.util.SystemUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述：个人信息界面
 */
@InjectLayer(value = R.layout.activity_detail_info, isTitle = false, isFull = false, parent = R.id.fl_content)
public class DetailInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    @InjectAll
    protected Views views;


    @InjectInit
    @Override
    public void init() {
        setTitleName("个人信息");
        initData();
    }

    private void initData() {
        showData();
    }

    private void showData() {
        // The signature is computed only over the keys named in the array, here just userId;
        // appSign is added afterwards, so it never feeds into its own value.
        String userId = SystemUtils.getString(this, "userId");
        Map<String, String > map = new HashMap<>();
        map.put("userId", userId);
        String userSgin = MD5ChangeUtile.getSginString(new String[]{"userId"}, map);
        map.put("appSign", userSgin);
        // The request is asynchronous; a null body or a network failure leaves every field as it
        // was, because onFailure does nothing.
        ServiceFactory.getService().personInfo(map).enqueue(new Callback<RegisterBean>() {
            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                RegisterBean registerBean = response.body();
                if (registerBean != null) {
                    resolverInfoBody(registerBean);
                }
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {

            }
        });
    }

    private void resolverInfoBody(RegisterBean body) {
        RegisterBean.Data data = body.getData();
        if (null != data) {
            String company = data.getCompany();
            views.user_corporation_name.setText(company);

            String headerPhoto = data.getHeaderPhoto();
            // The server returns a relative photo path, so it is appended to a fixed image host
            // prefix before the drawee view loads it.
            views.detail_info_icon.setImageURI("https://images.example/img" + headerPhoto);

            String name = data.getName();
            views.user_name.setText(name);

            String depLv2Name = data.getDepLv2Name();
            views.user_department.setText(depLv2Name);

            String phone = data.getPhone();
            views.user_phonenum.setText(phone);

            String staffNo = data.getStaffNo();
            views.user_id.setText(staffNo);

            String idcard = data.getIdcard();
            views.user_identity_num.setText(idcard);

            String sex = data.getSex();
            // Only the exact string "0" shows 男 (male); "1", any other value or null shows 女
            // (female).
            views.user_gender.setText("0".equals(sex) ? "男" : "女");
        }
    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.detail_info_icon:
                showDialog();
                break;
            case R.id.commit:   //提交头像
                uploadIcon();
                break;
        }
    }

    private void uploadIcon() {
        String userId = SystemUtils.getString(this, "userId");
        // 在要发送的文件后加    ;filename=\"aaaa.jpg"   ("aaaa.jpg"可有可无)
        if (null == FileImageUtil.mOutFile  || FileImageUtil.mOutFile.length() == 0) {
            Toast.makeText(this, "你还未上传头像", Toast.LENGTH_SHORT).show();
            return;
        }

        // A LinkedHashMap keeps the image part ahead of the id part in the multipart body.
        Map<String, RequestBody> paramsMap = new LinkedHashMap<String, RequestBody>();
        paramsMap.put("header\"; filename=\"icon.jpg", RequestBody.create(MediaType.parse("image/jpg"), FileImageUtil.mOutFile));
        paramsMap.put("id", RequestBody.create(MediaType.parse("text/plain"), userId));

        // The button stays disabled until either callback re-enables it, so a second upload cannot
        // start while one is in flight.
        views.commit.setEnabled(false);
        ServiceFactory.getService().uploadImage(paramsMap).enqueue(new Callback<UpImageBean>() {
            @Override
            public void onResponse(Call<UpImageBean> call, Response<UpImageBean> response) {
                views.commit.setEnabled(true);
                UpImageBean upImageBean = response.body();
                if (null != upImageBean) {
                    // Status 0 means success: the local file path is posted over RxBus for
                    // MenuFragment, and the server's returned data is saved as userPhoto.
                    if (upImageBean.getStatus() == 0){
                        RxBus.send(new RxBusMessage("DetailInfoActivity", "MenuFragment", FileImageUtil.mOutFile.getAbsolutePath()));
                        SystemUtils.saveString(DetailInfoActivity.this, "userPhoto", upImageBean.getData());
                    }
                    // The server message is shown for every non-null body, whether or not the
                    // upload succeeded.
                    Toast.makeText(DetailInfoActivity.this, upImageBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpImageBean> call, Throwable t) {
                views.commit.setEnabled(true);
            }
        });
    }

    /**
     * Holder filled by the injection framework; within it, only the avatar carries a click binding
     * to onBtnClick.
     */
    class Views {
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        SimpleDraweeView detail_info_icon;
        RelativeLayout top_rl;
        TextView commit;

        TextView user_corporation_name;
        TextView user_name;
        TextView user_department;
        TextView user_phonenum;
        TextView user_id;
        TextView user_identity_num;
        TextView user_gender;
    }

    private static final String IMAGE_FILE_NAME = "/face.jpg";
    private static final int REQUEST_CAMERA = 100;
    private static final int CROP_CODE = 300;
    private static final int REQUEST_PHOTO = 200;
    private static final int REQUEST_CODE_CAMERA = 200;
    private static final int REQUEST_CODE_ALBUM = 100;
    /**
     * Recreated on each showDialog call; onClick always cancels the most recent instance.
     */
    private AlertDialog mDialog;

    private TextView mCamea;
    private TextView mPhoto;
    private TextView mCancel;

    //展示Dialog
    private void showDialog() {
        // The dialog is shown before its content view is set, so the custom layout replaces the
        // built-in alert layout instead of being overwritten when the dialog shows.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        //获取View
        View inflate = View.inflate(this, R.layout.layout_camea_dialog, null);
        mCamea = (TextView) inflate.findViewById(R.id.camea_select);
        mPhoto = (TextView) inflate.findViewById(R.id.photo_select);
        mCancel = (TextView) inflate.findViewById(R.id.cancel_select);
        mCamea.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        mDialog.setContentView(inflate);
    }

    /**
     * Every choice, cancel included, closes the dialog after the switch; the camera and album
     * flows run in FileImageUtil and return here through the permission and activity result
     * callbacks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camea_select:
                FileImageUtil.getFileByPhotograph(this);
                break;
            case R.id.photo_select:
                FileImageUtil.getFileByPhotoAlbum(this);
                break;
            case R.id.cancel_select:
                break;
        }
        mDialog.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 100 to 102 retry the camera path and 103 to 104 the album path once permission is
        // granted; any other code goes to the base class. Only grantResults[0] is inspected.
        if (requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FileImageUtil.getFileByPhotograph(this);
            } else {
                Toast.makeText(this, "请授予相机权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 101) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FileImageUtil.getFileByPhotograph(this);
            } else {
                Toast.makeText(this, "请授予读SD卡权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 102) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FileImageUtil.getFileByPhotograph(this);
            } else {
                Toast.makeText(this, "请授予写SD卡权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 103) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FileImageUtil.startPhotoAlbum(this);
            } else {
                Toast.makeText(this, "请授予读SD卡权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 104) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FileImageUtil.startPhotoAlbum(this);
            } else {
                Toast.makeText(this, "请授予写SD卡权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>requestCode>>>>>" + requestCode);
        // Code 104 is the camera return and acts only on RESULT_OK. Whatever rotation BitmapUtil
        // reports, the captured mImageFile becomes mOutFile unchanged; the degree only decides
        // which branch logs.
        if (104 == requestCode) {//上传照片
            if (Activity.RESULT_OK == resultCode) {
                Log.d("拍照得到图片>>", FileImageUtil.mImageFile.toString());
                int bitmapDegree = BitmapUtil.getBitmapDegree(FileImageUtil.mImageFile.getAbsolutePath());
                Log.d("拍照得到图片的角度：", String.valueOf(bitmapDegree));
                if (bitmapDegree == 90 || bitmapDegree == 180 || bitmapDegree == 270) {
                    try {
                        FileImageUtil.mOutFile = FileImageUtil.mImageFile;
                        views.detail_info_icon.setImageURI(Uri.fromFile(FileImageUtil.mOutFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(DetailInfoActivity.this, "读取图片失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    FileImageUtil.mOutFile = FileImageUtil.mImageFile;
                    Log.d("拍照得到图片>>dd", FileImageUtil.mImageFile.toString());
                    views.detail_info_icon.setImageURI(Uri.fromFile(FileImageUtil.mOutFile));
                }

            }
        } else if (105 == requestCode) {//从相册获取照片
            // Code 105 is the album return; only the presence of data and its URI is checked. The
            // URI is resolved to a file path so the upload can read the file, while the preview
            // loads the URI directly.
            if (data != null) {
                Uri originalUri = data.getData();
                if (originalUri != null) {
                    String path = FileUtil.getImageAbsolutePath(DetailInfoActivity.this, originalUri);
                    Log.d("相册获取到的文件路径", path);
                    FileImageUtil.mOutFile = new File(path);
                    views.detail_info_icon.setImageURI(originalUri);
                }
            }
        }  else if (106 == requestCode) {
            // Code 106 previews mOutFile as the crop step left it, then deletes the raw camera
            // file mImageFile.
            Log.d("剪裁得到图片", FileImageUtil.mOutFile.toString());
            views.detail_info_icon.setImageURI(Uri.fromFile(FileImageUtil.mOutFile));
            //删除拍过来的图片文件
            BitmapUtil.deleteFile(FileImageUtil.mImageFile);
        }

    }

    /**
     * Decodes with a subsample request of 5, which the decoder rounds down to 4, so a 2000x1600
     * image comes out about 500x400. RGB_565 stores 2 bytes per pixel instead of 4. Returns null
     * if the stream cannot be opened or decoded.
     */
    public static Bitmap uriToBitmap(Uri uri, Context context) {
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
