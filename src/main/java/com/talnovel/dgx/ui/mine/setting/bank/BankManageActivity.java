/*
 * Shows the signed-in user's bank cards and lets them delete one by swiping a row, or starts the
 * real-name verification, registration or binding screen. Each onResume rereads the cached login
 * info. An unverified user (status other than "1") sees only the prompt panel, and a verified one
 * triggers a card fetch that fills the swipe list or shows the add-card bar. The cards live in
 * bankCardInfos, which the adapter is built from, and the swipe-menu delete handler sends a delete
 * request for the row's card id. Each network call shows the loading dialog first and dismisses it
 * in both its success and failure callbacks.
 */
package com.talnovel.dgx.ui.mine.setting.bank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.BankCardInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.ThirdWebPageActivity;
import com.talnovel.dgx.ui.mine.setting.auth.RealNameAuthActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenu;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuCreator;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuItem;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuListView;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three tip strings and three action labels pair up: the panel shows one tip, and the click
 * handler on action_tv picks a flow by comparing that view's current label with each action
 * string.
 */
public class BankManageActivity extends BaseActivity {

    private SwipeMenuListView swipe_listview;
    private LinearLayout ll_bottom;
    private LinearLayout button_ll;
    private TextView tv_text;

    /**
     * Refreshed from the application singleton on every onResume, so a status change made in a
     * screen started from here is picked up when the user returns.
     */
    private UserLoginInfo mUserLoginInfo;
    private TextView text_view;
    private String bindTip = "你已注册易宝支付托管账户，请去托管账户绑定银行卡！";
    private String registerTip = "你需要在第三方托管平台上注册，才可以绑定银行卡！";
    private String authTip = "你需要实名认证，才可以绑定银行卡！";
    private TextView action_tv;
    private String registerAction = "马上去注册";
    private String bindAction = "马上去绑定";
    private String authAction = "马上去认证";
    /**
     * Filled by getUserBankInfo and handed to each new BankCardAdapter; it is cleared before every
     * reparse so repeated resumes do not stack duplicate cards.
     */
    private List<BankCardInfo> bankCardInfos=new ArrayList<>();
    private BankCardAdapter bankCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_manage);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();

        // Constant-first equals keeps a null status on the unverified path instead of throwing.
        if(!"1".equals(mUserLoginInfo.getUserStatus())){
            text_view.setText(authTip);
            action_tv.setText(authAction);

            button_ll.setVisibility(View.VISIBLE);
            swipe_listview.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);

        }else {
            // In this branch the list and bottom bar are left as they were; getUserBankInfo
            // decides which of them to show once the response arrives.
            button_ll.setVisibility(View.GONE);
            showLoadingDialog();
            getUserBankInfo();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("银行卡管理");

        button_ll = findViewById(R.id.button_ll);
        tv_text= findViewById(R.id.tv_text);
        tv_text.setText("添加银行卡");

        text_view = findViewById(R.id.text_view);
        action_tv = findViewById(R.id.action_tv);
        swipe_listview = (SwipeMenuListView) findViewById(R.id.swipe_listview);
        initMenuListView();

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        action_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branch order matters: register is tested first, then auth, and any other label
                // (including bindAction) falls through to binding; in this class's own code only
                // authAction is ever written to action_tv.
                if(action_tv.getText().toString().equals(registerAction)){
                    startToRegister();
                }else if(action_tv.getText().toString().equals(authAction)){
                    startToAuth();
                }else{
                    startToBind();
                }
            }
        });

        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No result is awaited; returning from the add screen runs onResume, which
                // refetches the list.
                startActivity(new Intent(BankManageActivity.this,AddBankCardActivity.class));
            }
        });
    }

    private void startToAuth() {

        startActivity(new Intent(this, RealNameAuthActivity.class));
    }

    private void startToRegister() {

        // Registration runs only when the helper reports isSafe true; otherwise nothing happens
        // and no loading dialog is shown.
        UIHelper.checkSafeInfo(this, mUserLoginInfo, new UIHelper.OnUiHelperCallBack() {
            @Override
            public void onCallBack(boolean isSafe) {
                if (isSafe) {
                    showLoadingDialog();
                    // The loading dialog shown just above is closed only through onOver, so the
                    // callback is what keeps the dialog from staying up.
                    ApiUtil.registThird(OKGO_TAG, BankManageActivity.this, new ApiUtil.RegistThirdCallBack() {
                        @Override
                        public void onOver() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        });
    }

    private void startToBind() {

        // Enterprise accounts get an alert and return before any dialog or request, so no loading
        // state is left open for them.
        if (DMConstant.UserType.ESTABLISHMENT_USER == DMApplication.getInstance().getUserLoginInfo().getUserType()) {
            AlertDialogUtil.alert(this, "企业用户请到电脑端进行绑卡！", new AlertDialogUtil.AlertListener() {
                @Override
                public void doConfirm() {
                }
            });
            return;
        }

        showLoadingDialog();

        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        // opSource is sent as a fixed 3 with every bind request.
        httpParams.put("opSource", 3);

        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.platform.example/platform/bankCard/userBankCard", httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoadingDialog();

                try {
                    // A success code without a "data" key does nothing visible: the dialog is
                    // already dismissed and no page is opened.
                    if ("000000".equals(jsonObject.getString("code"))) {

                        if (jsonObject.has("data")) {
                            String data = jsonObject.getString("data");

                            // The response's data string is passed unchanged as "content" for the
                            // web page screen to display.
                            Intent mIntent = new Intent(BankManageActivity.this, ThirdWebPageActivity.class);
                            mIntent.putExtra("content", data);
                            mIntent.putExtra("title", getString(R.string.title_band_bank_card));
                            startActivity(mIntent);
                        }
                    } else {
                        AlertDialogUtil.alert(BankManageActivity.this, ResultCodeManager.getDesc(jsonObject.getString("code")));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the dialog was dismissed before
                    // parsing, so the screen stays usable.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, Context context) {
                super.onFailure(error, context);
                dismissLoadingDialog();
            }
        });
    }


    /**
     * 获取当前用户的银行卡信息
     */
    private void getUserBankInfo() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", mUserLoginInfo.getUserId());

        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.platform.example/platform/user/bankCardManage/v/userBankCard", httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoadingDialog();
                try {
                    if ("000000".equals(jsonObject.getString("code"))) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        // Clearing happens only on a success code, so an error response keeps
                        // whatever was parsed before.
                        bankCardInfos.clear();

                        // Guards against an empty or null singleResult; if the key is absent
                        // getString throws and the catch below just logs, leaving the views
                        // unchanged.
                        if(!StringUtils.isEmptyOrNull(data.getString("singleResult"))){

                            JSONArray singleResultArray = data.getJSONArray("singleResult");

                            // Example: a 2-element array yields two BankCardInfo objects, makes
                            // the list visible and builds a fresh adapter over them; an empty
                            // array skips this block and the size check below takes over.
                            if (singleResultArray.length() != 0) {
                                for (int i = 0; i < singleResultArray.length(); i++) {
                                    BankCardInfo bankCardInfo = new BankCardInfo(singleResultArray.getJSONObject(i));
                                    bankCardInfos.add(bankCardInfo);
                                }

                                swipe_listview.setVisibility(View.VISIBLE);

                                // A new adapter on every successful load means bankCardAdapter
                                // stays null until at least one card has been shown, which
                                // unbindBankCard relies on.
                                bankCardAdapter = new BankCardAdapter(BankManageActivity.this, bankCardInfos);

                                swipe_listview.setAdapter(bankCardAdapter);

                            }
                        }

                        // With zero cards the list is hidden and the add-card bar shown; with
                        // cards, ll_bottom's visibility is not touched here.
                        if (bankCardInfos.size() == 0) {
                            swipe_listview.setVisibility(View.GONE);

                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        AlertDialogUtil.alert(BankManageActivity.this, ResultCodeManager.getDesc(jsonObject.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, Context context) {
                super.onFailure(error, context);
                dismissLoadingDialog();
            }
        });
    }


    private void initMenuListView() {

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.main_color)));
                // set item width
                deleteItem.setWidth(SizeUtils.dp2px(90));

                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);


                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        swipe_listview.setMenuCreator(creator);


        // step 2. listener item click event
        swipe_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                // The menu has one item, so index is ignored and any menu tap means delete for
                // that row.
                unbindBankCard(position);

                return false;
            }
        });
    }

    /**
     * 解绑银行卡
     *
     * @param position
     */
    private void unbindBankCard(final int position) {

        // The row's card id is read from the current adapter at tap time, so position must still
        // match the adapter's contents.
        showLoadingDialog();

        HttpParams httpParams = new HttpParams();
        httpParams.put("userId", mUserLoginInfo.getUserId());
        httpParams.put("id", bankCardAdapter.getItem(position).getId());

        HttpUtil.getInstance().delete(OKGO_TAG, this, "https://www.platform.example/platform/user/bankCardManage/v/userBankCard", httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoadingDialog();
                try {
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        // The row is removed locally only after the user confirms the success
                        // alert; until then the list still shows the deleted card.
                        AlertDialogUtil.alert(BankManageActivity.this, "删除银行卡成功", new AlertDialogUtil.AlertListener() {
                            @Override
                            public void doConfirm() {
                                // position is the value captured when the swipe menu was tapped;
                                // removal then refresh, and when the last card goes, the list
                                // gives way to the add-card bar.
                                bankCardAdapter.remove(position);

                                bankCardAdapter.notifyDataSetChanged();

                                if(bankCardAdapter.getCount()==0){
                                    swipe_listview.setVisibility(View.GONE);
                                    ll_bottom.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {

                        // Message precedence: a fixed fallback, replaced by the server description
                        // when present, replaced again by a fixed text when the code is 91502.
                        String msg = "未知错误";

                        if (jsonObject.has("description")) {
                            msg = jsonObject.getString("description");
                        }

                        if ("91502".equals(jsonObject.getString("code"))) {
                            msg = "预约解绑已经成功，认证中，请勿重复提交申请！";
                        }

                        AlertDialogUtil.alert(BankManageActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, Context context) {
                super.onFailure(error, context);
                // A failed request leaves the list unchanged, so the card stays visible and the
                // delete can be retried.
                dismissLoadingDialog();
            }
        });
    }

}
