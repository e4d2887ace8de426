/*
 * Shows a driver's car details fetched from the server and lets the user edit them and resubmit
 * them, with three photos, for certification. init checks permissions and starts requestInfo,
 * whose callback fills the form and image views through showData and keeps each image address.
 * Tapping the right title button turns on edit mode. In edit mode each photo view opens a bottom
 * dialog that starts the camera or gallery with its own request code, and onActivityResult keeps
 * the resulting Uri. requestCommit builds a multipart map from the text fields and, per photo,
 * either the new file or the kept address; on success a dialog leads to
 * CertificationResultActivity.
 */
package com.bm.usecar.activity.driver;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.CarInfoBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.ColorDialogUtil;
import com.bm.usecar.util.PeopleDialogUtil;
import com.bm.usecar.util.ShowDialogUtil;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.Showlayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@InjectLayer(value = R.layout.activity_carinfo, parent = R.id.fl_content, isTitle = false, isFull = false)
public class CarInfoActivity extends BaseFragmentActivity {
    /**
     * Injected view holder; the three views annotated with InjectBinder deliver their clicks to
     * onBtnClick.
     */
    @InjectAll
    protected Views u;
    /**
     * Request codes come in pairs per photo: 100s driving licence, 200s traveling licence, 300s
     * people-car photo, even for gallery and odd for camera. DRIVING_PHOTO and DRIVING_CAMERA are
     * also used as permission request codes in judgeCameraPermission; the two uses stay apart
     * because they arrive in different callbacks.
     */
    private static final int DRIVING_PHOTO = 100;
    private static final int DRIVING_CAMERA = 101;
private static final int TRAVELING_PHOTO=200;
    private static final int TRAVELING_CAMERA=201;
    private static final int PEOPLE_CAR_PHOTO=300;
    private static final int PEOPLE_CAR_CAMERA=301;
    /**
     * Uris of newly chosen images. When one is non-null, requestCommit uploads that file instead
     * of the loaded address for the same photo.
     */
    private Uri mDrivingLicenceUri;
    private Uri mTravelingLicenceUri;
    private Uri mPeopleCarUri;

    private boolean mEditable=false;//是否为可编辑状态
    /**
     * True only once camera, read storage and write storage are all granted, or on systems below
     * 6.0. The camera option checks it before launching.
     */
    private boolean isCan;
    private AlertDialog mDialog;
    /**
     * Camera target files. A fresh file is made each time a photo view is tapped in edit mode, and
     * onActivityResult turns it into a Uri after a camera result.
     */
    private File dFile;
private File tFile;
private File pFile;
/**
 * Full image addresses built in showData. They are reused when no new image was chosen for the
 * matching photo, and stay null (no part is sent) when the car info did not load.
 */
private String mDrivingUrl;
private String mTravelingUrl;
private String mPeopleUrl;
    @Override

    public void init() {
        super.init();
        setTitleName("车辆信息");
        setRightName("编辑");
        judgeCameraPermission();
        requestInfo();
    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // Nothing in this class sets mEditable back to false, so edit mode lasts until the
                // activity closes.
                mEditable=true;
                startEdit();
                break;
            case R.id.ib_left:
                finish();
                break;
            case R.id.car_color_tv:
                showColorDialog();
                break;
            case R.id.up_commit:
               // No field is checked before sending; empty text fields go out as empty parts.
               requestCommit();

                break;
            case R.id.people_number_tv:
                showPeopleDialog();
                break;
            case R.id.people_car_photo:
                if (mEditable) {

                    showPhoneDialog(PEOPLE_CAR_CAMERA,PEOPLE_CAR_PHOTO,pFile=SystemUtils.getImagefile());
                } else {
                    show(mPeopleUrl,u.people_car_photo);
                }
                break;
            case R.id.driving_licence:
                if (mEditable) {


                    showPhoneDialog(DRIVING_CAMERA,DRIVING_PHOTO,dFile=SystemUtils.getImagefile());
                }else {
                    show(mDrivingUrl,u.driving_licence);
                }
                break;
            case R.id.traveling_license:
                if (mEditable) {
                    showPhoneDialog(TRAVELING_CAMERA,TRAVELING_PHOTO,tFile=SystemUtils.getImagefile());
                } else {
                    show(mTravelingUrl,u.traveling_license);
                }
                break;
        }
    }

    /**
     * Copies the drawable the given photo view currently shows onto the siv view inside the sly
     * overlay and makes the overlay visible. The enlarged image therefore matches what is on
     * screen, including a newly picked image.
     */
    private void show(String url, SimpleDraweeView photo) {
        Drawable drawable = photo.getDrawable();
        u.sly.setVisibility(View.VISIBLE);
        u.sly.findViewById(R.id.siv).setBackground(drawable);
    }
    /**
     * Color and seat fields are enabled but not focusable, so tapping them reaches onBtnClick and
     * opens a picker dialog instead of the keyboard; the other two fields become editable text.
     */
    private void startEdit(){
        hideRight();
        u.license_number_tv.setEnabled(true);
        u.license_number_tv.setFocusable(true);
        u.car_number_tv.setEnabled(true);
        u.car_number_tv.setFocusable(true);
        u.car_color_tv.setEnabled(true);
        u.car_color_tv.setFocusable(false);
        u.people_number_tv.setEnabled(true);
        u.people_number_tv.setFocusable(false);
        u.up_commit.setVisibility(View.VISIBLE);
    }
//选择车色颜色
    private void showColorDialog(){
        ColorDialogUtil colorDialogUtil=new ColorDialogUtil(this);
        colorDialogUtil.show();
        colorDialogUtil.setDialogListener(new ColorDialogUtil.DialogListener() {
            @Override
            public void onSave(String color) {
                // The chosen color replaces the field text, which requestCommit later reads as the
                // color part.
                u.car_color_tv.setText(color);
            }
        });

    }
//选择载客人数
    private void showPeopleDialog(){
        PeopleDialogUtil peopleDialogUtil=new PeopleDialogUtil(this,6);
        peopleDialogUtil.setDialogListener(new PeopleDialogUtil.DialogListener() {
            @Override
            public void onSave(String num) {
                // The chosen count is written as text and later sent as the seat part.
                u.people_number_tv.setText(num);
            }
        });
        peopleDialogUtil.show();


    }

    //选择图片获取
    private void showPhoneDialog(final int cRequestCode, final int requestCode,final File file) {
        // The content view is set after show(), replacing the layout the dialog installs when it
        // is first shown.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.getWindow().setGravity( Gravity.BOTTOM);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        View inflate= View.inflate(this,R.layout.layout_camea_dialog,null);
        TextView mCameaSelect= (TextView) inflate.findViewById(R.id.camea_select);
        TextView mPhotoSelect= (TextView) inflate.findViewById(R.id.photo_select);
        TextView mCancelSelect= (TextView) inflate.findViewById(R.id.cancel_select);

        mCameaSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without every permission, this tap only re-runs the permission check and closes
                // the dialog; the user has to tap the camera option again after granting.
                if (isCan) {
                    SystemUtils.startPhotograph(CarInfoActivity.this, file, cRequestCode);
                } else {
                    judgeCameraPermission();
                }
                mDialog.cancel();
            }
        });
        mPhotoSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery option does not check isCan and starts the picker directly.
                SystemUtils.photo(CarInfoActivity.this, requestCode);
                mDialog.cancel();

            }
        });
        mCancelSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();

            }
        });
        mDialog.setContentView(inflate);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, so an earlier pick for the same photo is still the one
        // uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == DRIVING_CAMERA) {

                // For camera results the intent data is not read; the Uri comes from the file that
                // was handed to startPhotograph.
                mDrivingLicenceUri = Uri.fromFile(dFile);

                u.driving_licence.setImageURI(mDrivingLicenceUri);


            } else if (requestCode == TRAVELING_CAMERA) {
                mTravelingLicenceUri = Uri.fromFile(tFile);

                u.traveling_license.setImageURI(mTravelingLicenceUri);

            } else if (requestCode == PEOPLE_CAR_CAMERA) {
                mPeopleCarUri = Uri.fromFile(pFile);

                u.people_car_photo.setImageURI(mPeopleCarUri);

            }else if (requestCode == DRIVING_PHOTO) {
                // For gallery results the Uri comes from the returned intent's data.
                mDrivingLicenceUri = data.getData();
                u.driving_licence.setImageURI(mDrivingLicenceUri);

            } else if (requestCode == TRAVELING_PHOTO) {
                mTravelingLicenceUri = data.getData();
                u.traveling_license.setImageURI(mTravelingLicenceUri);
            } else if (requestCode == PEOPLE_CAR_PHOTO) {
                mPeopleCarUri = data.getData();
                u.people_car_photo.setImageURI(mPeopleCarUri);
            }

        }
    }
    //判断相机权限
    private void judgeCameraPermission() {
        // Checks camera, then read storage, then write storage, and requests only the first one
        // missing. Each grant callback calls this method again, so the permissions are asked one
        // at a time. For example, with camera held and read missing, it requests read with code
        // 101; once that is granted, the recheck requests write with 102, and the next grant sets
        // isCan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, DRIVING_PHOTO);

            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, DRIVING_CAMERA);

                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);

                    } else {
                        isCan = true;
                    }
                }
            }
        } else {
            //系统低于6.0直接执行
            isCan = true;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for a single permission, so only grantResults[0] is read. A denial
        // shows a toast and ends the chain with isCan still false.
        if (requestCode == DRIVING_PHOTO) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                judgeCameraPermission();
            } else {
                // Permission Denied
                Toast.makeText(this, "请授予相机权限", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == DRIVING_CAMERA) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                judgeCameraPermission();
            } else {
                // Permission Denied
                Toast.makeText(this, "请授予读SD卡权限", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == 102) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                judgeCameraPermission();
            } else {
                // Permission Denied
                Toast.makeText(this, "请授予写SD卡权限", Toast.LENGTH_SHORT)
                        .show();
            }

        } else {
            // Codes outside this activity's permission chain are passed to the parent class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * Only a response body with status 0 and non-null data fills the form. Any other outcome,
     * including onFailure, leaves the fields empty and the three image addresses null.
     */
    private void requestInfo(){
        String userId = SystemUtils.getString(this, "userId");

        Call<CarInfoBean> carInfo = ServiceFactory.getService().getCarInfo(userId);
        carInfo.enqueue(new Callback<CarInfoBean>() {
            @Override
            public void onResponse(Call<CarInfoBean> call, Response<CarInfoBean> response) {
                CarInfoBean carInfoBean = response.body();
                if (carInfoBean!=null){
                    if (carInfoBean.getStatus()==0){
                        CarInfoBean.Data data = carInfoBean.getData();
                        if (data!=null){
                            showData(data);
                        }


                    }
                }
            }
            @Override
            public void onFailure(Call<CarInfoBean> call, Throwable t) {

            }
        });
    }
    /**
     * Seat is turned into text by concatenation. Each image address is a fixed prefix plus the
     * server path: the driver-licence path feeds driving_licence, and the driving-licence path
     * feeds traveling_license.
     */
    private void showData(CarInfoBean.Data data){
        u.license_number_tv.setText(data.getCarNo());
        u.car_number_tv.setText(data.getBrand());
        u.car_color_tv.setText(data.getColor());
        u.people_number_tv.setText(data.getSeat()+"");
      mDrivingUrl = "https://app2.server.example/img" + data.getDriverLicence();
        u.driving_licence.setImageURI(Uri.parse(mDrivingUrl));
        mTravelingUrl = "https://app2.server.example/img" + data.getDrivingLicence();
        u.traveling_license.setImageURI(mTravelingUrl);
        mPeopleUrl = "https://app2.server.example/img" + data.getPeoCarPhoto();
        u.people_car_photo.setImageURI(mPeopleUrl);

    }
    /**
     * LinkedHashMap keeps insertion order, so the parts are sent in the order they are added: user
     * and text fields first, then the three photos.
     */
    private void requestCommit(){
        String userId = SystemUtils.getString(this, "userId");
        String carNoString = u.license_number_tv.getText().toString();
        String brandString = u.car_number_tv.getText().toString();
        String colorString = u.car_color_tv.getText().toString();
        String seatString = u.people_number_tv.getText().toString();
        Map<String, RequestBody> params = new LinkedHashMap<>();
        params.put("userId", RequestBody.create(MediaType.parse("text/plain"), userId));
        params.put("carNo", RequestBody.create(MediaType.parse("text/plain"), carNoString));
        params.put("brand", RequestBody.create(MediaType.parse("text/plain"), brandString));
        params.put("color", RequestBody.create(MediaType.parse("text/plain"), colorString));
        params.put("seat", RequestBody.create(MediaType.parse("text/plain"), seatString));

        // A new pick wins. Otherwise the loaded address is sent as plain text under the bare name.
        // With neither, no part is sent for that photo.
        if (mDrivingLicenceUri!=null){
            File dlFile = SystemUtils.getFileByUri(mDrivingLicenceUri, this);

            // The key embeds a closing quote and a filename attribute, so that when written into a
            // form-data name header the part also carries the filename dvLicence.jpg.
            params.put("dvLicence\"; filename=\"dvLicence.jpg", RequestBody.create(MediaType.parse("image/jpg"),dlFile));
        }else if (mDrivingUrl!=null){
            params.put("dvLicence", RequestBody.create(MediaType.parse("text/plain"),mDrivingUrl));
        }
        if (mTravelingLicenceUri!=null){
            File tlFile = SystemUtils.getFileByUri(mTravelingLicenceUri, this);

            params.put("diLicence\"; filename=\"diLicence.jpg", RequestBody.create(MediaType.parse("image/jpg"),tlFile));
        }else if (mTravelingUrl!=null){
            params.put("diLicence", RequestBody.create(MediaType.parse("text/plain"),mTravelingUrl));
        }
        if (mPeopleCarUri!=null){
            File pcFile = SystemUtils.getFileByUri(mPeopleCarUri, this);

            params.put("pcPhoto\"; filename=\"pcPhoto.jpg", RequestBody.create(MediaType.parse("image/jpg"),pcFile));
        }else if (mPeopleUrl!=null){
            params.put("pcPhoto", RequestBody.create(MediaType.parse("text/plain"),mPeopleUrl));
        }
        // The button stays disabled until a response or failure arrives, so the form cannot be
        // submitted twice at once.
        u.up_commit.setEnabled(false);
        Call<SimpleBean> certi = ServiceFactory.getService().certification(params);
        certi.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                u.up_commit.setEnabled(true);
                SimpleBean body = response.body();
                // A null body, as Retrofit gives for an unsuccessful response, only re-enables the
                // button and shows nothing.
                if (body!=null){

                    if (body.getStatus()==0){
                        showUpDialog();
                    }else {
                        Toast.makeText(CarInfoActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                u.up_commit.setEnabled(true);
            }
        });

    }
    /**
     * On confirm, this activity finishes and the result screen opens with flag 2, which makes it
     * show the in-progress panel.
     */
    private void showUpDialog(){
        ShowDialogUtil showDialogUtil=new ShowDialogUtil(this);
        showDialogUtil.setContent("上传成功");
        showDialogUtil.setLayout(R.layout.layout_dialog_show2);
        showDialogUtil.setOnSaveListener(new ShowDialogUtil.OnSaveListener() {
            @Override
            public void onSave() {
              finish();
                Intent intent=new Intent(CarInfoActivity.this,CertificationResultActivity.class);
                intent.putExtra("flag",2);//车辆信息认证中状态
                startActivity(intent);
            }
        });

        showDialogUtil.show();

    }


    class Views {
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        TextView up_commit;
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        EditText car_color_tv;
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        EditText people_number_tv;
        EditText license_number_tv;
        EditText car_number_tv;

        SimpleDraweeView people_car_photo;
        SimpleDraweeView traveling_license;
        SimpleDraweeView driving_licence;

        /**
         * Overlay that show() makes visible to display an enlarged photo.
         */
        Showlayout sly;
    }
}
