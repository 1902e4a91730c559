/*
 * Shows the signed-in user's account page: avatar, nickname, verification icons, a balance that
 * can be masked, an unread-message dot, and entries that open other account screens. Each time the
 * fragment resumes while logged in, and on pull-to-refresh or a network retry, getUserInfo fetches
 * the account from the server. A successful response replaces mUserAccountInfo, copies its status
 * fields into the application's login info, and redraws the header through setUserBasicInfo. A
 * broadcast receiver, registered in initData and unregistered in onDestroy, re-arms the loading
 * dialog for the next fetch after a login. Clicks go through one onClick that handles balance,
 * recharge, withdraw and profile itself and passes list rows on to clickOthers.
 */
package com.talnovel.dgx.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.UserAccountInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.mine.about.AboutActivity;
import com.talnovel.dgx.ui.mine.attention.AttentionActivity;
import com.talnovel.dgx.ui.mine.integral.IntegralRecordActivity;
import com.talnovel.dgx.ui.mine.investment.InvestmentProjectActivity;
import com.talnovel.dgx.ui.mine.invitation.InvitationActivity;
import com.talnovel.dgx.ui.mine.letter.LetterInStationActivity;
import com.talnovel.dgx.ui.mine.reservation.ReservationRecordActivity;
import com.talnovel.dgx.ui.mine.setting.UserInfoActivity;
import com.talnovel.dgx.ui.mine.setting.auth.RealNameAuthActivity;
import com.talnovel.dgx.ui.mine.setting.auth.SecurityAuthActivity;
import com.talnovel.dgx.ui.mine.tradeshare.ShareAndTradeActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.NetConnectErrorManager;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.CircleImageView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account page fragment, shared through a static instance, that acts as its own click listener and
 * pull-to-refresh listener.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared instance handed out by getInstance, so every caller gets the same fragment object
     * until it is destroyed.
     */
    private static MyFragment instant;

    private LinearLayout recharge_ll;
    private LinearLayout withdraw_ll;
    private LinearLayout attention_ll;
    private TextView remain_amount_tv;
    private ImageView hint_amount_img;
    private LinearLayout ll_my_investment;
    private RelativeLayout rl_reservation_record;
    private LinearLayout ll_trade_detail;
    private RelativeLayout rl_inside_letter;
    private LinearLayout ll_my_integral;
    private LinearLayout ll_my_invitation;
    private LinearLayout ll_about;
    private LinearLayout user_info_ll;
    private TextView user_name_tv;
    private CircleImageView phoneto_img;
    private ImageView icon_user, icon_phone,icon_email, icon_third_account;
    private ImageView letter_in_station_point;
    private LinearLayout ll_my_profile;

    // 下拉刷新控件
    private DMSwipeRefreshLayout myfragment_refresh;

    /**
     * Starts as an empty object and is replaced on each successful fetch that carries data; its
     * nickname is compared with the incoming one to detect that a different user signed in.
     */
    private UserAccountInfo mUserAccountInfo = new UserAccountInfo();

    /**
     * Survives refreshes for the same user, and getUserInfo resets it to false when the nickname
     * changes; setUserBasicInfo reads it to choose between the formatted balance and the asterisk
     * mask.
     */
    private boolean isBalanceHint = false; // 可用余额打码 默认 不打码

    /**
     * Created in initView; it switches between the no-network layout and the refresh layout, and
     * its retry callback refetches the account.
     */
    private NetConnectErrorManager netConnectErrorManager;

    /**
     * Handles only the login-success action: it sets isFirstIn so that the next onResume shows the
     * loading dialog again for the new user's first fetch.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "LoginSuccess_Receiver_Action"://登陆成功
                    isFirstIn = true;
                    break;
            }
        }
    };

    /**
     * True on creation so the first fetch after the page appears shows a loading dialog; onResume
     * clears it and later resumes fetch without the dialog.
     */
    private boolean isFirstIn = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        ((TextView) mView.findViewById(R.id.title_text)).setText(R.string.page_title_mine);
        mView.findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);

        myfragment_refresh = (DMSwipeRefreshLayout) mView.findViewById(R.id.myfragment_refresh);
        myfragment_refresh.setOnRefreshListener(this);

        user_info_ll = (LinearLayout) mView.findViewById(R.id.user_info_ll);
        user_name_tv = (TextView) mView.findViewById(R.id.user_name_tv);
        phoneto_img = (CircleImageView) mView.findViewById(R.id.phoneto_img);
        icon_user = (ImageView) mView.findViewById(R.id.icon_user);
        icon_phone = (ImageView) mView.findViewById(R.id.icon_phone);
        icon_email = (ImageView) mView.findViewById(R.id.icon_email);
        // This icon is bound to the trade-password view id and setUserBasicInfo drives it from the
        // trade-password status.
        icon_third_account = (ImageView) mView.findViewById(R.id.icon_trad_pwd);
        recharge_ll = (LinearLayout) mView.findViewById(R.id.recharge_ll);
        withdraw_ll = (LinearLayout) mView.findViewById(R.id.withdraw_ll);
        attention_ll = (LinearLayout) mView.findViewById(R.id.attention_ll);
        remain_amount_tv = (TextView) mView.findViewById(R.id.remain_amount_tv);
        hint_amount_img = (ImageView) mView.findViewById(R.id.hint_amount_img);
        ll_my_investment = (LinearLayout) mView.findViewById(R.id.ll_my_investment);
        rl_reservation_record = (RelativeLayout) mView.findViewById(R.id.rl_reservation_record);
        ll_trade_detail = (LinearLayout) mView.findViewById(R.id.ll_trade_detail);
        rl_inside_letter = (RelativeLayout) mView.findViewById(R.id.rl_inside_letter);
        ll_my_integral = (LinearLayout) mView.findViewById(R.id.ll_my_integral);
        ll_my_invitation = (LinearLayout) mView.findViewById(R.id.ll_my_invitation);
        ll_about = (LinearLayout) mView.findViewById(R.id.ll_about);
        letter_in_station_point = (ImageView) mView.findViewById(R.id.letter_in_station_point);
        ll_my_profile = (LinearLayout) mView.findViewById(R.id.ll_my_profile);

        //setOutLineProvider 并设置setClipToOutLine
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2);
                    }
                }
            };
            phoneto_img.setOutlineProvider(viewOutlineProvider);
            phoneto_img.setClipToOutline(true);
        }

        // The retry callback shows the loading dialog before fetching, because a retry after a
        // connection error otherwise gives no visible feedback.
        netConnectErrorManager = new NetConnectErrorManager(mView.findViewById(R.id.noNetworkLayout),
                myfragment_refresh, new NetConnectErrorManager.NetConnectCallBack() {
            @Override
            public void onNetRefresh() {
                showLoadingDialog();
                getUserInfo();
            }
        });
    }

    @Override
    protected void initData() {
        // The receiver registered here is unregistered in onDestroy, so the two must stay paired.
        registerLoginBroadCast();
    }


    private void registerLoginBroadCast() {
        // Registered on the hosting activity, so the receiver is tied to that activity's context
        // rather than to the fragment's view.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginSuccess_Receiver_Action");
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    protected void initListener() {
        user_info_ll.setOnClickListener(this);
        recharge_ll.setOnClickListener(this);
        withdraw_ll.setOnClickListener(this);
        attention_ll.setOnClickListener(this);
        hint_amount_img.setOnClickListener(this);
        ll_my_investment.setOnClickListener(this);
        rl_reservation_record.setOnClickListener(this);
        ll_trade_detail.setOnClickListener(this);
        rl_inside_letter.setOnClickListener(this);
        ll_my_integral.setOnClickListener(this);
        ll_my_invitation.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_my_profile.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Must use the same activity the receiver was registered on in registerLoginBroadCast.
        getActivity().unregisterReceiver(mReceiver);
        // Clears the shared instance only if it is this object, so a newer instance already handed
        // out by getInstance is not dropped.
        if (instant == this) {
            instant = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is fetched while logged out, so the header keeps whatever it last showed.
        if (DMApplication.getInstance().isLogined()) {
            if (isFirstIn) {
                isFirstIn = false;
                showLoadingDialog();
            }
            // Runs on every resume, so returning from any opened screen refreshes the balance and
            // statuses.
            getUserInfo();
        }
    }

    /**
     * Requests the current user's account by userId; success redraws the header, failure only
     * stops the spinners, and a connection failure shows the no-network layout.
     */
    private void getUserInfo() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId",DMApplication.getInstance().getUserLoginInfo().getUserId());
        HttpUtil.getInstance().get(OKGO_TAG,getActivity(), "https://www.platform-host.example/platform/home/appData/v/userInfoForApp", httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject responseInfo) {
                try {
                    // Only the success code updates data; any other code just stops the refresh
                    // spinner and the loading dialog.
                    if ("000000".equals(responseInfo.getString("code"))) {
                        // 数据请求成功
                        myfragment_refresh.setRefreshing(false);
                        dismissLoadingDialog();
                        netConnectErrorManager.onNetGood();

                        if (responseInfo.has("data")) {
                            // The account lives under data.singleResult; a response without data
                            // stops the spinners but leaves the displayed values unchanged.
                            JSONObject	tmpObj = responseInfo.getJSONObject("data").getJSONObject("singleResult");
                            UserAccountInfo tmpInfo = new UserAccountInfo(tmpObj);
                            // 换用户登录，恢复默认状态
                            if (!tmpInfo.getNickName().equals(mUserAccountInfo.getNickName())) {
                                isBalanceHint = false;
                                hint_amount_img.setImageResource(R.drawable.xianshi);
                            }
                            mUserAccountInfo = tmpInfo;

                            // Copies the fresh statuses and amounts into the application-wide
                            // login info so other screens that read it see current values.
                            UserLoginInfo userLoginInfo= DMApplication.getInstance().getUserLoginInfo();
                            userLoginInfo.setUserQualification(mUserAccountInfo.getUserQualification());
                            userLoginInfo.setUserStatus(mUserAccountInfo.getUserStatus());
                            userLoginInfo.setBandcardBind(mUserAccountInfo.getBandcardBind());
                            userLoginInfo.setImageUrl(mUserAccountInfo.getImageUrl());
                            userLoginInfo.setPartyStatus(mUserAccountInfo.getPartyStatus());
                            userLoginInfo.setEmailStatus(mUserAccountInfo.getEmailStatus());
                            userLoginInfo.setMobileStatus(mUserAccountInfo.getPhoneStatus());
                            userLoginInfo.setRemainAmount(mUserAccountInfo.getRemainAmount());
                            userLoginInfo.setSafeStatus(mUserAccountInfo.getSafeStatus());

                            // Drawn only after mUserAccountInfo has been replaced, so the header
                            // always reflects the latest response.
                            setUserBasicInfo();
                        }

                    } else {
                        myfragment_refresh.setRefreshing(false);
                        dismissLoadingDialog();
                    }

                } catch (JSONException e) {
                    // A parse error is only printed; the previously shown values stay on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, Context context) {
                super.onFailure(error, context);
                myfragment_refresh.setRefreshing(false);
                dismissLoadingDialog();

                if (mUserAccountInfo != null && DMApplication.getInstance().getUserLoginInfo() != null) {
                    mUserAccountInfo.setUserQualification(DMApplication.getInstance().getUserLoginInfo().getUserQualification());
                }
            }

            @Override
            public void onConnectFailure(DMException error, Context context) {
                // Only hands the error to the manager, which shows the no-network layout.
                netConnectErrorManager.onNetError();
            }

        });
    }

    /**
     * 检测是否显示注册提示
     */
    private void checkIsShowRegisterTip() {
        if (MainActivity.index != DMConstant.DigitalConstant.PAGE_MY_ACCOUNT) {
            return;
        }

        if ((Boolean) SharedPreferenceUtils.get(getActivity(), "isShowRegisterTip", false) && !mUserAccountInfo.getSafeStatus().equals("1")) {
            AlertDialogUtil.confirm(getActivity(), "注册成功！为了你的资金安全保障，请注册第三方托管账户！", "先逛逛", "马上注册",
                    new AlertDialogUtil.ConfirmListener() {
                        @Override
                        public void onOkClick() {
                            SharedPreferenceUtils.put(getActivity(), "isShowRegisterTip", false);
                        }

                        @Override
                        public void onCancelClick() {
                            SharedPreferenceUtils.put(getActivity(), "isShowRegisterTip", false);
                            // When phone and identity are both verified ("1"), the third-party
                            // registration starts at once and the loading dialog is closed in
                            // onOver; otherwise the user is sent to security verification first.
                            if (mUserAccountInfo.getPhoneStatus().equals("1") && mUserAccountInfo.getUserStatus().equals("1")) {
                                showLoadingDialog();
                                ApiUtil.registThird(OKGO_TAG, getActivity(), new ApiUtil.RegistThirdCallBack() {
                                    @Override
                                    public void onOver() {
                                        dismissLoadingDialog();
                                    }
                                });
                            } else {
                                startActivity(new Intent(getActivity(), SecurityAuthActivity.class));
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SharedPreferenceUtils.put(getActivity(), "isShowRegisterTip", false);
                }
            });
        }
    }

    private void setUserBasicInfo() {
        // 设置头像
		GlideUtils.loadImage(this.getContext(),phoneto_img, "https://www.platform-host.example" + mUserAccountInfo.getImageUrl(), R.drawable.moren);
        user_name_tv.setText(mUserAccountInfo.getNickName()); // 设置用户昵称

        // 设置认证状态的图标，个人认证状态信息放在userStatus字段中
        if ("1".equals(mUserAccountInfo.getUserStatus())) {
            icon_user.setImageResource(R.drawable.geren_active);
        } else {
            icon_user.setImageResource(R.drawable.geren);
        }

        // 设置手机认证状态图标
        if ("1".equals(mUserAccountInfo.getPhoneStatus())) {
            icon_phone.setImageResource(R.drawable.shouji_active);
        } else {
            icon_phone.setImageResource(R.drawable.shouji);
        }

        // 设置邮箱认证状态图标
        if ("1".equals(mUserAccountInfo.getEmailStatus())) {
            icon_email.setImageResource(R.drawable.mma_active);
        } else {
            icon_email.setImageResource(R.drawable.mma);
        }

        if ("1".equals(mUserAccountInfo.getTranPasswordStatus())) {
            icon_third_account.setImageResource(R.drawable.xiaoxi_active);
        } else {
            icon_third_account.setImageResource(R.drawable.xiaoxi);
        }

        // Applies the current masking choice so a refresh does not reveal a balance the user hid.
        if (!isBalanceHint) {
            remain_amount_tv.setText(FormatUtil.formatStr2(mUserAccountInfo.getBalance()));
        } else {
            remain_amount_tv.setText("* * * * * * * *");
        }

        // 小红点
        if (!mUserAccountInfo.getIsReadMessage().equals("0") && !mUserAccountInfo.getIsReadMessage().equals("")) {
            letter_in_station_point.setVisibility(View.VISIBLE);
        }else {
            letter_in_station_point.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // 关闭下拉刷新的样式
        myfragment_refresh.setRefreshing(false);

        // 点击限制，避免重复点击
        if (R.id.hint_amount_img == view.getId() || checkClick(view.getId())) {
            switch (view.getId()) {
                case R.id.attention_ll: // 我的关注
                    getActivity().startActivity(new Intent(getActivity(), AttentionActivity.class));
                    break;
                case R.id.hint_amount_img: // 余额打码
                    // Decides the toggle from the displayed text rather than isBalanceHint: a
                    // formatted balance contains no asterisk, so text with "*" means it is
                    // currently masked and the tap unmasks it.
                    if (remain_amount_tv.getText().toString().contains("*")) {
                        isBalanceHint = false;
                        remain_amount_tv.setText(FormatUtil.formatStr2(mUserAccountInfo.getBalance()));
                        hint_amount_img.setImageResource(R.drawable.xianshi);
                    } else {
                        isBalanceHint = true;
                        remain_amount_tv.setText("* * * * * * * *");
                        hint_amount_img.setImageResource(R.drawable.yincang);
                    }
                    break;
                case R.id.recharge_ll: // 充值
                    // Enterprise accounts get an alert and return without opening the recharge
                    // screen.
                    if(DMConstant.UserType.ESTABLISHMENT_USER == DMApplication.getInstance().getUserLoginInfo().getUserType()) {
                        AlertDialogUtil.alert(getActivity(),"企业用户请到电脑端进行充值！", new AlertDialogUtil.AlertListener() {
                            @Override
                            public void doConfirm() {

                            }
                        });
                        return;
                    }
                    // Recharge needs identity status "1"; otherwise a confirm dialog offers the
                    // real-name verification screen.
                    if (!"1".equals(mUserAccountInfo.getUserStatus())) {
                        AlertDialogUtil.confirm(getActivity(), "充值需进行实名认证", "去认证", "确定", new AlertDialogUtil.ConfirmListener() {
                            @Override
                            public void onOkClick() {
                                startActivity(new Intent(getContext(), RealNameAuthActivity.class));
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), RechargeActivity.class));
                    }
                    break;
                case R.id.user_info_ll: // 用户信息
                    getActivity().startActivity(new Intent(getActivity(), UserInfoActivity.class));
                    break;
                case R.id.withdraw_ll: // 提现
                    // Same gate as recharge: enterprise accounts are stopped with an alert, then
                    // identity status must be "1" before the withdraw screen opens.
                    if(DMConstant.UserType.ESTABLISHMENT_USER == DMApplication.getInstance().getUserLoginInfo().getUserType()) {
                        AlertDialogUtil.alert(getActivity(),"企业用户请到电脑端进行提现！", new AlertDialogUtil.AlertListener() {
                            @Override
                            public void doConfirm() {

                            }
                        });
                        return;
                    }
                    if (!"1".equals(mUserAccountInfo.getUserStatus())) {
                        AlertDialogUtil.confirm(getActivity(), "提现需进行实名认证", "去认证", "确定", new AlertDialogUtil.ConfirmListener() {
                            @Override
                            public void onOkClick() {
                                startActivity(new Intent(getContext(), RealNameAuthActivity.class));
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), WithdrawActivity.class));
                    }
                    break;
                default:
                    // 将list_item的监听事件抽离到clickOthers中
                    clickOthers(view);
                    break;
            }
        }

    }

    /**
     * Opens the screen for the clicked list row; an id with no case does nothing.
     */
    private void clickOthers(View view) {
        switch (view.getId()) {
            case R.id.ll_my_investment: // 投资项目
                getActivity().startActivity(new Intent(getActivity(), InvestmentProjectActivity.class));
                break;
            case R.id.rl_reservation_record: // 预约记录
                getActivity().startActivity(new Intent(getActivity(), ReservationRecordActivity.class));
                break;
            case R.id.ll_trade_detail: // 分享交易
                getActivity().startActivity(new Intent(getActivity(), ShareAndTradeActivity.class));
                break;
            case R.id.rl_inside_letter: // 站内信
                getActivity().startActivity(new Intent(getActivity(), LetterInStationActivity.class));
                break;
            case R.id.ll_my_integral: // 积分
                getActivity().startActivity(new Intent(getActivity(), IntegralRecordActivity.class));
                break;
            case R.id.ll_my_invitation: // 我要邀请
                getActivity().startActivity(new Intent(getActivity(), InvitationActivity.class));
                break;
            case R.id.ll_about: // 关于
                getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            // Opens the same user info screen as the header row.
            case R.id.ll_my_profile: // 与user_info_ll相同
                getActivity().startActivity(new Intent(getActivity(),  UserInfoActivity.class));
                break;
        }
    }

    /**
     * Returns the shared instance. args are applied only when it is first created; later calls
     * ignore them until that instance is destroyed.
     */
    public static Fragment getInstance(Bundle args) {
        if (instant == null) {
            instant = new MyFragment();
            instant.setArguments(args);
        }
        return instant;
    }

    /**
     * Returns the manager built in initView, which is null until initView has run.
     */
    public NetConnectErrorManager getNetConnectErrorManager() {
        return netConnectErrorManager;
    }

    @Override
    public void onRefresh() {
        getUserInfo();
    }
}
