/*
 * Wraps the app's backend calls: login, third-party account registration, service phone lookup,
 * account refresh and agreement list, each a static method that builds parameters, fires an HTTP
 * request through the HttpUtil singleton and reports back through its own small callback
 * interface. Login stores the returned UserLoginInfo in the DMApplication singleton, and
 * registThird and getUserAccountInfo read userId and userType from it, so they require a completed
 * login. Every response handler treats the code "000000" as success and maps any other code to
 * text with ResultCodeManager where it reports one.
 */
package com.talnovel.dgx.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.NetworkUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.UserAccountInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.ThirdWebPageActivity;
import com.talnovel.dgx.ui.mine.setting.gesture.UnlockGesturePasswordActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.MD5Util;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.BaseHttpCallback;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种网络请求操作
 */
public class ApiUtil {

	/**
	 * Receives the login outcome; onFailure gets the error description passed through from the
	 * HTTP layer.
	 */
	public interface LoginCallBack {

		public void onSuccess();

		public void onFailure(String errorDescoption);
	}

	/**
	 * 登陆请求
	 */
	public static void login(String TAG, final Context context, String account, String password, final LoginCallBack callBack) {
		// The true argument asks the utility library for an IPv4 address, which is sent as
		// loginIp.
		String loginIp = NetworkUtils.getIPAddress(true);
		// 请求接口
		com.talnovel.dgx.utils.http.HttpParams mParams = new com.talnovel.dgx.utils.http.HttpParams();
		mParams.put("userName", account);
		// The server receives the MD5 digest of the password, never the plain text, so the backend
		// must compare against the same digest.
		mParams.put("password", MD5Util.string2MD5(password));
		mParams.put("loginIp", loginIp);

		// Unlike the other requests, this one passes a null tag and lets the HTTP layer parse the
		// body straight into UserLoginInfo.
		HttpUtil.getInstance().doPost(null, "https://www.platform.example/platform/home/frontLogin/v/loginCheck", mParams, UserLoginInfo.class, new BaseHttpCallback<UserLoginInfo>() {

			@Override
			public void onSuccess(UserLoginInfo bean) {
				// The order matters: the login info and the hasLogin flag are saved before the
				// caller is told, so code run from onSuccess can already read the user.
				DMApplication.getInstance().setUserLoginInfo(bean);
				SharedPreferenceUtils.put(context, "currentUserId", bean.getUserId());
				SharedPreferenceUtils.put(context, "hasLogin", true);
				callBack.onSuccess();

				// If a gesture-unlock screen is open, it is closed after a successful login.
				if (AppManager.getAppManager().getActivity(UnlockGesturePasswordActivity.class) != null) {
					AppManager.getAppManager().finishActivity(UnlockGesturePasswordActivity.class);
				}
			}

			@Override
			public void onError(Throwable ex, String errorDescription) {
				callBack.onFailure(errorDescription);
			}

		});

	}

	/**
	 * Lets the caller know the registration flow has ended; it is invoked on every exit path,
	 * whether blocked, answered or failed.
	 */
	public interface RegistThirdCallBack {

		/**
		 * 注册三方账户完成
		 */
		public void onOver();
	}

	public static void registThird(String TAG, final Activity context, final RegistThirdCallBack registThirdCallBack) {
		// 禁止企业用户注册APP三方托管
		if (2 == DMApplication.getInstance().getUserLoginInfo().getUserType()) {
			// Users of type 2 never reach the network; the caller is released first, then an alert
			// with a no-op confirm is shown.
			registThirdCallBack.onOver();
			AlertDialogUtil.alert(context, "企业用户暂不支持APP注册，请到平台电脑端完成第三方托管账户注册！", new AlertDialogUtil.AlertListener() {
				
				@Override
				public void doConfirm() {
				}
			});
			return;
		}
		com.talnovel.dgx.utils.http.HttpParams mParams = new com.talnovel.dgx.utils.http.HttpParams();
		mParams.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
		mParams.put("userType", DMApplication.getInstance().getUserLoginInfo().getUserType());
		mParams.put("opSource", 3);
		mParams.put("orderSource", 3);

		HttpUtil.getInstance().get(TAG, context, "https://www.platform.example/platform/home/certification/v/thirdPartyUrl", mParams, new com.talnovel.dgx.utils.http.HttpCallBack() {
			@Override
			public void onSuccess(JSONObject response) {
				// onOver runs before the code is inspected, so it fires for both success and error
				// codes.
				registThirdCallBack.onOver();
				try {
					if ("000000".equals(response.getString("code"))) {
						// A success response without data opens nothing and shows no message.
						if (response.has("data")) {
							String data = response.getString("data");
							// The data string is handed to the web page activity as its content
							// extra, together with a localized title.
							Intent intent = new Intent(context, ThirdWebPageActivity.class);
							intent.putExtra("content", data);
							intent.putExtra("title", context.getString(R.string.title_register_third_account));
							context.startActivity(intent);
						}
					} else {
						String code = response.getString("code");
						AlertDialogUtil.alert(context, ResultCodeManager.getDesc(code));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, Context context) {
				super.onFailure(error, context);
				registThirdCallBack.onOver();
			}

		});
	}

	/**
	 * Called only when a usable phone string exists, either freshly formatted or read from cache.
	 */
	public interface GetPhoneCallBack {

		/**
		 * 获取客服电话回调
		 */
		void onGetServicePhone(String servicePhone);

	}

	/**
	 * 获取客服电话
	 */
	public static void getServicePhone(String TAG, final Context context, final GetPhoneCallBack getPhoneCallBack) {

		HttpUtil.getInstance().get(TAG, context, "https://www.platform.example/platform/home/appData/v/tSiteInfoForApp", new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Some responses wrap the result in baseDataResp; when that field is present
					// and non-empty the handler switches to it before checking the code.
					if (response.has("baseDataResp") && !StringUtils.isEmptyOrNull(response.getString("baseDataResp"))) {
						response = response.getJSONObject("baseDataResp");
					}
					if ("000000".equals(response.getString("code"))) {
						if (response.has("data")) {
							JSONObject json = response.getJSONObject("data").getJSONObject("singleResult");
							String phone = json.getString("servicePhone");
							// 未设置则不回调
							if (StringUtils.isEmptyOrNull(phone)) {
								return;
							}
							// 少于8位则不处理
							if (phone.length() < 8) {
								return;
							}
							StringBuilder result = new StringBuilder();
							if (!phone.contains("-")) {
								// A phone without a dash is grouped 3-3-rest, for example 12345678
								// becomes 123-456-78 and 12345678901 becomes 123-456-78901.
								result.append(phone.substring(0, 3)).append("-").append(phone.substring(3, 6)).append("-").append(phone.substring(6));
							} else {
								result.append(phone);
							}
							// The formatted value is cached so a later error code can still report
							// it.
							SharedPreferenceUtils.put(context, "servicePhone", result.toString());
							getPhoneCallBack.onGetServicePhone(result.toString());
						}
					} else {
						// Only an error code falls back to the cache; network failure and parse
						// errors report nothing.
						String cache = (String) SharedPreferenceUtils.get(context, "servicePhone", "");
						if (!StringUtils.isEmpty(cache)) {
							getPhoneCallBack.onGetServicePhone(cache);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, Context context) {
				super.onFailure(error, context);
			}

		});
	}

	public interface GetUserAccountInfoCallBack {

		/**
		 * 成功时bean非空；接口返回错误时带错误描述，网络或解析失败时两者均为null
		 */
		void onGetUserAccountInfo(UserAccountInfo bean, String errorCode);

	}

	/**
	 * 账号数据更新(需已登录)
	 */
	public static void getUserAccountInfo(String TAG, final Context context, final GetUserAccountInfoCallBack getUserAccountInfoCallBack) {
		com.talnovel.dgx.utils.http.HttpParams mParams = new com.talnovel.dgx.utils.http.HttpParams();
		// Reads userId from the stored login info, so calling this before login fails on that
		// lookup.
		mParams.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
		HttpUtil.getInstance().get(TAG, context, "https://www.platform.example/platform/home/appData/v/userInfoForApp", mParams, new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					if ("000000".equals(response.getString("code"))) {
						JSONObject data = response.getJSONObject("data");
						JSONObject json = data.getJSONObject("singleResult");
						UserAccountInfo bean = new UserAccountInfo(json);

						// 更新用户信息
						UserLoginInfo userInfo = DMApplication.getInstance().getUserLoginInfo();
						userInfo.setUserQualification(bean.getUserQualification());
						userInfo.setUserStatus(bean.getUserStatus());
						userInfo.setBandcardBind(bean.getBandcardBind());
						userInfo.setImageUrl(bean.getImageUrl());
						userInfo.setNickName(bean.getNickName());
						userInfo.setPartyStatus(bean.getPartyStatus());
						userInfo.setEmailStatus(bean.getEmailStatus());
						userInfo.setMobileStatus(bean.getPhoneStatus());
						userInfo.setRemainAmount(bean.getRemainAmount());
						userInfo.setSafeStatus(bean.getSafeStatus());
						userInfo.setTranPasswordStatus(bean.getTranPasswordStatus());
						getUserAccountInfoCallBack.onGetUserAccountInfo(bean, null);
					} else {
						// An error code yields a null bean with the mapped description.
						getUserAccountInfoCallBack.onGetUserAccountInfo(null, ResultCodeManager.getDesc(response.getString("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error is reported as (null, null), the same as a network failure, so
					// callers cannot tell the two apart.
					getUserAccountInfoCallBack.onGetUserAccountInfo(null, null);
				}
			}

			@Override
			public void onFailure(Throwable error, Context context) {
				super.onFailure(error, context);
				getUserAccountInfoCallBack.onGetUserAccountInfo(null, null);
			}

		});
	}

	/**
	 * 获取协议条款列表
	 */
	public static void getAgreementData(String TAG, final Context context, final GetAgreementCallBack getAgreementCallBack) {
		// The callback fires only for a "000000" response; error codes, parse errors and failures
		// leave the caller without any call.
		HttpUtil.getInstance().get(TAG, context, "https://www.platform.example/platform/site/siteSet/v/clauseList", new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					if ("000000".equals(response.getString("code"))) {
						JSONObject mJsonObject = response.getJSONObject("data");
						getAgreementCallBack.onGetAgreement(mJsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, Context context) {
			}

		});
	}

	/**
	 * Receives the raw data object of the clause list, left unparsed for the caller.
	 */
	public interface GetAgreementCallBack {

		void onGetAgreement(JSONObject mJsonObject);
	}
}
