/*
 * Collects a driver's car details and three photos (driving licence, travel licence, person with
 * car) and uploads them as one multipart request. Each upload tile opens a bottom dialog offering
 * camera or gallery. The result returns through onActivityResult, keyed by request code, where the
 * image is rescaled, saved under a fixed file name and shown in its ImageView. The three File
 * fields and three Uri fields are shared between that callback and upData. upData refuses to send
 * until every text field is filled and all three Uris are set. Camera capture depends on isCan,
 * which judgeCameraPermission sets once the camera, read-storage and write-storage permissions are
 * all held.
 */
package com.bm.usecar.activity.driver;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.passenger.PassengerActivity;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.BitmapUtil;
import com.bm.usecar.util.ColorDialogUtil;
import com.bm.usecar.util.FileUtil;
import com.bm.usecar.util.PeopleDialogUtil;
import com.bm.usecar.util.SharePreferencesUtils;
import com.bm.usecar.util.ShowDialogUtil;
import com.bm.usecar.util.SystemUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_driver_certification,isTitle = false,isFull = false,parent = R.id.fl_content)
public class DriverCertificationActivity extends BaseFragmentActivity {

    @InjectAll
    protected Views views;

    /**
     * Request codes come in pairs: gallery picks end in 0 and camera shots end in 1. DRIVING_PHOTO
     * and DRIVING_CAMERA are also reused as permission request codes in judgeCameraPermission, so
     * in onRequestPermissionsResult they mean camera and read-storage permission, not photos.
     */
    private static final int DRIVING_PHOTO = 100;
    private static final int DRIVING_CAMERA = 101;
    private static final int TRAVELING_PHOTO = 200;
    private static final int TRAVELING_CAMERA = 201;
    private static final int PEOPLE_CAR_PHOTO = 300;
    private static final int PEOPLE_CAR_CAMERA = 301;
    /**
     * Each processed image is saved under one of these fixed names, so taking or picking a photo
     * again for the same slot overwrites the earlier file.
     */
    public static final String IMG1 = "img1.jpg";
    public static final String IMG2 = "img2.jpg";
    public static final String IMG3 = "img3.jpg";

    private AlertDialog mDialog;
    private Uri mDrivingLicenceUri;
    private Uri mTravelingLicenceUri;
    private Uri mPeopleCarUri;
    private File dFile;
    private File tFile;
    private File pFile;
    /**
     * Starts false. Only judgeCameraPermission sets it to true, and nothing here sets it back to
     * false.
     */
    private boolean isCan;


    @Override
    public void init() {
        super.init();
        setTitleName("车主认证");
        setRightName("切换身份");
        // Checking at startup lets the permission chain begin before the user first taps the
        // camera option.
        judgeCameraPermission();
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()){
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                boolean sc = SharePreferencesUtils.getBoolean(SharePreferencesUtils.USER_SC, false);
                if (!sc){
                    Toast.makeText(this, "您没有此权限", Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(this, PassengerActivity.class));
                }
                break;
            case R.id.driving_licence_up:
                // A new target file is made each time a tile is tapped, before the user chooses a
                // source. The camera writes into it, while a gallery pick replaces it in
                // onActivityResult.
                dFile = SystemUtils.getImagefile();
                showPhoneDialog(DRIVING_CAMERA,DRIVING_PHOTO,dFile);
                break;
            case R.id.traveling_license_up:
                tFile = SystemUtils.getImagefile();
                showPhoneDialog(TRAVELING_CAMERA,TRAVELING_PHOTO,tFile);
                break;
            case R.id.people_car_photo_up:
                pFile = SystemUtils.getImagefile();
                showPhoneDialog(PEOPLE_CAR_CAMERA,PEOPLE_CAR_PHOTO,pFile);
                break;
            case R.id.driving_up_commit://上传认证
                upData();
                break;
            case R.id.car_color_et:
                showColorDialog();
                break;
            case R.id.people_number_et:
                showPeopleDialog();
                break;
        }
    }

    //获取所选的乘坐人数
    private void showPeopleDialog() {
        // The chosen count is written into people_number_et, which upData later reads as the seat
        // value.
        PeopleDialogUtil peopleDialogUtil = new PeopleDialogUtil(this,6);
        peopleDialogUtil.setDialogListener(new PeopleDialogUtil.DialogListener() {
            @Override
            public void onSave(String people) {
                views.people_number_et.setText(people);
            }
        });
        peopleDialogUtil.show();
    }

    //获取所选的汽车颜色
    private void showColorDialog() {
        ColorDialogUtil colorDialogUtil = new ColorDialogUtil(this);
        colorDialogUtil.show();
        colorDialogUtil.setDialogListener(new ColorDialogUtil.DialogListener() {

            @Override
            public void onSave(String color) {
                // The selected colour text becomes the color field sent by upData.
                views.car_color_et.setText(color);
            }
        });
    }

    //加载拍照和上传照片选择器
    private void showPhoneDialog(final int cRequestCode, final int requestCode, final File file) {
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        View view = View.inflate(this, R.layout.layout_camea_dialog, null);
        TextView tvCamera = (TextView) view.findViewById(R.id.camea_select);
        TextView tvPhoto = (TextView) view.findViewById(R.id.photo_select);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel_select);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permissions, tapping the camera option only restarts the permission
                // chain. The user must tap again after granting. The dialog closes in both cases.
                if (isCan) {
                    //拍照
                    SystemUtils.startPhotograph(DriverCertificationActivity.this, file, cRequestCode);
                }else {
                    judgeCameraPermission();
                }
                mDialog.cancel();
            }
        });
        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gallery pick does not check isCan, so it works even before the camera and
                // storage permissions are granted.
                SystemUtils.photo(DriverCertificationActivity.this,requestCode);
                mDialog.cancel();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mDialog.setContentView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any image and Uri already held for that slot
        // stay in place.
        if (resultCode == RESULT_OK) {
            // For camera codes, dFile/tFile/pFile already hold the captured photo. It is loaded
            // through BitmapUtil.getimage, saved again under the slot's fixed name, and the field
            // is repointed to that saved copy, which is the file upData uploads.
            if (requestCode == DRIVING_CAMERA){
                // Hiding the upload prompt leaves the ImageView with the new picture visible in
                // its place.
                views.driving_licence_up.setVisibility(View.GONE);
                //获取拍照图片的路径保存uri
                Bitmap bitmap = BitmapUtil.getimage(dFile.getPath());
                dFile = FileUtil.saveBitmapToFile(bitmap, FileUtil.IMAGEFILE, IMG1);
                mDrivingLicenceUri = Uri.fromFile(dFile);
                views.driving_licence.setImageURI(mDrivingLicenceUri);
            }else if (requestCode == TRAVELING_CAMERA){
                views.traveling_license_up.setVisibility(View.GONE);
                Bitmap bitmap = BitmapUtil.getimage(tFile.getPath());
                tFile = FileUtil.saveBitmapToFile(bitmap, FileUtil.IMAGEFILE, IMG2);
                mTravelingLicenceUri = Uri.fromFile(tFile);
                views.traveling_license.setImageURI(mTravelingLicenceUri);
            } else if (requestCode == PEOPLE_CAR_CAMERA){
                views.people_car_photo_up.setVisibility(View.GONE);
                Bitmap bitmap = BitmapUtil.getimage(pFile.getPath());
                pFile = FileUtil.saveBitmapToFile(bitmap, FileUtil.IMAGEFILE, IMG3);
                mPeopleCarUri = Uri.fromFile(pFile);
                views.people_car_photo.setImageURI(mPeopleCarUri);
            }else if (requestCode == DRIVING_PHOTO){
                views.driving_licence_up.setVisibility(View.GONE);
                mDrivingLicenceUri = data.getData();
                dFile = SystemUtils.getFileByUri(mDrivingLicenceUri, this);
                Bitmap bitmap = BitmapUtil.getimage(dFile.getPath());
                dFile = FileUtil.saveBitmapToFile(bitmap, FileUtil.IMAGEFILE, IMG1);
                mDrivingLicenceUri = Uri.fromFile(dFile);
                views.driving_licence.setImageURI(mDrivingLicenceUri);
            }else if (requestCode == TRAVELING_PHOTO){
                views.traveling_license_up.setVisibility(View.GONE);
                mTravelingLicenceUri = data.getData();
                tFile = SystemUtils.getFileByUri(mTravelingLicenceUri, this);
                Bitmap bitmap = BitmapUtil.getimage(tFile.getPath());
                tFile = FileUtil.saveBitmapToFile(bitmap, FileUtil.IMAGEFILE, IMG2);
                mTravelingLicenceUri = Uri.fromFile(tFile);
                views.traveling_license.setImageURI(mTravelingLicenceUri);
            } else if (requestCode == PEOPLE_CAR_PHOTO){
                views.people_car_photo_up.setVisibility(View.GONE);
                mPeopleCarUri = data.getData();
                pFile = SystemUtils.getFileByUri(mPeopleCarUri, this);
                Bitmap bitmap = BitmapUtil.getimage(pFile.getPath());
                pFile = FileUtil.saveBitmapToFile(bitmap, FileUtil.IMAGEFILE, IMG3);
                mPeopleCarUri = Uri.fromFile(pFile);
                views.people_car_photo.setImageURI(mPeopleCarUri);
            }
        }
    }

    /**
     * 判断相机权限，读写SD卡权限
     */
    private void judgeCameraPermission(){
        // Below Android M, permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Asks for one permission at a time in the order camera, read, write. Each grant
            // re-enters this method to request the next. For example, if the camera is already
            // granted and read is missing, read is requested with code 101; on grant the method
            // runs again, requests write with 102, and after that grant sets isCan.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                //申请相机权限
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},DRIVING_PHOTO);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //读SD卡权限
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},DRIVING_CAMERA);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //写SD卡权限
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},102);
            }else {
                isCan = true;
            }
        }else {
            isCan = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == DRIVING_PHOTO){
            // Each request names a single permission, so only grantResults[0] is checked. A denial
            // shows a toast and stops the chain; isCan stays false until a later camera tap starts
            // it again.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                judgeCameraPermission();
            }else {
                Toast.makeText(this, "请授予相机权限", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == DRIVING_CAMERA){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                judgeCameraPermission();
            }else {
                Toast.makeText(this, "请授予读SD卡权限", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 102){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                judgeCameraPermission();
            }else {
                Toast.makeText(this, "请授予写SD卡权限", Toast.LENGTH_SHORT).show();
            }
        }else {
            // Codes outside this chain go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void upData() {
        String userId = SystemUtils.getString(this, "userId");
        String carNo = views.license_number_et.getText().toString();
        String brand = views.car_number_te.getText().toString();
        String color = views.car_color_et.getText().toString();
        String seat = views.people_number_et.getText().toString();

        // The Uris are checked instead of the Files. A Uri is set only after its File has been
        // saved, so three set Uris mean three saved images. Only exactly empty strings are
        // rejected; text made only of spaces passes.
        if ("".equals(carNo) || "".equals(brand) || "".equals(seat) || "".equals(color) || mDrivingLicenceUri == null
                || mPeopleCarUri == null || mTravelingLicenceUri == null){
            Toast.makeText(this, "认证内容不能为空", Toast.LENGTH_SHORT).show();
        }else {
            // LinkedHashMap keeps insertion order, so the text parts are added before the three
            // image parts.
            Map<String, RequestBody> map = new LinkedHashMap<>();
            map.put("userId",RequestBody.create(MediaType.parse("text/plain"),userId));
            map.put("carNo",RequestBody.create(MediaType.parse("text/plain"),carNo));
            map.put("brand",RequestBody.create(MediaType.parse("text/plain"),brand));
            map.put("color",RequestBody.create(MediaType.parse("text/plain"),color));
            map.put("seat",RequestBody.create(MediaType.parse("text/plain"),seat));
            // Each image key contains a closing quote and a filename attribute. When the key is
            // placed inside a part's name="..." header, the part is labelled as a file named
            // dvLicence.jpg, diLicence.jpg or pcPhoto.jpg.
            map.put("dvLicence\"; filename=\"dvLicence.jpg",RequestBody.create(MediaType.parse("image/jpg"),dFile));
            map.put("diLicence\"; filename=\"diLicence.jpg",RequestBody.create(MediaType.parse("image/jpg"),tFile));
            map.put("pcPhoto\"; filename=\"pcPhoto.jpg",RequestBody.create(MediaType.parse("image/jpg"),pFile));

            // The submit button stays disabled while the request is in flight, which blocks double
            // submission. Both callbacks re-enable it.
            views.driving_up_commit.setEnabled(false);
            showProgressDialog();
            Call<SimpleBean> bean = ServiceFactory.getService().certification(map);
            bean.enqueue(new Callback<SimpleBean>() {
                @Override
                public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                    hideProgressDialog();
                    views.driving_up_commit.setEnabled(true);
                    SimpleBean body = response.body();
                    // Only a non-null body with status 0 counts as success. Any other status just
                    // re-enables the button and shows no message.
                    if (body != null && body.getStatus() == 0){
                        showUpDialog();
                    }
                }

                @Override
                public void onFailure(Call<SimpleBean> call, Throwable t) {
                    hideProgressDialog();
                    views.driving_up_commit.setEnabled(true);
                    Toast.makeText(DriverCertificationActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void showUpDialog() {
        ShowDialogUtil upDialog = new ShowDialogUtil(this);
        upDialog.setContent("上传成功");
        upDialog.setLayout(R.layout.layout_dialog_show2);
        upDialog.setOnSaveListener(new ShowDialogUtil.OnSaveListener() {
            @Override
            public void onSave() {
                startResult();
            }
        });
        upDialog.show();
    }

    /**
     * finish() removes this form from the back stack, so going back from the result screen does
     * not return to the filled form.
     */
    private void startResult() {
        finish();
        Intent intent = new Intent(this,CertificationResultActivity.class);
        intent.putExtra("flag",2);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the references are cleared; the saved image files stay on disk.
        if (dFile != null){
            dFile = null;
        }
        if (tFile != null){
            tFile = null;
        }
        if (pFile != null){
            pFile = null;
        }
    }

    class Views{
        @InjectBinder (listeners = OnClick.class, method = "onBtnClick")
        TextView tv_right;
        @InjectBinder (listeners = OnClick.class, method = "onBtnClick")
        LinearLayout driving_licence_up;
        ImageView driving_licence;
        @InjectBinder (listeners = OnClick.class, method = "onBtnClick")
        LinearLayout traveling_license_up;
        ImageView traveling_license;
        @InjectBinder (listeners = OnClick.class, method = "onBtnClick")
        LinearLayout people_car_photo_up;
        ImageView people_car_photo;
        TextView driving_up_commit;
        EditText license_number_et;
        EditText car_number_te;
        TextView car_color_et;
        TextView people_number_et;
    }
}
