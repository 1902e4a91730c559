/*
 * Loads an organisation account's profile from the server, shows it with parts masked, and lets
 * the user edit it or replace the avatar. onCreate binds the views, then initData fetches the
 * profile; its callback fills the views and copies the confirmed fields into the shared
 * UserLoginInfo. Every editing screen is started with REQUEST_CODE_COMMON, and onActivityResult
 * reloads the whole profile when any of them returns. An avatar change runs camera or album, then
 * crop, then upload through ImageUploadUtil, and ends in onUploadFileResult, which saves the new
 * image on the server. The temp photo path is kept in SharedPreferences so an interrupted camera
 * flow can resume at the crop step.
 */
package com.talnovel.dgx.ui.mine.setting.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.OrgBaseInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.bean.base.EmptyBean;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.auth.EmailAuthActivity;
import com.talnovel.dgx.ui.mine.setting.auth.PhoneAuthActivity;
import com.talnovel.dgx.ui.mine.setting.auth.RealNameAuthActivity;
import com.talnovel.dgx.ui.mine.setting.login.OrganizationAuthActivity;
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
 * <pre>
 *     desc   : 基本资料页
 * </pre>
 */
public class OrgBaseInfoActivity extends BaseActivity implements View.OnClickListener, ImageUploadUtil.OnUploadFileSuccessListener {

    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Compared with the result code in onActivityResult, where 0 is the value Android uses for
     * Activity.RESULT_CANCELED, so a cancelled camera, album or crop screen stops the photo flow.
     */
    public static final int NONE = 0;
    /**
     * Request codes 1 to 3 tag the camera, album and crop steps. They must stay different from
     * REQUEST_CODE_COMMON (0), because onActivityResult checks that code first and treats it as a
     * reload.
     */
    public static final int TAKE_CAMERA = 1;//拍照
    public static final int PHOTO_GALLERY = 2;//相册
    public static final int PHOTO_CROP_RESULT = 3;//裁剪结果

    /**
     * Stays null until the first successful load. onClick ignores every click while it is null,
     * including the photo dialog buttons, and the upload success callback reads and updates it.
     */
    private OrgBaseInfo orgBaseInfo;

    private CircleImageView userPhoto;//用户头像
    private View no_auth_layout;//未认证
    private View auth_info_layout;//已认证
    private Button goToAuth;//去认证按钮
    private TextView userName;
    private TextView nickName;
    private TextView realName;
    private TextView idCard;
    private TextView mobile;
    private TextView orgName;
    private TextView bankLicense;
    private TextView orgCode;
    private TextView businessLicense;
    private TextView taxCode;
    private TextView sex;//性别
    private TextView birthday;//生日
    private TextView telPhone;//固定电话
    private TextView email;//电子邮箱
    private TextView city;//所在城市
    private TextView address;//居住地址
    private TextView contact_name_tv;
    private TextView goToAuthEmail;
    private TextView goToAuthPhone;
    private TextView orgIntroduction;

    /**
     * Built in initView from external storage and the thread's CPU time in milliseconds. The
     * camera writes its photo here, the crop step reads it back, and a successful avatar save
     * deletes it.
     */
    private File sdcardTempFile;

    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Shared by every editing screen this page opens. Any result carrying it reloads the profile,
     * whatever the result code is.
     */
    private static final int REQUEST_CODE_COMMON = 0;
    /**
     * Created on first use by showSelectPhoto and reused after that, so its click wiring is done
     * only once.
     */
    private SelectPhotoDialog mSelectPhotoDialog;// 选择图片来源对话框
    /**
     * The application-wide login record. initData fills in confirmed fields such as the nickname
     * and the mobile, then stores it back through DMApplication.
     */
    private UserLoginInfo userLoginInfo;

    private View contact_people_layout;
    private View line_below_contact;
    /**
     * The three rows of certificate numbers. The second and third are hidden when the organisation
     * uses a single social credit code.
     */
    private LinearLayout oneOfThreeLayout;
    private LinearLayout twoOfThreeLayout;
    private LinearLayout threeOfThreeLayout;
    private TextView oneLab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_base_info);
        userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
        // initView must run before initData, because the request callback writes straight into the
        // views bound here.
        initView();
        // The loading dialog opened here is closed by initData's success or failure callback.
        showLoadingDialog();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.base_info);

        // The tappable rows send their clicks to onClick, which decides whether to open an editor
        // based on the loaded profile.
        findViewById(R.id.header_layout).setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.nickname_layout).setOnClickListener(this);
        findViewById(R.id.phone_no_layout).setOnClickListener(this);
        findViewById(R.id.email_layout).setOnClickListener(this);
        findViewById(R.id.city_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        findViewById(R.id.org_introduction_layout).setOnClickListener(this);

        userPhoto = findViewById(R.id.userPhoto);
        no_auth_layout = findViewById(R.id.no_auth_layout);
        auth_info_layout = findViewById(R.id.auth_info_layout);
        goToAuth = findViewById(R.id.goToAuth);
        line_below_contact = findViewById(R.id.line_below_contact);
        contact_people_layout = findViewById(R.id.contact_people_layout);
        goToAuth.setOnClickListener(this);
        userName = findViewById(R.id.userName);
        nickName = findViewById(R.id.nickName);
        realName = findViewById(R.id.realName);
        idCard = findViewById(R.id.idCard);
        mobile = findViewById(R.id.mobile);
        orgName = findViewById(R.id.orgName);
        bankLicense = findViewById(R.id.bankLicense);
        orgCode = findViewById(R.id.orgCode);
        businessLicense = findViewById(R.id.businessLicense);
        taxCode = findViewById(R.id.taxCode);
        sex = findViewById(R.id.sex);
        birthday = findViewById(R.id.birthday);
        telPhone = findViewById(R.id.telPhone);
        email = findViewById(R.id.email);
        city = findViewById(R.id.city);
        address = findViewById(R.id.address);
        contact_name_tv = findViewById(R.id.contact_name_tv);
        goToAuthEmail = findViewById(R.id.goToAuthEmail);
        goToAuthPhone = findViewById(R.id.goToAuthPhone);
        orgIntroduction = findViewById(R.id.orgIntroduction);

        //创建File对象，用于存储拍照后的图片
        //外部存储卡，相当于sdcard
        sdcardTempFile = new File(Environment.getExternalStorageDirectory(),
                "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");

        oneOfThreeLayout = findViewById(R.id.oneOfThreeLayout);
        twoOfThreeLayout = findViewById(R.id.twoOfThreeLayout);
        threeOfThreeLayout = findViewById(R.id.threeOfThreeLayout);
        oneLab = findViewById(R.id.oneLab);
    }

    /**
     * Requests the profile for the logged-in userId and refreshes the page from it. It is called
     * again after every return from an editing screen, and after a failed avatar save.
     */
    private void initData() {
        HttpParams params = new HttpParams();
        params.put("userId", userLoginInfo.getUserId());
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agri-platform.example/platform/user/company/v/basicInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Dismissed before parsing, so a JSONException later in this method leaves no
                // dialog open.
                dismissLoadingDialog();
                try {
                    String resultCode = jsonObject.getString("code");
                    // The response is parsed only when its code matches this value. Any other code
                    // shows the description that ResultCodeManager gives for it.
                    if ("000000".equals(resultCode)) {
                        // The profile lives under data.singleResult. Each block below updates a
                        // view only when its field is non-empty, so empty fields keep whatever the
                        // view already showed.
                        orgBaseInfo = new OrgBaseInfo(jsonObject.getJSONObject("data").getJSONObject("singleResult"));

                        // The avatar path from the server is appended to the host.
                        // R.drawable.moren is used as the placeholder.
                        GlideUtils.loadImage(OrgBaseInfoActivity.this, userPhoto, "https://www.agri-platform.example" + orgBaseInfo.getUserPicUrl(), R.drawable.moren);
                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getUserName())) {
                            userName.setText(orgBaseInfo.getUserName());
                        }
                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getNickName())) {
                            nickName.setText(orgBaseInfo.getNickName());
                            userLoginInfo.setNickName(orgBaseInfo.getNickName());
                        }
                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getRealName())) {
                            // Only the first character of the real name is shown. For example, a
                            // three-character name becomes its first character followed by "**".
                            String firstStr = orgBaseInfo.getRealName().substring(0, 1);
                            realName.setText(firstStr + "**");
                            userLoginInfo.setRealName(orgBaseInfo.getRealName());
                        }
                        // The certified layout is shown only when both the company name and the
                        // bank licence are present. Otherwise the prompt to go and certify is
                        // shown.
                        boolean hasRealCategory = (!StringUtils.isEmptyOrNull(orgBaseInfo.getCompanName()) && !StringUtils.isEmptyOrNull(orgBaseInfo.getBankLicenses()));
                        if (hasRealCategory) {
                            no_auth_layout.setVisibility(View.GONE);
                            auth_info_layout.setVisibility(View.VISIBLE);
                        } else {
                            no_auth_layout.setVisibility(View.VISIBLE);
                            auth_info_layout.setVisibility(View.GONE);
                        }

                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getIdCard())) {
                            idCard.setText(orgBaseInfo.getIdCard());
                            userLoginInfo.setIdCard2(orgBaseInfo.getIdCard());
                            // A non-empty ID card number marks the user status as "1" in the login
                            // record.
                            userLoginInfo.setUserStatus("1");
                        }
                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getMobile())) {
                            // Keeps the first four and last four characters of the mobile. For
                            // example, 12345678901 becomes 1234****8901.
                            StringBuilder mobileStr = new StringBuilder().append(orgBaseInfo.getMobile().substring(0, 4))
                                    .append("****")
                                    .append(orgBaseInfo.getMobile().substring(orgBaseInfo.getMobile().length() - 4));

                            mobile.setText(mobileStr.toString());
                            // The fixed-phone row shows the same masked mobile. The phone auth
                            // link is hidden once a mobile exists.
                            telPhone.setText(mobileStr.toString());
                            userLoginInfo.setMobile(orgBaseInfo.getMobile());
                            userLoginInfo.setMobileStatus("1");

                            goToAuthPhone.setVisibility(View.INVISIBLE);
                        } else {
                            goToAuthPhone.setVisibility(View.VISIBLE);
                        }

                        // The same email check decides in onClick whether tapping the email row
                        // opens email verification.
                        if (RegexUtils.isEmail(orgBaseInfo.getEmail())) {
                            String emailStr = orgBaseInfo.getEmail();
                            if (emailStr.length() > 7) {
                                emailStr = orgBaseInfo.getEmail().substring(0, 3)
                                        + "****"
                                        + orgBaseInfo.getEmail().substring(7);
                            }
                            email.setText(emailStr);
                            userLoginInfo.setEmailStatus("1");
                            userLoginInfo.setEmail(orgBaseInfo.getEmail());

                            goToAuthEmail.setVisibility(View.INVISIBLE);
                        } else {
                            goToAuthEmail.setVisibility(View.VISIBLE);
                        }

                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getCityName())) {
                            // Province and city are joined with two spaces. selectCity later
                            // passes this exact text on as lastAddress.
                            city.setText(orgBaseInfo.getProvinceName() + "  " + orgBaseInfo.getCityName());
                        }
                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getAddress())) {
                            address.setText(orgBaseInfo.getAddress());
                        }
                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getIntroduction())) {
                            orgIntroduction.setText(orgBaseInfo.getIntroduction());
                        }
                        //dateBirth
                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getDateBirth())) {
                            birthday.setText(orgBaseInfo.getDateBirth());
                        }

                        // When a business contact exists, its row is shown, the separator below is
                        // hidden, and the name is masked to its first character plus "**".
                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getBusinessContacts())) {
                            contact_people_layout.setVisibility(View.VISIBLE);
                            line_below_contact.setVisibility(View.GONE);
                            String t = orgBaseInfo.getBusinessContacts().substring(0, 1);
                            contact_name_tv.setText(t + "**");
                        } else {
                            contact_people_layout.setVisibility(View.GONE);
                            line_below_contact.setVisibility(View.VISIBLE);
                        }

                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getSex())) {
                            // Sex "1" is shown as 男. Any other non-empty value is shown as 女.
                            sex.setText(orgBaseInfo.getSex().equals("1") ? "男" : "女");
                        }

                        // A "y" flag, compared without regard to case, or any credit code switches
                        // to a single row relabelled 社会信用代码. The tax and licence rows are hidden
                        // and orgCode shows the credit code.
                        if ("y".equalsIgnoreCase(orgBaseInfo.getThreeCertifiTogether()) || !StringUtils.isEmptyOrNull(orgBaseInfo.getCreditCode())) {
                            twoOfThreeLayout.setVisibility(View.GONE);
                            threeOfThreeLayout.setVisibility(View.GONE);
                            oneLab.setText("社会信用代码");
                            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getCreditCode())) {
                                orgCode.setText(orgBaseInfo.getCreditCode());
                            }
                        } else {
                            oneLab.setText("机构组织代码");
                            twoOfThreeLayout.setVisibility(View.VISIBLE);
                            threeOfThreeLayout.setVisibility(View.VISIBLE);
                            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getTaxCode())) {
                                taxCode.setText(orgBaseInfo.getTaxCode());
                            }
                            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getBusinessLicenseNo())) {
                                businessLicense.setText(orgBaseInfo.getBusinessLicenseNo());
                            }
                            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getOrgCode())) {
                                // Only the last four characters of the organisation code are
                                // shown. For example, 12345678 becomes ***5678.
                                orgCode.setText("***" + orgBaseInfo.getOrgCode().substring(orgBaseInfo.getOrgCode().length() - 4));
                            }
                        }
                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getBankLicenses())) {
                            bankLicense.setText(orgBaseInfo.getBankLicenses());
                        }

                        if (!StringUtils.isEmptyOrNull(orgBaseInfo.getCompanName())) {
                            orgName.setText(orgBaseInfo.getCompanName());
                        }
                        // Stores the updated login record back in the application, so other
                        // screens see the confirmed nickname, mobile and email.
                        DMApplication.getInstance().setUserLoginInfo(userLoginInfo);
                    } else {
                        AlertDialogUtil.alert(OrgBaseInfoActivity.this, ResultCodeManager.getDesc(resultCode));
                    }
                } catch (JSONException e) {
                    // On a parse error the views stay partly filled and the login record is not
                    // stored back.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, Context context) {
                super.onFailure(throwable, context);
                // The base callback handles the failure first, then the loading dialog is closed.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click is handled only if the base class's checkClick returns true for this view id.
        if (!checkClick(v.getId())) return;
        // Every action depends on the loaded profile, so clicks do nothing until initData has
        // succeeded at least once.
        if (orgBaseInfo == null) return;
        switch (v.getId()) {
            case R.id.goToAuth:
                goToAuth();
                break;
            case R.id.address_layout:
                gotoResidence();
                break;
            case R.id.city_layout:
                selectCity();
                break;
            case R.id.card_id_layout:
                //跳转真实认证
                if (StringUtils.isEmptyOrNull(orgBaseInfo.getRealName())) {
                    // Real-name verification opens only while the profile has no real name.
                    gotoSecurityAuth(RealNameAuthActivity.class);
                }
                break;
            case R.id.header_layout: {
                showSelectPhoto();
                break;
            }
            case R.id.name_layout:
                break;
            case R.id.nickname_layout:
                setNickname();
                break;
            case R.id.phone_no_layout:
                // Phone verification opens only while no mobile is on file. The email row below
                // follows the same pattern, using the email check.
                if (StringUtils.isEmptyOrNull(orgBaseInfo.getMobile())) {
                    gotoSecurityAuth(PhoneAuthActivity.class);
                }
                break;
            case R.id.email_layout:
                if (!RegexUtils.isEmail(orgBaseInfo.getEmail())) {
                    gotoSecurityAuth(EmailAuthActivity.class);
                }
                break;
            case R.id.org_introduction_layout: {
                modifyIntroduction();
                break;
            }
            case R.id.select_from_album:
                //相册
                CameraUtils.getImageFromAlbum(this, PHOTO_GALLERY);
                break;
            case R.id.select_from_photograph:
                //拍照
                checkPermission(() -> CameraUtils.takePhoto(this, sdcardTempFile, TAKE_CAMERA), R.string.permission_camera, CameraUtils.Permissions);
                break;
        }
    }

    /**
     * Passes the introduction text currently shown to the editor. Returning from it triggers a
     * full reload.
     */
    private void modifyIntroduction() {
        Intent intent = new Intent(this, OrgIntroductionActivity.class);
        intent.putExtra("introduction", orgIntroduction.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_COMMON);
    }

    /**
     * 去认证
     */
    private void goToAuth() {
        Intent intent = new Intent(this, OrganizationAuthActivity.class);
        intent.putExtra("from", "orgBaseInfoActivity");
        // The whole profile object goes to the certification screen. putExtra accepts it only
        // because it is Parcelable or Serializable.
        intent.putExtra("orgBaseInfo", orgBaseInfo);
        startActivityForResult(intent, REQUEST_CODE_COMMON);
    }

    private void gotoResidence() {
        Intent intent = new Intent(this, ResidenceActivity.class);
        // Passes the stored address to the residence editor. The new value appears after the
        // reload that follows on return.
        intent.putExtra("address", orgBaseInfo.getAddress());
        startActivityForResult(intent, REQUEST_CODE_COMMON);
    }

    private void selectCity() {
        Intent intent = new Intent(this, CitySelectActivity.class);
        // Passes the displayed "province  city" text to the city picker as the previous selection.
        intent.putExtra("lastAddress", city.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_COMMON);
    }

    private void gotoSecurityAuth(Class activity) {
        // Opens any of the verification screens under the shared request code, so the profile
        // reloads when it closes.
        startActivityForResult(new Intent(this, activity), REQUEST_CODE_COMMON);
    }

    private void setNickname() {
        Intent intent = new Intent(this, SettingNickNameActivity.class);
        // Passes the stored nickname to the nickname editor. Returning from it triggers a full
        // reload.
        intent.putExtra("nickName", orgBaseInfo.getNickName());
        startActivityForResult(intent, REQUEST_CODE_COMMON);
    }

    private void showSelectPhoto() {
        // Builds the dialog once and then only shows it again.
        if (mSelectPhotoDialog == null) {
            mSelectPhotoDialog = new SelectPhotoDialog(this);
        }
        mSelectPhotoDialog.show();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any editing screen's return reloads the profile, even when cancelled, and skips the
        // photo handling below.
        if (requestCode == REQUEST_CODE_COMMON) {
            showLoadingDialog();
            initData();
            return;
        }
        //关闭选择框
        if (mSelectPhotoDialog != null && mSelectPhotoDialog.isShowing()) {
            mSelectPhotoDialog.dismiss();
        }
        // A cancelled camera, album or crop screen ends the flow here. The temp file stays in
        // place.
        if (resultCode == NONE) {
            return;
        }
        if (requestCode == TAKE_CAMERA) {
            // The camera's result carries no usable intent data, so the crop reads the photo from
            // sdcardTempFile. This check comes before the null data check for that reason.
            CameraUtils.startPhotoZoom(this, CameraUtils.file2Uri(sdcardTempFile), PHOTO_CROP_RESULT);
        }
        if (data == null) {
            return;
        }
        // The album returns the chosen image's Uri in the intent, and that Uri is passed to the
        // crop step.
        if (requestCode == PHOTO_GALLERY) {
            CameraUtils.startPhotoZoom(this, data.getData(), PHOTO_CROP_RESULT);
        }
        if (requestCode == PHOTO_CROP_RESULT) {
            // The cropped image comes back as a Bitmap under the "data" extra.
            Bundle extras = data.getExtras();
            if (extras != null) {
                //获得图片
                Bitmap bitmap = extras.getParcelable("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                // The preview is set through post, so the avatar shows the new image before the
                // upload finishes.
                userPhoto.post(() -> userPhoto.setImageBitmap(bitmap));

                //上传
                showLoadingDialog();
                // Registers this activity as the listener, so onUploadFileResult receives the
                // server's reply.
                ImageUploadUtil imageUploadUtil = ImageUploadUtil.getInstance();
                //监听照片上传是否成功
                imageUploadUtil.setOnUploadFileSuccessListener(this);
                //上传文件
                imageUploadUtil.uploadFile(bitmap, "temp.jpg", "https://www.agri-platform.example/platform/home/appData/v/uploadFile");
            }
        }
    }

    /**
     * 上传照片文件返回的结果
     */
    @Override
    public void onUploadFileResult(String result) {
        // Closes the loading dialog that was opened before the upload. An empty result ends the
        // flow without any message.
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                HttpParams params = new HttpParams();
                UserLoginInfo userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
                params.put("userId", userLoginInfo.getUserId());
                // The upload reply's url and batchNumber are sent as imageUrl and imageId. This
                // links the uploaded file to the user's avatar.
                params.put("imageUrl", jsonObject.getString("url"));
                params.put("imageId", jsonObject.getString("batchNumber"));
                HttpUtil.getInstance().doPut(OrgBaseInfoActivity.this, "https://www.agri-platform.example/platform/user/perCenter/v/userImage", params, EmptyBean.class, new BaseHttpCallback<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean object) {
                        //删除临时图片
                        if (sdcardTempFile != null && sdcardTempFile.exists()) {
                            // The temp photo is deleted only after the server has accepted the new
                            // avatar.
                            sdcardTempFile.delete();
                        }
                        String photoSuccess;
                        // An empty previous avatar path gives the "uploaded" message. An existing
                        // path gives the "modified" message.
                        if (StringUtils.isEmptyOrNull(orgBaseInfo.getUserPicUrl())) {
                            photoSuccess = getString(R.string.photo_upload_success);
                        } else {
                            photoSuccess = getString(R.string.photo_modify_success);
                        }
                        // A non-empty placeholder marks the avatar as set, so the next change in
                        // this session shows the "modified" message.
                        orgBaseInfo.setUserPicUrl("temp");
                        ToastUtil.show(photoSuccess);

                    }

                    @Override
                    public void onError(Throwable throwable, String msg) {
                        // The base handler runs first, then the error message is shown as a toast.
                        super.onError(throwable, msg);
                        //图片上传失败，会进到这里
                        ToastUtil.show(msg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // If the upload reply cannot be parsed, the profile is reloaded so the avatar
                // matches the server again.
                initData();
                ToastUtil.show("头像上传失败，请重试！");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves a flag and the temp photo path to SharedPreferences, because the process may be
        // killed while the camera is open.
        SharedPreferenceUtils.put(this, "isStoppedAtInfoActivity", true);
        SharedPreferenceUtils.put(this, "imageTempPath", sdcardTempFile.getAbsolutePath());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After restore, checks whether an interrupted camera capture should go on to cropping.
        checkCanUpload();
    }

    /**
     * Resumes at the crop step only when the launching intent has isOnRestore set, the saved flag
     * is true and a path was stored. The flag is cleared first, so the crop starts only once.
     */
    private void checkCanUpload() {
        boolean isOnRestore = getIntent().getBooleanExtra("isOnRestore", false);
        boolean isStopAtOtherActivity = (boolean) SharedPreferenceUtils.get(this, "isStoppedAtInfoActivity", false);
        String imagePath = (String) SharedPreferenceUtils.get(this, "imageTempPath", "");
        if (isOnRestore && isStopAtOtherActivity && !TextUtils.isEmpty(imagePath)) {
            SharedPreferenceUtils.put(this, "isStoppedAtInfoActivity", false);
            sdcardTempFile = new File(imagePath);
            CameraUtils.startPhotoZoom(this, CameraUtils.file2Uri(sdcardTempFile), PHOTO_CROP_RESULT);
        }
    }

    /**
     * 选择图片来源对话框
     */
    class SelectPhotoDialog extends Dialog {
        private View view;

        // 自己写自定义大小、样式和显示内容的Dialog
        public SelectPhotoDialog(Activity activity) {
            // Shows the photo source choices as a themed sheet with a white content area.
            super(activity, R.style.customDialog);
            view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_select_photo, null);

            // Album and camera clicks go to the activity's onClick, which starts the matching
            // flow.
            view.findViewById(R.id.select_from_album).setOnClickListener(OrgBaseInfoActivity.this);
            view.findViewById(R.id.select_from_photograph).setOnClickListener(OrgBaseInfoActivity.this);
            view.findViewById(R.id.select_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setContentView(view);
            setCancelable(true);
            // 点击内容区域以外时关闭对话框
            view.findViewById(R.id.pop_layout).setOnTouchListener(new View.OnTouchListener() {
                // Any touch that reaches the outer layout closes the dialog. Returning false
                // leaves the event unconsumed.
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    SelectPhotoDialog.this.dismiss();
                    return false;
                }
            });
            view.findViewById(R.id.content).setBackgroundColor(activity.getResources().getColor(R.color.white));
            view.findViewById(R.id.content).setOnTouchListener(new View.OnTouchListener() {
                // The content area consumes every touch by returning true.
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return true;
                }
            });
            setContentView(view);
            Window dialogWindow = getWindow();
            // The sheet sits at the bottom and uses the AnimBottom window animation.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
            WindowManager.LayoutParams layParams = dialogWindow.getAttributes();
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // The sheet is stretched to the full width of the default display.
            layParams.width = display.getWidth();
            dialogWindow.setAttributes(layParams);
        }
    }
}
