/*
 * Shows the signed-in user's profile and lets the user change it. On create it fetches the profile
 * from the server, masks the sensitive fields, and shows a verification link for each field that
 * is still empty. Tapping a row opens an editing or verification screen with REQUEST_CODE_COMMON,
 * and any return with that code fetches the profile again. The avatar path runs from the bottom
 * SelectPhotoDialog to the gallery or camera, then a crop request, then an upload whose returned
 * url and batch number are saved to the profile with a PUT. The camera file path is kept in shared
 * preferences so the crop can be restarted after the activity is recreated.
 */
package com.talnovel.dgx.ui.mine.setting.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.PersonalBaseInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.bean.base.EmptyBean;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.auth.EmailAuthActivity;
import com.talnovel.dgx.ui.mine.setting.auth.PhoneAuthActivity;
import com.talnovel.dgx.ui.mine.setting.auth.RealNameAuthActivity;
import com.talnovel.dgx.utils.CameraUtils;
import com.talnovel.dgx.utils.ImageUploadUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.BaseHttpCallback;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.CircleImageView;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本资料
 */
public class BaseInfoActivity extends BaseActivity  implements View.OnClickListener, ImageUploadUtil.OnUploadFileSuccessListener{
    
    private CircleImageView userPhoto;
    private TextView userName;
    private TextView nickName;
    private TextView realName;
    private TextView cardId;
    private TextView phone;
    private TextView email;
    private TextView city;
    private TextView address;
    private TextView goToAuth1;
    private TextView goToAuth2;
    private TextView goToAuth3;
    private TextView goToAuth4;
    
    /**
     * Read once in onCreate; its user id is the key for the profile GET.
     */
    private UserLoginInfo userLoginInfo;
    /**
     * Null until the first profile load succeeds. onClick ignores every tap while it is null, and
     * the avatar upload callback reads and updates its picture url.
     */
    private PersonalBaseInfo baseInfo;
    /**
     * Created on the first avatar tap and reused after that.
     */
    private SelectPhotoDialog selectPhotoDialog = null;

    /**
     * Request codes for onActivityResult. Gallery and camera both lead into a crop request with
     * PHOTO_CROP_RESULT, and that result is uploaded. REQUEST_CODE_COMMON covers every editing and
     * verification screen.
     */
    public static final int PHOTO_GALLERY = 2;
    public static final int TAKE_CAMERA = 1;
    public static final int PHOTO_CROP_RESULT = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int REQUEST_CODE_COMMON = 0;

    /**
     * Target file for the camera shot in external storage; its name includes
     * SystemClock.currentThreadTimeMillis(). checkCanUpload replaces it with the path saved before
     * recreation, and it is deleted after the avatar PUT succeeds.
     */
    private File sdcardTempFile =new File(Environment.getExternalStorageDirectory(), "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
        initView();
        // The loading dialog opened here is closed by both the success and the failure callback of
        // initData.
        showLoadingDialog();
        initData();
    }

    private void initData() {
        HttpParams params = new HttpParams();
        params.put("userId", userLoginInfo.getUserId());
        // GET of the profile for this user id. A code of "000000" counts as success; any other
        // code is shown as an alert with its text from ResultCodeManager.
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agrifund.example/platform/user/perCenter/v/baseInfo", params,
            new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject js) {
                    dismissLoadingDialog();
                    try {
                        String code = js.getString("code");
                        if ("000000".equals(code)) {
                            JSONObject data = js.getJSONObject("data");
                            baseInfo = new PersonalBaseInfo(data.getJSONObject("singleResult"));
                            // Each field is written only when the server gives a non-empty value;
                            // otherwise the layout's default text stays.
                            if(!StringUtils.isEmptyOrNull(baseInfo.getUserName())) {
                                userName.setText(baseInfo.getUserName());
                            }
                            if(!StringUtils.isEmptyOrNull(baseInfo.getNickName())) {
                                nickName.setText(baseInfo.getNickName());
                            }
                            if(!StringUtils.isEmptyOrNull(baseInfo.getRealName())) {
                                // Keeps only the first character: a three-character name is shown
                                // as its first character followed by " * *".
                                realName.setText(baseInfo.getRealName().substring(0,1) + " * *");
                                goToAuth1.setVisibility(View.GONE);
                            } else {
                                goToAuth1.setVisibility(View.VISIBLE);
                            }
                            if(!StringUtils.isEmptyOrNull(baseInfo.getIdCard())) {
                                cardId.setText(baseInfo.getIdCard());
                                goToAuth2.setVisibility(View.GONE);
                            } else {
                                goToAuth2.setVisibility(View.VISIBLE);
                            }
                            if(!StringUtils.isEmptyOrNull(baseInfo.getMobile())) {
                                // Keeps the first three and the last four digits, so 12345678901
                                // becomes 123****8901.
                                String phoneNo = baseInfo.getMobile().substring(0,3) + "****" + baseInfo.getMobile().substring(baseInfo.getMobile().length() - 4);
                                phone.setText(phoneNo);
                                goToAuth4.setVisibility(View.GONE);
                            } else {
                                goToAuth4.setVisibility(View.VISIBLE);
                            }
                            // The email row counts as set only when the value passes
                            // RegexUtils.isEmail, not merely when it is non-empty. onClick uses
                            // the same test to decide whether to open email verification.
                            if(RegexUtils.isEmail(baseInfo.getEmail())) {
                                String emailInfo = baseInfo.getEmail();
                                if(emailInfo.length() > 7) {
                                    emailInfo = baseInfo.getEmail().substring(0,3) + "****" + baseInfo.getEmail().substring(7);
                                }
                                email.setText(emailInfo);
                                goToAuth3.setVisibility(View.GONE);
                            } else {
                                goToAuth3.setVisibility(View.VISIBLE);
                            }
                            if(!StringUtils.isEmptyOrNull(baseInfo.getCityName())) {
                                // Province and city are joined with two spaces. The province
                                // appears only when the city name is non-empty, and selectCity
                                // later passes this text on.
                                city.setText(baseInfo.getProvinceName() + "  " + baseInfo.getCityName());
                            }
                            if(!StringUtils.isEmptyOrNull(baseInfo.getAddress())) {
                                address.setText(baseInfo.getAddress());
                            }


                            // 加载头像
                            GlideUtils.loadImage(BaseInfoActivity.this, userPhoto, "https://www.agrifund.example" + baseInfo.getUserPicUrl(), R.drawable.moren);

                        } else {
                            AlertDialogUtil.alert(BaseInfoActivity.this, ResultCodeManager.getDesc(code));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, Context context) {
                    super.onFailure(throwable, context);
                    dismissLoadingDialog();
                }
            });
    }
    
    protected void initView() {
        super.initView();
        TextView header = (TextView) findViewById(R.id.title_text);
        header.setText(R.string.base_info);

        // Every row goes to this activity's onClick. SelectPhotoDialog routes its two buttons to
        // the same method.
        findViewById(R.id.header_layout).setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.nickname_layout).setOnClickListener(this);
        findViewById(R.id.real_name_layout).setOnClickListener(this);
        findViewById(R.id.card_id_layout).setOnClickListener(this);
        findViewById(R.id.phone_no_layout).setOnClickListener(this);
        findViewById(R.id.email_layout).setOnClickListener(this);
        findViewById(R.id.city_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        
        userPhoto = (CircleImageView) findViewById(R.id.userPhoto);
        userName = (TextView) findViewById(R.id.userName);
        nickName = (TextView) findViewById(R.id.nickName);
        realName = (TextView) findViewById(R.id.realName);
        cardId = (TextView) findViewById(R.id.cardId);
        phone = (TextView) findViewById(R.id.phone);
        email = (TextView) findViewById(R.id.email);
        city = (TextView) findViewById(R.id.city);
        address = (TextView) findViewById(R.id.address);
        
        // goToAuth1 to goToAuth4 are the verification links for real name, ID card, email and
        // phone, in that order, as initData toggles them.
        goToAuth1 = findViewById(R.id.goToAuth1);
        goToAuth2 = findViewById(R.id.goToAuth2);
        goToAuth3 = findViewById(R.id.goToAuth3);
        goToAuth4 = findViewById(R.id.goToAuth4);
    }

    @Override
    public void onClick(View v) {
        // Returns early when checkClick rejects this view id.
        if (!checkClick(v.getId())) {
            return;
        }
        
        // Until the first profile load succeeds, every tap is ignored. This includes the dialog
        // buttons, but the dialog can only be opened after a load.
        if(this.baseInfo == null) {
            return ;
        }
        
        switch (v.getId()) {
            case R.id.address_layout:
                // 居住地址
                gotoResidence();
                break;
            case R.id.card_id_layout:
                // 证件号码 - 未设置
                if (StringUtils.isEmptyOrNull(baseInfo.getIdCard())) {
                    gotoSecurityAuth(RealNameAuthActivity.class);
                }
                break;
            case R.id.city_layout:
                // 选择城市
                selectCity();
                break;
            case R.id.email_layout:
                // 邮箱 - 未设置
                if (!RegexUtils.isEmail(baseInfo.getEmail())) {
                    gotoSecurityAuth(EmailAuthActivity.class);
                }
                break;
            case R.id.header_layout:
                // 上传头像
                showSelectPhoto();
                break;
            case R.id.nickname_layout:
                // 设置昵称 - 可修改
                setNickname();
                break;
            case R.id.phone_no_layout:
                // 手机号 - 未设置
                if (StringUtils.isEmptyOrNull(baseInfo.getMobile())) {
                    gotoSecurityAuth(PhoneAuthActivity.class);
                }
                break;
            case R.id.real_name_layout:
                // 真实姓名 - 未设置
                if (StringUtils.isEmptyOrNull(baseInfo.getRealName())) {
                    gotoSecurityAuth(RealNameAuthActivity.class);
                }
                break;
            // These two ids belong to SelectPhotoDialog's buttons, which use this activity as
            // their listener.
            case R.id.select_from_album:
                CameraUtils.getImageFromAlbum(this, PHOTO_GALLERY);
                break;
            case R.id.select_from_photograph:
                // Taking a photo waits for the camera permission. The shot is written to
                // sdcardTempFile and comes back under TAKE_CAMERA.
                checkPermission(() -> CameraUtils.takePhoto(this, sdcardTempFile, TAKE_CAMERA), R.string.permission_camera, CameraUtils.Permissions);
                break;
        }
    }

    /**
     * 居住地址
     */
    private void gotoResidence() {
        Intent intent = new Intent(this, ResidenceActivity.class);
        intent.putExtra("address", baseInfo.getAddress());
        startActivityForResult(intent, REQUEST_CODE_COMMON);
    }
    
    /**
     * 选择城市
     */
    private void selectCity() {
        Intent intent = new Intent(this, CitySelectActivity.class);
        // The city row's current text goes to CitySelectActivity, which uses only whether it is
        // empty to choose its success message.
        intent.putExtra("lastAddress", city.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_COMMON);
    }

    private void gotoSecurityAuth(Class clazz) {
        Intent intent = new Intent(this, clazz);
        // Uses the same request code as the editing screens, so returning from verification also
        // reloads the profile.
        startActivityForResult(intent, REQUEST_CODE_COMMON);
    }
    
    /**
     * 设置昵称
     */
    private void setNickname() {
        Intent intent = new Intent(this, SettingNickNameActivity.class);
        intent.putExtra("nickName", baseInfo.getNickName());
        startActivityForResult(intent, REQUEST_CODE_COMMON);
    }

    /**
     * 选择拍照或相册
     */
    private void showSelectPhoto() {
        if(selectPhotoDialog == null) {
            selectPhotoDialog = new SelectPhotoDialog(this);
        }
       selectPhotoDialog.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any result closes the photo dialog if it is still showing, so it does not stay over the
        // crop step or the reloaded profile.
        if(selectPhotoDialog != null && selectPhotoDialog.isShowing()) {
            selectPhotoDialog.dismiss();
        }
        // resultCode is inspected only for the camera. For the gallery and crop cases, a null
        // intent is what stops the flow.
        switch (requestCode) {
            case REQUEST_CODE_COMMON:
                // Reloads the whole profile after any editing or verification screen returns,
                // whatever its result code.
                initData();
                break;
            case PHOTO_GALLERY:
                // 请求相册
                if (null == intent) {
                    return;
                }
                // The picked image's uri goes to the crop step, and the crop result returns under
                // PHOTO_CROP_RESULT.
                CameraUtils.startPhotoZoom(this, intent.getData(), PHOTO_CROP_RESULT);
                break;
            case TAKE_CAMERA:
                // 请求的摄像机
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The camera wrote to sdcardTempFile, so the uri is built from that file and not
                // read from the intent.
                CameraUtils.startPhotoZoom(this, CameraUtils.file2Uri(sdcardTempFile), PHOTO_CROP_RESULT);
                break;
            case PHOTO_CROP_RESULT:
                if (intent == null) {
                    return;
                }
                uploadImage(intent);
                break;
        }
    }

    private void uploadImage(Intent intent) {
        // The cropped image arrives as a Bitmap under the "data" extra. Without extras nothing is
        // uploaded and no loading dialog is shown.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            // The new avatar is shown at once, before the upload finishes.
            userPhoto.post(() -> userPhoto.setImageBitmap(photo));
            showLoadingDialog();
            ImageUploadUtil uploadUtil = ImageUploadUtil.getInstance();
            // ImageUploadUtil comes from getInstance, so the listener is set again on each upload;
            // the response arrives in onUploadFileResult.
            uploadUtil.setOnUploadFileSuccessListener(this);
            // 加载到图片服务器中
            uploadUtil.uploadFile(photo, "temp.jpg", "https://www.agrifund.example/platform/home/appData/v/uploadFile");
        }
    }
    @Override
    public void onUploadFileResult(String json) {
        // An empty response only closes the loading dialog: nothing is saved and no message is
        // shown.
        dismissLoadingDialog();

        // 解析 接口获取资源
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);

                HttpParams params = new HttpParams();
                params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
                // The upload response's url and batchNumber are stored as the user's imageUrl and
                // imageId.
                params.put("imageUrl", jo.getString("url"));
                params.put("imageId", jo.getString("batchNumber"));

                // 更改服务器上面存储的图片信息
                HttpUtil.getInstance().doPut(this, "https://www.agrifund.example/platform/user/perCenter/v/userImage",
                    params, EmptyBean.class, new BaseHttpCallback<EmptyBean>() {
                        @Override
                        public void onSuccess(EmptyBean entityBean) {
                            // 删除临时文件
                            if (null != sdcardTempFile && sdcardTempFile.exists()) {
                                sdcardTempFile.delete();
                            }
                            // 显示提示
                            String msg = StringUtils.isEmptyOrNull(baseInfo.getUserPicUrl()) ? getString(R.string.photo_upload_success) : getString(R.string.photo_modify_success);
                            // 设置已更新
                            baseInfo.setUserPicUrl("temp");
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onError(Throwable e, String json) {
                            super.onError(e, json);
                            ToastUtil.show(json);
                        }
                    });
            } catch (JSONException e) {
                e.printStackTrace();
                // A response without url or batchNumber reloads the profile, which also loads the
                // avatar stored on the server in place of the one just shown.
                initData();
                ToastUtil.show("头像上传失败，请重试！");
            }
        }
    }


    /**
     * Bottom sheet with gallery, camera and cancel actions. It spans the screen width and closes
     * on a touch on pop_layout outside the content panel.
     */
    class SelectPhotoDialog extends Dialog {
        @SuppressLint("ClickableViewAccessibility")
        public SelectPhotoDialog(Activity context) {
            super(context, R.style.customDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_select_photo, null);
            view.findViewById(R.id.select_from_album).setOnClickListener(BaseInfoActivity.this);
            view.findViewById(R.id.select_from_photograph).setOnClickListener(BaseInfoActivity.this);
            view.findViewById(R.id.select_cancel).setOnClickListener(v -> dismiss());
            setContentView(view);
            setCancelable(true);
            // 点击外边区域消失
            view.findViewById(R.id.pop_layout).setOnTouchListener((v, event) -> {
                dismiss();
                return false;
            });
            view.findViewById(R.id.content).setBackgroundColor(context.getResources().getColor(R.color.white));
            // Touches on the content panel are consumed here, which keeps taps inside the panel
            // from closing the dialog.
            view.findViewById(R.id.content).setOnTouchListener((v, event) -> true);

            setContentView(view);
            Window w = getWindow();
            if (w != null) {
                w.setGravity(Gravity.BOTTOM);
                w.setWindowAnimations(R.style.AnimBottom);
                WindowManager.LayoutParams lp = w.getAttributes();
                lp.width = context.getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
                w.setAttributes(lp);
            }
        }
    }

    /*回调处理时的两个常数*/
    private static final String isStoppedAtInfoActivity = "isStoppedAtInfoActivity";
    private static final String imageTempPath = "imageTempPath";

    /**
     * 资源回收时保持值
     *
     * @param outState 状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag and the camera file path go to shared preferences, not to outState, so
        // checkCanUpload can read them and restart the crop after recreation.
        SharedPreferenceUtils.put(this, isStoppedAtInfoActivity, true);
        SharedPreferenceUtils.put(this, imageTempPath, sdcardTempFile.getAbsolutePath());
        super.onSaveInstanceState(outState);
    }

    /**
     * 资源回收时取出值
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        checkCanUpload();
    }

    /**
     * 在资源被回收时,取出值并上传图片
     */
    private void checkCanUpload() {
        boolean onRestore = getIntent().getBooleanExtra("isOnRestore", false);
        boolean isStopped = (boolean) SharedPreferenceUtils.get(this, isStoppedAtInfoActivity, false);
        String path = (String) SharedPreferenceUtils.get(this, imageTempPath, "");
        // All three conditions must hold: the launching intent carries isOnRestore true, the
        // stopped flag was saved, and a path was stored. The flag is cleared first, so one save
        // starts the crop only once.
        if (onRestore && isStopped && !TextUtils.isEmpty(path)) {
            SharedPreferenceUtils.put(this, isStoppedAtInfoActivity, false);
            sdcardTempFile = new File(path);
            CameraUtils.startPhotoZoom(this, CameraUtils.file2Uri(sdcardTempFile), PHOTO_CROP_RESULT);
        }
    }
}
