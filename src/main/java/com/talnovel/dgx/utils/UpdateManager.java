/*
 * checkForUpdate sends a GET, onSuccess turns the data object into UpdateInfoBean,
 * showUpdateDialog chooses between a forced and an optional dialog, and startDownload hands the
 * file URL to the bound service. Nothing is kept between calls except the lazily created
 * singleton, and isShowTip only governs whether no-update, error and failure results are shown.
 */
package com.talnovel.dgx.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.talnovel.dgx.bean.UpdateInfoBean;
import com.talnovel.dgx.service.UpdateService;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONObject;

/**
 * 版本更新：向服务端查询最新版本，有新版本时提示更新（强制更新不可取消），
 * 确认后启动并绑定 UpdateService 下载安装 APK。
 */
public class UpdateManager {

    private static final String OKGO_TAG = "UpdateManager";
    private static UpdateManager instance;

    private UpdateManager() {
    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 检查更新
     *
     * @param isShowTip 用户手动检查时为 true：已是最新版本或检查失败时也给出提示
     */
    public void checkForUpdate(final Activity activity, final boolean isShowTip) {
        HttpUtil.getInstance().get(OKGO_TAG, activity, DMConstant.API_Url.CHECK_VERSION, new HttpParams(), new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The response can arrive after the activity has started finishing; no dialog is
                // shown on it then.
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    // getString throws when "code" is missing, which lands in the catch below and,
                    // for a manual check, shows the failure tip.
                    String code = result.getString("code");
                    // Any code other than "000000" is an error; the message prefers the server's
                    // description and falls back to ResultCodeManager's text for the code.
                    if (!"000000".equals(code)) {
                        if (isShowTip) {
                            String desc = result.optString("description");
                            AlertDialogUtil.alert(activity, TextUtils.isEmpty(desc) ? ResultCodeManager.getDesc(code) : desc);
                        }
                        return;
                    }
                    JSONObject data = result.optJSONObject("data");
                    // A missing data object is treated like "no update needed".
                    UpdateInfoBean updateInfo = data != null ? new UpdateInfoBean(data) : null;
                    if (updateInfo != null && updateInfo.isNeedUpdate()) {
                        showUpdateDialog(activity, data.optString("version"), updateInfo);
                    } else if (isShowTip) {
                        AlertDialogUtil.alert(activity, "当前已是最新版本！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isShowTip) {
                        AlertDialogUtil.alert(activity, "检查更新失败！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, Context context) {
                // 启动时的自动检查失败不提示
                if (isShowTip) {
                    // A manual check gets HttpCallBack's default handling, such as re-login or a
                    // connection toast.
                    super.onFailure(error, context);
                }
            }
        });
    }

    private void showUpdateDialog(final Activity activity, String version, final UpdateInfoBean updateInfo) {
        // Example: version "2.3" gives " V2.3"; an empty version leaves the text without one.
        String versionText = TextUtils.isEmpty(version) ? "" : " V" + version;
        if (updateInfo.isMustUpdate()) {
            Dialog dialog = AlertDialogUtil.alert(activity, "发现新版本" + versionText + "，请更新后使用！", new AlertDialogUtil.AlertListener() {
                @Override
                public void doConfirm() {
                    startDownload(activity, updateInfo.getFileUrl(), true);
                }
            });
            if (dialog != null) {
                // With both flags off, neither back nor a tap outside can dismiss the
                // forced-update dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        } else {
            AlertDialogUtil.confirm(activity, "发现新版本" + versionText + "，是否立即更新？", "立即更新", "以后再说",
                    new AlertDialogUtil.ConfirmListener() {
                        @Override
                        public void onOkClick() {
                            startDownload(activity, updateInfo.getFileUrl(), false);
                        }

                        // Declining does nothing; the prompt returns only on a later
                        // checkForUpdate call.
                        @Override
                        public void onCancelClick() {
                        }
                    });
        }
    }

    /**
     * 启动并绑定下载服务；连上后开始下载并解除绑定，服务在下载结束或出错时自行停止
     */
    private void startDownload(final Activity activity, final String fileUrl, final boolean isForce) {
        // The application context lets the service and the binding outlive the activity that
        // showed the dialog.
        final Context appContext = activity.getApplicationContext();
        final Intent intent = new Intent(appContext, UpdateService.class);
        // Starting the service first keeps it running after unbindService below; a service that is
        // only bound is destroyed once its last client unbinds.
        appContext.startService(intent);
        appContext.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The download starts only if the binder is UpdateService's own and the activity
                // is still alive; otherwise the service just started is stopped so it does not
                // linger.
                if (service instanceof UpdateService.UpdateBinder && !activity.isFinishing()) {
                    ((UpdateService.UpdateBinder) service).start(activity, fileUrl, isForce);
                } else {
                    appContext.stopService(intent);
                }
                // Unbinding right after handing over the work leaves the started state as the only
                // thing keeping the service alive.
                appContext.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
