/*
 * Shows the dividend record of the project given by the intent extras "id" and "projectStatus".
 * Unless the status equals the investing status, initData starts two requests at once. One builds
 * the period menu list 1..N from the project's maximum period count. The other loads period 1's
 * holder rows and summary rows into ll_bonus_detail. Tapping the period bar toggles a drop-down
 * with an arrow rotation and a slide animation. Choosing a period marks it checked, closes the
 * drop-down and, 300 ms later, reloads the detail for that period. commonMenuList is filled by the
 * first request and handed to a fresh adapter each time the drop-down opens.
 */
package com.talnovel.dgx.ui.project.bonus;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Bonus;
import com.talnovel.dgx.bean.BonusDetail;
import com.talnovel.dgx.bean.CommonMenu;
import com.talnovel.dgx.bean.ProjectStatus;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目分红记录
 */

public class ProjectBonusRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String id;
    private TextView tv_period;
    private LinearLayout ll_period;
    private ListView lv_filter_type;
    private LinearLayout ll_bonus_detail;
    private FrameLayout fl_filter_type;
    private LinearLayout ll_filter_type;
    private ImageView iv_image; //panel arrow
    /**
     * Last click time per view id, read and updated by checkClick.
     */
    private SparseArray<Long> lastClickTimes = new SparseArray<>();
    // 箭头旋转时间
    private int durationRotate = 80;
    /**
     * Filled once by the max-periods response. Its CommonMenu objects are shared with every
     * adapter built from it, so checked flags survive between openings of the drop-down.
     */
    private List<CommonMenu> commonMenuList = new ArrayList<>();
    /**
     * Rebuilt from scratch on every detail response.
     */
    private List<BonusDetail> bonusDetailList ;
    private TextView tv_bonus_period;
    private Bonus bonus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_bonus_record);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText(R.string.title_project_bonus);

        tv_period = (TextView) findViewById(R.id.tv_period);
        ll_period = (LinearLayout) findViewById(R.id.ll_period);
        ll_period.setOnClickListener(this);
        tv_bonus_period = (TextView) findViewById(R.id.tv_bonus_period);
        ll_bonus_detail = (LinearLayout) findViewById(R.id.ll_bonus_detail);

        fl_filter_type = (FrameLayout) findViewById(R.id.fl_filter_type);
        ll_filter_type = (LinearLayout) findViewById(R.id.ll_filter_type);
        ll_filter_type.setOnClickListener(this);
        lv_filter_type = (ListView) findViewById(R.id.lv_filter_type);
        // Period choices in the drop-down are handled by onItemClick.
        lv_filter_type.setOnItemClickListener(this);

        iv_image=(ImageView) findViewById(R.id.iv_image);
    }

    private void initData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        String projectStatus = getIntent().getStringExtra("projectStatus");
        // A null or empty status falls through to the else branch and loads data; only the
        // investing status shows the no-data view, and then no request is made.
        if (!StringUtils.isEmptyOrNull(projectStatus) && projectStatus.equals(ProjectStatus.investing.getName())) {
            View noDataView = findViewById(R.id.no_data_ll);//无数据视图
            noDataView.setVisibility(View.VISIBLE);
        } else {
            getDividendsMaxPeriods();
            // Period 1 is requested without waiting for the max-periods response, and it is also
            // the period marked checked when the menu is built; the two responses may arrive in
            // either order.
            getDividendDetailList("1");
        }
    }

    /**
     * 查询项目的最大期数
     */
    private void getDividendsMaxPeriods() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("projectId", id);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.get(OKGO_TAG, this,
                "https://www.agrifund.example/platform/bus/projectDividends/v/dividendsMaxPeriods", httpParams,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            if ("000000".equals(response.getString("code"))) {
                                if (response.has("data")) {
                                    JSONObject singObject = response.getJSONObject("data");
                                    if (singObject.has("singleResult")) {
                                        JSONObject proDeatilObject = singObject.getJSONObject("singleResult");
                                        // periods arrives as a string; a non-numeric value throws
                                        // NumberFormatException, which the catch below absorbs.
                                        // Example: "3" yields items with ids "1", "2", "3", named
                                        // 第1期 to 第3期, and only the first one checked.
                                        int periods = Integer.parseInt(proDeatilObject.getString("periods"));
                                        for (int i = 1;i<=periods;i++){
                                            CommonMenu commonMenu = new CommonMenu(i+"","第"+i+"期",i==1);
                                            commonMenuList.add(commonMenu);
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch, so an error code, a missing field, a parse
                        // failure or a count of 0 all leave the list empty and show the no-data
                        // view.
                        if(commonMenuList.size() == 0){
                            View noDataView = findViewById(R.id.no_data_ll);//无数据视图
                            noDataView.setVisibility(View.VISIBLE);
                        }

                    }

                    // 请求失败
                    @Override
                    public void onFailure(Throwable e, Context context) {

                    }

                });

    }

    /**
     * 查询分红详情
     */
    private void getDividendDetailList(String bonusPeriods) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("projectId", id);
        httpParams.put("bonusPeriods",bonusPeriods);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.get(OKGO_TAG, this,
                "https://www.agrifund.example/platform/bus/projectDividends/v/proDividDeatilList", httpParams,
                new HttpCallBack() {
                    // The dialog shown here is dismissed at the end of onSuccess, whatever the
                    // outcome, and in onFailure.
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            if ("000000".equals(response.getString("code"))) {
                                if (response.has("data")) {
                                    JSONObject singObject = response.getJSONObject("data");
                                    if (singObject.has("list")) {
                                        // A fresh list is built for each response, so rows from
                                        // the previously shown period are not kept.
                                        bonusDetailList = new ArrayList<>();
                                        JSONArray proDeatilObject = singObject.getJSONArray("list");

                                        for(int i =0; i<proDeatilObject.length();i++){
                                            BonusDetail bonusDetail = new BonusDetail(proDeatilObject.getJSONObject(i));
                                            bonusDetailList.add(bonusDetail);
                                        }
                                        //展现详情
                                        ll_bonus_detail.removeAllViews();
                                        // One row per holder. The number column is 1-based: index
                                        // 0 shows "1".
                                        for (int i =0;i<bonusDetailList.size();i++) {
                                            BonusDetail bonusDetail = bonusDetailList.get(i);
                                            // Inflating with a null parent ignores the layout
                                            // root's own layout params; addView then supplies the
                                            // container's default params.
                                            View view = LayoutInflater.from(ProjectBonusRecordActivity.this).inflate(R.layout.share_detail_item_one,null);
                                            TextView share_number_tv = (TextView) view.findViewById(R.id.share_number_tv);
                                            // Java evaluates left to right, so i+1 is added first
                                            // and then turned into a string: i = 0 gives "1", not
                                            // "01".
                                            share_number_tv.setText(i+1+"");
                                            TextView nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
                                            // Only the first character of the nickname is kept,
                                            // followed by "**". An empty nickname shows only "**".
                                            String nickName = bonusDetail.getNickName();
                                            nickname_tv.setText((StringUtils.isEmptyOrNull(nickName) ? "" : nickName.substring(0, 1)) + "**");
                                            TextView share_rate_tv = (TextView) view.findViewById(R.id.share_rate_tv);
                                            share_rate_tv.setText(FormatUtil.getDMPercent(bonusDetail.getBonusRate()));
                                            TextView share_amount_tv = (TextView) view.findViewById(R.id.share_amount_tv);
                                            share_amount_tv.setText(bonusDetail.getBonus());

                                            ll_bonus_detail.addView(view);
                                        }
                                    }
                                    // The two summary rows, platform share and total, are added
                                    // after the holder rows.
                                    if (singObject.has("statResult")) {
                                        bonus = new Bonus(singObject.getJSONObject("statResult"));
                                        tv_bonus_period.setText("分红阶段：" + bonus.getBonusStage());

                                        View view = LayoutInflater.from(ProjectBonusRecordActivity.this).inflate(R.layout.share_detail_item_two,null);
                                        TextView share_one_tv = (TextView) view.findViewById(R.id.share_one_tv);
                                        share_one_tv.setText("平台管理分红");

                                        TextView share_two_tv = (TextView) view.findViewById(R.id.share_two_tv);
                                        share_two_tv.setText(FormatUtil.getDMPercent(bonus.getPlantformBonusRate()));

                                        TextView share_three_tv = (TextView) view.findViewById(R.id.share_three_tv);
                                        share_three_tv.setText(bonus.getPlantformBonus());
                                        ll_bonus_detail.addView(view);

                                        View view1 = LayoutInflater.from(ProjectBonusRecordActivity.this).inflate(R.layout.share_detail_item_two,null);
                                        TextView share_one_tv1 = (TextView) view1.findViewById(R.id.share_one_tv);
                                        share_one_tv1.setText("统计");

                                        TextView share_two_tv1 = (TextView) view1.findViewById(R.id.share_two_tv);
                                        share_two_tv1.setText(FormatUtil.getDMPercent(bonus.getStatBonusRate()));

                                        TextView share_three_tv1 = (TextView) view1.findViewById(R.id.share_three_tv);
                                        share_three_tv1.setText(bonus.getBonusTotal());
                                        ll_bonus_detail.addView(view1);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch, so the dialog also closes when parsing
                        // throws.
                        dismissLoadingDialog();
                    }

                    // 连接失败
                    @Override
                    public void onConnectFailure(DMException e, Context context) {

                    }

                    // The parent handler runs first, then the dialog from onStart is closed.
                    @Override
                    public void onFailure(Throwable error, Context context) {
                        super.onFailure(error, context);
                        dismissLoadingDialog();
                    }

                });

    }

    /**
     * Debounces by view id. The time is recorded on every call, rejected ones included, so taps in
     * quick succession keep pushing the window out. Example: taps at 0, 300 and 700 ms: 0 passes
     * (no earlier time), 300 fails (300 < 500), and 700 fails too (700 − 300 = 400 < 500).
     */
    @Override
    public boolean checkClick(int resId) {
        // 如果已经存在点击时间
        Long lastTime = lastClickTimes.get(resId);
        Long currentTime = System.currentTimeMillis();
        lastClickTimes.put(resId, currentTime);
        if (lastTime == null || currentTime - lastTime >= 500L) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the previous click on the same view are dropped before any
        // toggling happens.
        if (!checkClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_period:
                // GONE means the drop-down is closed, so this tap opens it.
                if (ll_filter_type.getVisibility() == View.GONE) {
                    actImgAnimator(true, iv_image);
                    // A new adapter is built on every opening from commonMenuList, so it draws the
                    // current checked flags; until the max-periods response arrives, the list is
                    // empty.
                    lv_filter_type.setAdapter(new PeriodFilterListAdapter(this, commonMenuList));
                    showOrHintView(View.VISIBLE, R.anim.push_top_in);
                } else {
                    actImgAnimator(false, iv_image);
                    showOrHintView(View.GONE, R.anim.push_top_out);
                }
                break;
            // A click on the ll_filter_type container closes the drop-down, just as a second tap
            // on the period bar does.
            case R.id.ll_filter_type:
                actImgAnimator(false, iv_image);
                showOrHintView(View.GONE, R.anim.push_top_out);
                break;
            default:
                break;
        }
    }

    /**
     * 展开/隐藏下拉列表
     *
     * @param viewStatus viewStatus
     * @param animStatus animStatus
     */
    private void showOrHintView(int viewStatus, int animStatus) {
        // The visibility changes immediately, and the loaded animation then plays on the same
        // view.
        ll_filter_type.setVisibility(viewStatus);
        Animation animation = AnimationUtils.loadAnimation(this, animStatus);
        ll_filter_type.startAnimation(animation);
    }

    /**
     * panel arrow 动画开始
     */
    private void actImgAnimator(boolean unfold, ImageView imageView) {
        // Opening turns the arrow from 0° to 180° and closing turns it from 180° to 360°. Since
        // 360° looks the same as 0°, the next opening starts from 0° without a visible jump.
        if (unfold) {
            ObjectAnimator.ofFloat(imageView, "rotation", 0f, 180f).setDuration(durationRotate).start();
        } else {
            ObjectAnimator.ofFloat(imageView, "rotation", 180f, 360f).setDuration(durationRotate).start();
        }
    }

    /**
     * filter type click 回调
     *
     * @param parent   parent
     * @param view     view
     * @param position position
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike onClick, item clicks do not pass through checkClick.
        showOrHintView(View.GONE, R.anim.push_top_out);
        actImgAnimator(false, iv_image);
        // getList returns the adapter's own list, whose elements are the objects in
        // commonMenuList, so the flags set below are still there the next time the drop-down
        // opens.
        List<CommonMenu> menulist =  ((PeriodFilterListAdapter) parent.getAdapter()).getList();
        // Exactly one item ends up checked: the one at the clicked position. Every other item is
        // unchecked.
        for(int i=0; i<menulist.size();i++){
            CommonMenu commonMenu = menulist.get(i);
            if(i == position){
                menulist.get(i).setChecked(true);
                tv_period.setText(menulist.get(i).getName());
                // The Handler is built on the UI thread and posts there. The request starts 300 ms
                // after the tap, and the detail area is rebuilt only when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The id is the period number string ("1".."N") set when the menu was
                        // built, and it is sent as bonusPeriods.
                        getDividendDetailList(commonMenu.getId());
                    }
                }, 300);
            }else{
                commonMenu.setChecked(false);
            }
        }
    }

}
