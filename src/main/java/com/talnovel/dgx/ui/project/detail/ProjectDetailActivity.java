/*
 * Shows one investment project, identified by the "id" intent extra, and lets the user follow it,
 * browse its records and start a subscription or reservation. Each onResume runs refreshView,
 * which always requests the project detail and, when logged in, also the intro text and follow
 * state, then switches between the login panel and the bottom action bar. The detail response goes
 * through refreshData, which fills the header, picks labels and the action button from status and
 * remaining days, and may chain checkIsReservate and then isInvested, which can override the
 * button again. After that, loadWebViewData renders the long description into the WebView. Taps
 * route through onClick, and a login broadcast re-runs refreshView.
 */
package com.talnovel.dgx.ui.project.detail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.ProjectDetail;
import com.talnovel.dgx.bean.ProjectStatus;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.auth.RealNameAuthActivity;
import com.talnovel.dgx.ui.mine.setting.auth.TradePwdAuthActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.ui.project.InvestListActivity;
import com.talnovel.dgx.ui.project.ReservationListActivity;
import com.talnovel.dgx.ui.project.bonus.ProjectBonusRecordActivity;
import com.talnovel.dgx.ui.project.comment.ProjectCommentActivity;
import com.talnovel.dgx.ui.project.dynamic.ProjectDynamicActivity;
import com.talnovel.dgx.ui.shop.order.PaymentActivity;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.HtmlUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.TimeUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.MyScrollView;
import com.talnovel.dgx.widgets.RoundCornerProgressBar;
import com.talnovel.dgx.widgets.ScrollViewContainer;
import com.talnovel.dgx.widgets.TouchWebView;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable row and button, receives pull-up events from the
 * scroll container through toUpRefresh, and takes scroll callbacks from the inner scroll view that
 * it ignores.
 */
public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener,
        ScrollViewContainer.OnPullUpScrollViewListener, MyScrollView.ScrollListener {

    private static final String TAG = "ProjectDetailActivity";

    private ImageView iv_projectPic;// 项目图片
    private TouchWebView mWebView;

    private TextView tv_projectName;// 项目名称
    private TextView tv_financingRate;// 融资率
    private RoundCornerProgressBar pb_financingRate;// 融资进度
    private TextView tv_financingTarget;// 融资目标
    private TextView tv_investAmount;// 已认购
    private TextView tv_investNumber;// 认购次数
    private TextView tv_remainingTitle;// 项目剩余标题
    private TextView tv_remainingDay;
    private TextView tv_remainingDayUnit;
    private TextView projectIntro;
    private TextView projectStatusTv;// 项目状态提示
    private ScrollViewContainer scrollview_container;
    private LinearLayout ll_scroll_load_more;
    private TextView tv_investAmount_title;
    private View v_invest_record, ll_reservation_record, ll_invest_record, tv_prepareing_tips;
    private TextView tv_investNumber_title;

    private TextView btn_right;
    private RelativeLayout rl_bottom;
    private LinearLayout ll_login;

    private Button btn_action;

    /**
     * Sent as projectId in every request and passed as "id" to each child screen; null if the
     * launching intent has no "id" extra.
     */
    private String id;
    /**
     * Stays null until a detail response carries singleResult; the bonus-record tap checks for
     * null before reading it.
     */
    private ProjectDetail projectDetail;
    /**
     * Snapshot taken from the application object; it is re-read after each account-info fetch so
     * doAction sees current password and verification statuses.
     */
    private UserLoginInfo mUserLoginInfo;
    /**
     * Parsed from the detail's remaining-day string; zero or less is treated as an ended project.
     */
    private long remainDays;

    /**
     * Compared by reference in checkIsReservate and doAction, but by name inside refreshData.
     */
    private ProjectStatus projectStatus;

    /**
     * Written only by checkIsReservate; while it is false, doAction refuses a purchase during the
     * pre-buy status.
     */
    private boolean isPrepared;// 是否预约

    /**
     * isCollect stops repeat follow requests; isRequestSuccess starts true and becomes false after
     * a failed detail request, which makes onClick drop every tap until a later detail request
     * succeeds; flag lets toUpRefresh run its script once.
     */
    private boolean isCollect = false, isRequestSuccess = true, flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        initView();
        initData();
        // btn_action is looked up here rather than in initView; the callbacks that touch it only
        // start from onResume, which runs after onCreate returns.
        initListener();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.title_project_detail);
        btn_right = (TextView) findViewById(R.id.btn_right);
        DMSwipeRefreshLayout dmSwipeRefreshLayout = (DMSwipeRefreshLayout) findViewById(R.id.dmSwipeRefreshLayout);
        // Pull-to-refresh is switched off; the page reloads on resume and on the login broadcast
        // instead.
        dmSwipeRefreshLayout.setEnabled(false);
        scrollview_container = (ScrollViewContainer) findViewById(R.id.scrollview_container);
        // Pulling up past the top section calls toUpRefresh on this activity.
        scrollview_container.setOnPullUpScrollViewListener(this);

        ((ScrollView) findViewById(R.id.top_myscroll)).setVerticalScrollBarEnabled(false);
        MyScrollView myscroll = (MyScrollView) findViewById(R.id.myscroll);
        myscroll.setVerticalScrollBarEnabled(false);
        myscroll.setScrollListener(this);
        iv_projectPic = (ImageView) findViewById(R.id.iv_projectPic);
        tv_projectName = (TextView) findViewById(R.id.tv_projectName);
        tv_financingRate = (TextView) findViewById(R.id.tv_financingRate);
        pb_financingRate = (RoundCornerProgressBar) findViewById(R.id.pb_financingRate);
        tv_financingTarget = (TextView) findViewById(R.id.tv_financingTarget);
        tv_investAmount = (TextView) findViewById(R.id.tv_investAmount);
        tv_investNumber = (TextView) findViewById(R.id.tv_investNumber);
        tv_investAmount_title = (TextView) findViewById(R.id.tv_investAmount_title);
        tv_investNumber_title = (TextView) findViewById(R.id.tv_investNumber_title);
        tv_remainingTitle = (TextView) findViewById(R.id.tv_remainingTitle);
        tv_remainingDay = (TextView) findViewById(R.id.tv_remainingDay);
        tv_remainingDayUnit = (TextView) findViewById(R.id.tv_remainingDayUnit);
        projectIntro = (TextView) findViewById(R.id.projectIntro);
        ll_reservation_record = findViewById(R.id.ll_reservation_record);
        ll_invest_record = findViewById(R.id.ll_invest_record);
        v_invest_record = findViewById(R.id.v_invest_record);
        tv_prepareing_tips = findViewById(R.id.tv_prepareing_tips);
        projectStatusTv = (TextView) findViewById(R.id.projectStatusTv);
        ll_scroll_load_more = (LinearLayout) findViewById(R.id.ll_scroll_load_more);
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mWebView = (TouchWebView) findViewById(R.id.mWebView);
        // 屏蔽长按
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebSettings.setAppCachePath(appCachePath);
        mWebSettings.setAppCacheEnabled(true);
        // JavaScript is needed for the bundled zepto and projectDetail scripts, and for the
        // initPlay call in toUpRefresh.
        mWebView.getSettings().setJavaScriptEnabled(true);
        JSInterface jsi = new JSInterface(this);
        // Page scripts reach the JSInterface instance under the global name "jsInterface"; the
        // SuppressLint on initView silences the lint warning about this call.
        mWebView.addJavascriptInterface(jsi, "jsInterface");
        // The empty override neither attaches the offered view nor uses its callback, so a page
        // request for a custom view, such as full-screen video, has no effect.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }
        });
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();
        // The receiver is registered once per activity instance here and unregistered in
        // onDestroy.
        register();
    }

    /**
     * The detail request runs whether or not the user is logged in; the intro text, follow state
     * and action bar are only loaded or shown when logged in. Logged-out users see the login panel
     * instead, and the scroll container is disabled.
     */
    private void refreshView() {
        getProjectDetail();

        if (DMApplication.getInstance().isLogined()) {
            getProjectIntro();
            isCollectOrClick();
            ll_scroll_load_more.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
            scrollview_container.setDisabled(false);
        } else {
            ll_scroll_load_more.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
            scrollview_container.setDisabled(true);
        }
    }

    /**
     * Called only from checkIsReservate when the project is in the pre-buy status, and it
     * dismisses the loading dialog that checkIsReservate left open. A singleResult of "N" enables
     * the action button; any other value disables it and shows the already-pre-bought label.
     */
    private void isInvested() {
        HttpParams params = new HttpParams();
        params.put("projectId", id);

        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agriplatform.example/platform/bus/equityProject/v/isInvested", params, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject object) {
                dismissLoadingDialog();
                super.onSuccess(object);
                try {
                    if ("000000".equals(object.getString("code")) && object.has("data")) {
                        if ("N".equals(object.getJSONObject("data").getString("singleResult"))) {
                            btn_action.setEnabled(true);
                        } else {
                            btn_action.setEnabled(false);
                            btn_action.setText("已预购");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                dismissLoadingDialog();
                super.onFailure(t, context);
            }
        });
    }

    @Override
    protected void onResume() {
        // Account info is fetched asynchronously, and refreshView does not wait for it; the
        // callback only re-reads the login snapshot.
        super.onResume();
        mWebView.onResume();
        if (DMApplication.getInstance().isLogined()) {
            ApiUtil.getUserAccountInfo(OKGO_TAG, this,
                    (bean, msg) -> mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo());
        }
        refreshView();
    }

    private void register() {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Only intents carrying this action reach the receiver, and each one reloads the whole
        // page through refreshView.
        intentFilter.addAction("LoginSuccess_Receiver_Action");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Created as a field initializer, so it already exists when initData registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新界面
            refreshView();
        }
    };

    private void initListener() {
        findViewById(R.id.ll_project_dynamic).setOnClickListener(this);
        findViewById(R.id.ll_project_comment).setOnClickListener(this);
        ll_invest_record.setOnClickListener(this);
        ll_reservation_record.setOnClickListener(this);
        findViewById(R.id.ll_project_bonus_record).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        btn_action = (Button) findViewById(R.id.btn_action);
        btn_action.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    /**
     * Builds the lower page. A video element is added only when the video URL is non-empty; with
     * an empty URL the wrapper becomes "<div></div>". The server's introduction, team and
     * subscription HTML strings are inserted as they are, each under its own section title.
     */
    private void loadWebViewData() {
        String videoTag = "";
        if (!StringUtils.isEmptyOrNull(projectDetail.getVideoUrl())) {
            videoTag = "<video id='homeVideo' width='100%' controls><source src='" + projectDetail.getVideoUrl()
                    + "' type='video/mp4'></video>";
        }

        HtmlUtil htmlUtil = new HtmlUtil();
        htmlUtil.init("https://www.agriplatform.example");
        htmlUtil.getHead()
                .append("<link rel='stylesheet' href='file:///android_asset/css/projectDetail.css' type='text/css'/>")
                .append("<script src='file:///android_asset/js/zepto.min.js'></script>")
                .append("<script src='file:///android_asset/js/projectDetail.js'></script>");

        htmlUtil.getBody().append("<div class='subTitle'>项目简介</div>").append("<div>"+ videoTag + "</div>")
                .append("<div class='content'>").append(projectDetail.getProjectIntroduction()).append("</div>")

                .append("<div class='subTitle'>团队介绍</div>").append("<div class='content'>")
                .append(projectDetail.getTeamIntroduction()).append("</div>")

                .append("<div class='subTitle'>认购说明</div>").append("<div class='content'>")
                .append(projectDetail.getFinancIntroduction()).append("</div>");

        String html = htmlUtil.createHtml();

        Log.e(TAG, "loadWebViewData: " + html);

        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * 项目简介
     */
    private void getProjectIntro() {
        // Fills only the short intro text view. There is no loading dialog and no failure
        // override, so failures get the default HttpCallBack handling.
        HttpParams params = new HttpParams();
        params.put("projectId", id);
        params.put("opSource", 3);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agriplatform.example/platform/bus/project/v/project", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    if ("000000".equals(object.getString("code")) && object.has("data")) {
                        String introduction = object.getJSONObject("data").getString("introduction");
                        projectIntro.setText(introduction);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取项目详情
     */
    private void getProjectDetail() {
        // No loading dialog is shown here, but both callbacks dismiss it. Any response marks the
        // request as successful, even one whose code is an error.
        HttpParams params = new HttpParams();
        params.put("projectId", id);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agriplatform.example/platform/bus/equityProject/v/projectDetail", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                dismissLoadingDialog();
                isRequestSuccess = true;
                try {
                    if ("000000".equals(object.getString("code"))) {
                        if (object.has("data")) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            // The WebView is rebuilt whenever data is present, while the header
                            // fields are refreshed only when singleResult exists.
                            if (jsonObject.has("singleResult")) {
                                refreshData(jsonObject);
                            }
                            loadWebViewData();
                        }
                    } else {
                        // For any code other than "000000", the code is turned into a message
                        // through ResultCodeManager and shown as a toast.
                        showToast(ResultCodeManager.getDesc(object.getString("code")));
                    }
                } catch (Exception e) {
                    // Any exception from refreshData lands here, including a parse failure of the
                    // remaining days, which also skips the WebView load that follows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                // While this stays false, onClick drops all taps.
                isRequestSuccess = false;
                dismissLoadingDialog();
            }
        });
    }

    /**
     * JSON errors propagate to getProjectDetail's catch, so a missing field leaves the views only
     * partly updated.
     */
    private void refreshData(JSONObject jsonObject) throws JSONException {
        projectDetail = new ProjectDetail(jsonObject.getJSONObject("singleResult"));
        // 显示项目图片
        DMLog.e(TAG, projectDetail.getProjectPicUrl());
        // The thumbnail path is appended to the site root; load_error is passed as the fallback
        // drawable.
        GlideUtils.loadImage(this, iv_projectPic,
                "https://www.agriplatform.example" + projectDetail.getThumbnailUrl(), R.drawable.load_error);

        tv_projectName.setText(projectDetail.getProjectName());

        // Amounts are shown with two decimals plus the 万 unit, for example "150" becomes 150.0 and
        // displays as "150.00万".
        tv_financingTarget.setText(String.format("%.2f", StringUtils.toFloat(projectDetail.getFinancingTarget())) + "万");

        projectStatus = projectDetail.getProjectStatus();

        String status = projectStatus.getName();
        // 预约中和预购中，显示状态标签
        if (ProjectStatus.prepareing.getName().equals(status) || ProjectStatus.prepareBuying.getName().equals(status)) {
            projectStatusTv.setVisibility(View.VISIBLE);
            projectStatusTv.setText(projectStatus.getValue());
        }
        // “预约中” 隐藏认购列表，显示预约列表，显示预约说明
        if (ProjectStatus.prepareing.getName().equals(status)) {
            ll_invest_record.setVisibility(View.GONE);
            v_invest_record.setVisibility(View.GONE);
            ll_reservation_record.setVisibility(View.VISIBLE);
            tv_prepareing_tips.setVisibility(View.VISIBLE);
            tv_investAmount_title.setText("预约金额");
            tv_investNumber_title.setText("预约次数");
            tv_investNumber.setText(projectDetail.getReserveNum() + "人");
            tv_investAmount.setText(String.format("%.2f", StringUtils.toFloat(projectDetail.getReservationAmount())) + "万");
            pb_financingRate.setProgress(StringUtils.toFloat(projectDetail.getReserveRate()));
            tv_financingRate.setText("已完成" + projectDetail.getReserveRate() + "%");
        }// “其它” 显示认购列表的一些信息
        else {
            ll_invest_record.setVisibility(View.VISIBLE);
            v_invest_record.setVisibility(View.VISIBLE);
            ll_reservation_record.setVisibility(View.GONE);
            tv_prepareing_tips.setVisibility(View.GONE);
            tv_investAmount_title.setText("已认购");
            tv_investNumber_title.setText("认购次数");
            tv_investNumber.setText(projectDetail.getInvestNumber() + "人");
            tv_investAmount.setText(String.format("%.2f", StringUtils.toFloat(projectDetail.getInvestAmount())) + "万");
            pb_financingRate.setProgress(StringUtils.toFloat(projectDetail.getFinancingRate()));
            tv_financingRate.setText("已完成" + projectDetail.getFinancingRate() + "%");
        }

        // 剩余天数
        remainDays = Long.parseLong(projectDetail.getRemainingDay());
        // An ended project hides the countdown and disables the button, whatever its status is.
        if (remainDays <= 0) {// remaining小于等于0，表明项目已经结束
            tv_remainingTitle.setVisibility(View.GONE);
            tv_remainingDay.setVisibility(View.GONE);
            tv_remainingDayUnit.setVisibility(View.GONE);
            btn_action.setEnabled(false);
            btn_action.setText("已结束");
        } else {
            // 距离开标或预约时间，敬请期待
            if (ProjectStatus.prepare.getName().equals(status)) {
                // A bespeakProject of "1" labels the countdown as time until bidding opens; any
                // other value labels it as time until reservation.
                if ("1".equals(projectDetail.getBespeakProject())) {
                    tv_remainingTitle.setText("距离开标时间：");
                } else {
                    tv_remainingTitle.setText("距离预约时间：");
                }
                btn_action.setText("敬请期待");
                btn_action.setEnabled(false);

            }// 认购中或预购中
            else if (ProjectStatus.investing.getName().equals(status)
                    || ProjectStatus.prepareBuying.getName().equals(status)) {
                tv_remainingTitle.setText("剩余时间：");
                btn_action.setText("我要认购");
                btn_action.setEnabled(true);

            }// 预约中
            else if (ProjectStatus.prepareing.getName().equals(status)) {
                tv_remainingTitle.setText("剩余时间：");
                btn_action.setText("我要预约");
                btn_action.setEnabled(true);
            }// 其它
            else {
                tv_remainingTitle.setText("剩余时间：");
                btn_action.setText("已结束");
                btn_action.setEnabled(false);
            }
            // Runs for every status except prepare when logged in, including the ended-status
            // branch. Because it finishes after the code above, its result can override the button
            // text and enabled state set here.
            if (!ProjectStatus.prepare.getName().equals(status) && DMApplication.getInstance().isLogined()) {
                checkIsReservate();
            }
            tv_remainingDay.setText(TimeUtils.formatDuring(remainDays));
        }
    }

    /**
     * 是否关注项目
     */
    private void isCollectOrClick() {
        // Sets isCollect and the title icon from collectStatus. Only "Y" counts as followed; a
        // missing collectStatus throws, and the catch leaves the previous state in place.
        HttpParams params = new HttpParams();
        params.put("projectId", id);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agriplatform.example/platform/collect/v/isCollectOrClick", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            if ("000000".equals(object.getString("code"))) {
                                if (object.has("data")) {
                                    JSONObject jsonObject = object.getJSONObject("data");
                                    if (jsonObject.getString("collectStatus") != null
                                            && "Y".equals(jsonObject.getString("collectStatus"))) {
                                        // 不可重复关注
                                        isCollect = true;
                                        setTitleRightIcon(btn_right, R.drawable.follow_selected);
                                    } else {
                                        isCollect = false;
                                        setTitleRightIcon(btn_right, R.drawable.follow);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, Context context) {
                        super.onFailure(t, context);
                    }
                });
    }

    /**
     * 关注项目
     */
    private void collect() {
        // Sends a follow request with type 1. On success it marks the project as followed locally,
        // without re-querying the server.
        showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("projectId", id);
        params.put("type", 1);
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.agriplatform.example/platform/collect/v/collectOrClick", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                dismissLoadingDialog();
                try {
                    if ("000000".equals(object.getString("code"))) {
                        ToastUtil.show("关注成功");
                        isCollect = true;
                        setTitleRightIcon(btn_right, R.drawable.follow_selected);
                    } else {
                        ToastUtil.show(ResultCodeManager.getDesc(object.getString("code")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // When checkClick from the base class rejects the id, the tap is dropped before any other
        // check.
        if (!checkClick(view.getId())) {
            return;
        }
        if (isRequestSuccess) {
            switch (view.getId()) {
                case R.id.btn_right:
                    // There is no unfollow path; once isCollect is true, tapping the icon does
                    // nothing.
                    if (!isCollect) {
                        collect();
                    }
                    break;
                case R.id.ll_project_dynamic:
                    startActivity(new Intent(this, ProjectDynamicActivity.class).putExtra("id", id));
                    break;
                case R.id.ll_project_comment:
                    startActivity(new Intent(this, ProjectCommentActivity.class).putExtra("id", id));
                    break;
                case R.id.ll_invest_record:
                    startActivity(new Intent(this, InvestListActivity.class).putExtra("id", id));
                    break;
                case R.id.ll_project_bonus_record:
                    // Guards taps that come before the first detail response, because the bonus
                    // screen needs the status name.
                    if (projectDetail == null) {
                        break;
                    }
                    startActivity(new Intent(this, ProjectBonusRecordActivity.class).putExtra("id", id).putExtra(
                            "projectStatus", projectDetail.getProjectStatus().getName()));
                    break;
                case R.id.ll_reservation_record:
                    startActivity(new Intent(this, ReservationListActivity.class).putExtra("id", id));
                    break;
                case R.id.btn_action:
                    // Logged-out users are sent to the login screen; after they log in, the
                    // broadcast refreshes this page.
                    if (!DMApplication.getInstance().isLogined()) {
                        startActivity(new Intent(this, LoginActivity.class));
                        return;
                    }
                    // Account info is refreshed before doAction so that its password and
                    // verification checks use current server values; doAction runs only inside
                    // this callback.
                    ApiUtil.getUserAccountInfo(OKGO_TAG, this, (bean, msg) -> {
                        mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();
                        doAction();
                    });
                    break;
                case R.id.btn_login:
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
            }
        }
    }

    /**
     * 是否已经预约过
     */
    public void checkIsReservate() {
        // Shows a loading dialog that every path dismisses. The pre-buy success path is the
        // exception: there isInvested dismisses it. An empty singleResult means no reservation and
        // enables the button. A non-empty one marks the user as reserved, which keeps the button
        // enabled during pre-buy and subscribing, but disables it with an already-reserved label
        // otherwise. If data is absent, isPrepared keeps its previous value.
        showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        params.put("projectId", id);
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.agriplatform.example/platform/bus/reservateData/v/isReservate.do", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                try {
                    if ("000000".equals(object.getString("code"))) {
                        if (object.has("data")) {
                            if (StringUtils.isEmptyOrNull(object.getJSONObject("data").getString("singleResult"))) {
                                isPrepared = false;
                                btn_action.setEnabled(true);
                            } else {
                                isPrepared = true;
                                if (ProjectStatus.prepareBuying == projectStatus
                                        || ProjectStatus.investing == projectStatus) {
                                    btn_action.setEnabled(true);
                                } else {
                                    btn_action.setEnabled(false);
                                    btn_action.setText("已预约");
                                }
                            }
                        }
                        // "预购中":检查是否已经认购
                        if (ProjectStatus.prepareBuying == projectStatus) {
                            isInvested();
                        } else {
                            dismissLoadingDialog();
                        }
                    } else {
                        dismissLoadingDialog();
                    }
                } catch (Exception e) {
                    dismissLoadingDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Checks run in order. A trade password status of "2" prompts the user to set one. Next, the
     * mobile and user statuses must both be "1", or the user is prompted to verify. During
     * pre-buy, a user without a reservation is refused with a toast. Only after these checks does
     * the payment screen open. The cancel callbacks do nothing.
     */
    private void doAction() {
        if ("2".equals(mUserLoginInfo.getTranPasswordStatus())) {// 交易密码未设置
            AlertDialogUtil.confirm(this, "请设置交易密码", "去设置", "取消", new AlertDialogUtil.ConfirmListener() {
                @Override
                public void onOkClick() {
                    startActivity(TradePwdAuthActivity.class);
                }

                @Override
                public void onCancelClick() {
                }
            });
            return;
        }
        // 已完成认证
        if (mUserLoginInfo.getMobileStatus().equals("1") && mUserLoginInfo.getUserStatus().equals("1")) {

            if (ProjectStatus.prepareBuying == projectStatus && !isPrepared) {
                ToastUtil.newInstance().show(this, "抱歉，您未提前预约，不具备预购期认购资格");
                return;
            }
            Intent intent = new Intent(this, PaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("projectId", projectDetail.getId());
            bundle.putString("projectStatus", projectDetail.getProjectStatus().getName());
            // PaymentActivity receives the project id and status name inside a nested Bundle under
            // the "bundle" extra, not as top-level extras.
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            AlertDialogUtil.confirm(this, "为了您的资金安全，认购前请完成安全信息认证！", "去认证", "确定", new AlertDialogUtil.ConfirmListener() {
                @Override
                public void onOkClick() {
                    startActivity(RealNameAuthActivity.class);
                }

                @Override
                public void onCancelClick() {
                }
            });
        }
    }

    /**
     * Called when the user pulls up into the lower section. It calls the page function initPlay
     * only the first time, because flag is never set back to true in this class, even when the
     * page is rebuilt.
     */
    @Override
    public void toUpRefresh() {
        if (flag) {
            flag = false;
            mWebView.loadUrl("javascript:initPlay();");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView together with the activity; onResume resumes it.
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initData, so the receiver is not left registered
        // after destruction.
        unregisterReceiver(receiver);
    }

    /**
     * Scroll position changes are ignored.
     */
    @Override
    public void scrollChanged(int x, int y) {

    }

    /**
     * Reaching the top of the scroll view triggers nothing here.
     */
    @Override
    public void scrollToTop(boolean isTop) {

    }
}
