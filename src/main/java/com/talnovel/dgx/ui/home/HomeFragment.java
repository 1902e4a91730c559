/*
 * Drives the home screen: it fetches site statistics and industry categories, then fills the
 * banner carousel, the scrolling notices, the platform totals, the hot-project rows and the paged
 * category grid. initData shows a loading dialog and starts both requests; the statistics response
 * is split into the notice, banner, totals and hot-project handlers in that order, and a parse
 * error in one handler skips the ones after it. A swipe refresh or the head_follow_success
 * broadcast reruns both requests, and the no-network layout's retry reruns initData. The banner
 * timer in mCircleViewsHelper is started when banners load, restarted on every page change, and
 * stopped on refresh and in onDestroy. A single static instance is handed out by getInstance and
 * is cleared again in onDestroy.
 */
package com.talnovel.dgx.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.AdvertisementInfo;
import com.talnovel.dgx.bean.ClassifyBean;
import com.talnovel.dgx.bean.HomeHotProject;
import com.talnovel.dgx.bean.HomeNotice;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.home.classify.ClassifyPagerAdapter;
import com.talnovel.dgx.ui.home.news.NewsActivity;
import com.talnovel.dgx.ui.mine.about.AboutActivity;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.utils.CircleViewsHelper;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.NetConnectErrorManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.AutoScrollView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.ViewPagerScroller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AutoScrollView.OnAutoScrollViewClickListener, View.OnClickListener {

    /**
     * Its spinner is turned off by both the success and the failure callbacks of the statistics
     * request.
     */
    private DMSwipeRefreshLayout mSwipeLayout;
    //banner相关
    private List<AdvertisementInfo> mBannerInfos = new ArrayList<>(5);
    private ViewPager banner_view_pager;
    /**
     * Advances the banner pager on a timer; it is set to null in onDestroy, so it is only usable
     * between initView and onDestroy.
     */
    private CircleViewsHelper mCircleViewsHelper;
    private LinearLayout banner_points_ll;
    private ImageView default_banner;
    //分类项目
    private List<ClassifyBean> mClassifyBeans;
    private LinearLayout classify_points_ll;
    /**
     * Number of category pages, set by initClassifyPoints and read by the category pager's page
     * listener to update the dots.
     */
    private int length;
    //热门项目
    private List<HomeHotProject> mProjectInfos = new ArrayList<>(5);
    private ListView project_list_view;
    private LinearLayout project_list_ll;
    private View no_hot_project;
    //平台概况
    private TextView total_amount_tv;
    private TextView platform_sharing_tv;
    private TextView success_project_tv;
    //新闻公告
    private TextView show_more_tv;

    private LinearLayout notice_total_ll;
    private LinearLayout home_notice_ll;
    /**
     * Holds at most three notices; it is replaced with a new list on each load and is read by
     * onAutoScrollViewClick to resolve a tapped row.
     */
    private List<HomeNotice> notices = new ArrayList<>(5);

    /**
     * Its retry action is initData, so a retry also shows the loading dialog again.
     */
    private NetConnectErrorManager netConnectErrorManager;

    /**
     * Shared instance returned by getInstance; onDestroy clears it only when it still points at
     * the fragment being destroyed.
     */
    private static HomeFragment instant ;
    /**
     * Returns one shared instance until that instance is destroyed; the bundle is not applied.
     */
    public static Fragment getInstance(Bundle bundle){
        if(null == instant){
            instant = new HomeFragment();
        }
        return instant;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Any broadcast with the follow-success action triggers the same reload as a swipe refresh.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.talnovel.dgx.head_follow_success":
                    onRefresh();
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so each registration is paired with
        // one removal on the host activity.
        registerLoginBroadCast();
    }

    private void registerLoginBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talnovel.dgx.head_follow_success");
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    protected void initView() {
        TextView titleText = mView.findViewById(R.id.title_text);
        titleText.setText(R.string.page_title_home);
        // INVISIBLE hides the back button but keeps its space, so the title stays in place.
        mView.findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
        //下拉刷新控件
        mSwipeLayout = mView.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);

        project_list_view = mView.findViewById(R.id.project_list_view);
        project_list_ll = (LinearLayout)mView.findViewById(R.id.project_list_ll);

        //banner初始化
        banner_view_pager = mView.findViewById(R.id.banner_view_pager);
        default_banner = mView.findViewById(R.id.default_banner);
        //设置ViewPager的切换时长
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(getActivity());
        // Each page change of the banner pager is animated over 1000 ms.
        viewPagerScroller.setScrollDuration(1000);
        viewPagerScroller.initViewPagerScroll(banner_view_pager);
        mCircleViewsHelper = new CircleViewsHelper(banner_view_pager);
        banner_points_ll = mView.findViewById(R.id.banner_points_ll);
        //分类指示点
        classify_points_ll = mView.findViewById(R.id.classify_points_ll);
        //轮播公告
        home_notice_ll = mView.findViewById(R.id.home_notice_ll);
        //平台概况
        total_amount_tv = mView.findViewById(R.id.total_amount_tv);
        platform_sharing_tv = mView.findViewById(R.id.platform_sharing_tv);
        success_project_tv = mView.findViewById(R.id.success_project_tv);
        //新闻和公告
        show_more_tv = mView.findViewById(R.id.show_more_tv);
        notice_total_ll = mView.findViewById(R.id.notice_total_ll);
        home_notice_ll = mView.findViewById(R.id.home_notice_ll);

        //热门项目为空时候显示暂无项目图片
        no_hot_project = mView.findViewById(R.id.no_hot_project);

        //业务功能
        mView.findViewById(R.id.tv_about).setOnClickListener(this);
        mView.findViewById(R.id.tv_help).setOnClickListener(this);
        mView.findViewById(R.id.tv_shop).setOnClickListener(this);
        mView.findViewById(R.id.tv_notice).setOnClickListener(this);

        // When the network error layout's retry is used, the whole initial load runs again through
        // initData.
        netConnectErrorManager = new NetConnectErrorManager(mView.findViewById(R.id.noNetworkLayout),
                mSwipeLayout, this::initData);
    }

    @Override
    protected void initData() {
        // The dialog is dismissed only by the statistics request's callbacks; the category request
        // never touches it.
        showLoadingDialog();
        getStatisticData();
        getClassifyInfos();
    }

    /**
     * 获取首页数据
     */
    private void getStatisticData() {
        HttpParams params = new HttpParams();
        params.put("opSource", "5");
        HttpUtil.getInstance().get(OKGO_TAG, getActivity(), "https://www.farmfund.example/platform/site/totalMessage/v/fronTotalMessage", params, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject response) {
                try{
                    // Only a response whose code is "000000" and that carries data is parsed; any
                    // other response still falls through to the clean-up after the try.
                    if ("000000".equals(response.getString("code")) && response.has("data")) {
                        JSONObject dataObj = response.getJSONObject("data");
                        // A missing array is passed on as null, which makes doAfterGetNotice
                        // return early and leave the notice area as it was.
                        JSONArray investmentInfos = dataObj.has("InvestmentInfo") ? dataObj.getJSONArray("InvestmentInfo") : null;
                        JSONArray investmentDynamicInfos = dataObj.has("InvestmentDynamicInfo") ? dataObj.getJSONArray("InvestmentDynamicInfo") : null;
                        // doAfterGetNotice can throw JSONException; the catch below then skips the
                        // banner, totals and hot-project sections for this response.
                        doAfterGetNotice(investmentInfos, investmentDynamicInfos);
                        if (dataObj.has("advertise")) {
                            doAfterGetBannerData(dataObj.getJSONArray("advertise"));
                        }
                        if (dataObj.has("indexTotalMessage")) {
                            JSONObject obj = dataObj.getJSONObject("indexTotalMessage");
                            doAfterGetStatisticData(obj);
                        }
                        //各类别项目
                        JSONArray ygzProjects = dataObj.has("ygzProjects") ? dataObj.getJSONArray("ygzProjects") : new JSONArray();
                        JSONArray zczProjects = dataObj.has("zczProjects") ? dataObj.getJSONArray("zczProjects") : new JSONArray();
                        JSONArray cgProjects = dataObj.has("cgProjects") ? dataObj.getJSONArray("cgProjects") : new JSONArray();
                        JSONArray yyzProjects = dataObj.has("yyzProjects") ? dataObj.getJSONArray("yyzProjects") : new JSONArray();
                        doAfterGetFrontData(ygzProjects, zczProjects, cgProjects, yyzProjects);
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
                mSwipeLayout.setRefreshing(false);
                netConnectErrorManager.onNetGood();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable error, Context context) {
                // After the parent's failure handling, the dialog and spinner are cleared so the
                // screen does not stay busy.
                super.onFailure(error, context);
                dismissLoadingDialog();
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onConnectFailure(DMException error, Context context) {
                // A connection failure only switches to the no-network layout through the manager.
                netConnectErrorManager.onNetError();
            }
        });
    }

    /**
     * 首页热门项目
     */
    private void doAfterGetFrontData(JSONArray ygzProjects, JSONArray zczProjects,
                                     JSONArray cgProjects, JSONArray yyzProjects) {
        try{
            // The list is cleared first so that repeated refreshes do not stack projects.
            mProjectInfos.clear();
            //取得各类别的第一条
            if(zczProjects.length() > 0) {
                mProjectInfos.add(new HomeHotProject(zczProjects.getJSONObject(0)));
            }
            if(ygzProjects.length() > 0) {
                mProjectInfos.add(new HomeHotProject(ygzProjects.getJSONObject(0)));
            }
            if(yyzProjects.length() > 0) {
                mProjectInfos.add(new HomeHotProject(yyzProjects.getJSONObject(0)));
            }
            if(cgProjects.length() > 0) {
                mProjectInfos.add(new HomeHotProject(cgProjects.getJSONObject(0)));
            }
            //传递到全局
            MainActivity act = (MainActivity)getActivity();
            act.setHomeHotProjects(mProjectInfos);
            if(mProjectInfos.size() > 0) { //热门项目不为空
                no_hot_project.setVisibility(View.GONE);
                project_list_ll.setVisibility(View.VISIBLE);
                // Rows are rebuilt from scratch on every load; only the first row passes false as
                // the second argument to setData.
                project_list_ll.removeAllViews();
                for(int i = 0; i < mProjectInfos.size(); i++) {
                    HotProjectItem projectItem = new HotProjectItem(getActivity(), project_list_ll);
                    if(i==0) {
                        projectItem.setData(mProjectInfos.get(i), false);
                    } else {
                        projectItem.setData(mProjectInfos.get(i), true);
                    }
                    project_list_ll.addView(projectItem);
                }
            } else {
                no_hot_project.setVisibility(View.VISIBLE);
                project_list_view.setVisibility(View.GONE);
                project_list_ll.setVisibility(View.GONE);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 首页统计数据
     */
    private void doAfterGetStatisticData(JSONObject object) {
        try{
            String payAmount = object.getString("payAmount");//累计成交额（单位：万元）
            String finSucPrj = object.getString("finSucPrj");//融资成功项目数（单位：个）
            String totalBonus = object.getString("totalBonus");//平台分红总额（单位：万元）
            total_amount_tv.setText(payAmount + "万");
            // A non-numeric payAmount throws NumberFormatException here and is caught below,
            // leaving the plain 万 text set above and skipping the bonus and project-count text.
            Double tpayAmount = Double.parseDouble(payAmount);
            // Above TENTHOUSAND 万 (one 亿), the amount is divided by TENTHOUSAND, formatted
            // by formatStr2 and shown with 亿 in place of 万.
            if(tpayAmount > DMConstant.DigitalConstant.TENTHOUSAND) { //大于1亿
                Double realPayAmount = tpayAmount/DMConstant.DigitalConstant.TENTHOUSAND;
                // Concatenation with "" uses Double.toString, e.g. 2.5 becomes "2.5", before
                // formatStr2 formats it.
                String sRealPayAmount = "" + realPayAmount;
                sRealPayAmount = FormatUtil.formatStr2(sRealPayAmount);
                total_amount_tv.setText(sRealPayAmount + "亿");
            }
            platform_sharing_tv.setText(totalBonus + "万");
            success_project_tv.setText(finSucPrj + "个");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void doAfterGetBannerData(JSONArray array) {
        // With no banners, only the default picture is shown; the pager, its adapter and the timer
        // are left unchanged.
        if (array == null || array.length() == 0) {
            default_banner.setVisibility(View.VISIBLE);
            return;
        }

        try {
            mBannerInfos.clear();
            for (int i = 0; i < array.length(); i++) {
                // An element that fails to parse throws into the catch below, leaving mBannerInfos
                // only partly filled and the pager not updated.
                AdvertisementInfo info = new AdvertisementInfo(array.getJSONObject(i));
                mBannerInfos.add(info);
            }
            if(mBannerInfos.size() > 0) {
                default_banner.setVisibility(View.GONE);
                // A new adapter is built on every load; it copies the list into its own, so later
                // changes to mBannerInfos do not reach it until the next load.
                banner_view_pager.setAdapter(new BannerAdapter(mBannerInfos,getActivity()));
                mCircleViewsHelper.startTimer();
                // One dot is created per banner, with the first one lit to match page 0.
                initBannerPoints();
            } else {
                mCircleViewsHelper.stopTimer();
                banner_points_ll.setVisibility(View.GONE);
                //设置默认图片
                default_banner.setVisibility(View.VISIBLE);
                banner_points_ll.setVisibility(View.GONE);
                if (mBannerInfos.size() != 0) {
                    GlideUtils.loadImage(getContext(), default_banner, "https://www.farmfund.example" + mBannerInfos.get(0).getPictureUrl(), R.drawable.default_banner);
                }

            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取行业分类
     */
    private void getClassifyInfos() {
        HttpParams params = new HttpParams();
        params.put("type","1");
        // opSource is sent as the integer 3 here, while the statistics request sends the string
        // "5".
        params.put("opSource", 3);
        HttpUtil.getInstance().get(OKGO_TAG, getActivity(), "https://www.farmfund.example/platform/system/basicInfoSet/v/projectBaseTypeInfo", params, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject object) {
                // Failures are ignored, so the category pager keeps whatever it showed before.
                doAfterGetClassifyInfos(object);
            }

            @Override
            public void onFailure(Throwable error, Context context) {
            }
        });
    }

    /**
     * 解析分类列表
     */
    private void doAfterGetClassifyInfos(JSONObject object) {
        // A fresh list on every response means a failed parse leaves it empty, and the block after
        // the try then changes nothing on screen.
        mClassifyBeans = new ArrayList<>(15);
        try {
            if ("000000".equals(object.getString("code")) && object.has("data")) {
                JSONObject dataObj = object.getJSONObject("data");
                // A missing singleResult throws JSONException, which drops every category from
                // this response.
                JSONArray singleResult = dataObj.getJSONArray("singleResult");
                for (int i = 0; i < singleResult.length(); i++) {
                    JSONObject itemObj = singleResult.getJSONObject(i);
                    if(itemObj.has("status")) {
                        int status = itemObj.getInt("status");
                        // Only entries whose status is 2 are shown; entries without a status field
                        // are skipped.
                        if(status == 2) {
                            ClassifyBean bean = new ClassifyBean();
                            bean.setId(itemObj.getString("id"));
                            bean.setName(itemObj.getString("name"));
                            bean.setIndsFileUrl(itemObj.getString("indsFileUrl"));
                            mClassifyBeans.add(bean);
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (mClassifyBeans.size() > 0) {
            ViewPager classifyViewPager = (ViewPager)mView.findViewById(R.id.classify_view_pager);
            // Asks the parents not to intercept touches so that horizontal swipes reach the
            // category pager.
            classifyViewPager.requestDisallowInterceptTouchEvent(true);
            classifyViewPager.setAdapter(new ClassifyPagerAdapter(mClassifyBeans,getActivity()));
            // Page dots and their listener are set up only when there are more than 8 categories;
            // otherwise the dot row is hidden.
            if(mClassifyBeans.size() > 8) {
                initClassifyPoints();
                classifyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Lights only the dot whose index equals the selected page; a missing
                        // child view throws and is silently ignored.
                        for(int index = 0; index < length; index++) {
                            try {
                                if(i == index) {
                                    classify_points_ll.getChildAt(index).setEnabled(true);
                                } else {
                                    classify_points_ll.getChildAt(index).setEnabled(false);
                                }
                            } catch(Exception ex) {

                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            } else {
                // INVISIBLE keeps the dot row's space, so the layout does not shift when the dots
                // are hidden.
                classify_points_ll.setVisibility(View.INVISIBLE);
            }
        }
    }

    @SuppressLint("NewApi")
    private void initClassifyPoints() {
        classify_points_ll.setVisibility(View.VISIBLE);
        // Dot size and left margin are raw pixel values, since LayoutParams takes pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12,12);
        params.leftMargin = 12;
        classify_points_ll.removeAllViews();
        int size = mClassifyBeans.size();
        // Rounds up to whole pages of 8: 17 categories give 2 + 1 = 3 pages, and 16 give exactly
        // 2.
        length = (size % 8 == 0) ? (size / 8) : (size / 8 + 1);
        for(int i = 0; i < length; i++) {
            View point =  new View(getActivity());
            point.setBackgroundResource(R.drawable.point_status_selector);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            point.setLayoutParams(params);
            point.setFocusable(true);
            classify_points_ll.addView(point);
        }
    }

    @Override
    protected void initListener() {
        project_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose project id is null or empty do not open the detail screen.
                if(StringUtils.isEmptyOrNull(mProjectInfos.get(position).getProjectId())) return;
                startActivity(new Intent(getActivity(), ProjectDetailActivity.class)
                        .putExtra("id",mProjectInfos.get(position).getProjectId()));
            }
        });
        show_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewsActivity.class));
            }
        });

        banner_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentPage) {
                // Restarting the timer on every selection resets the countdown after a manual
                // swipe; the dot index is the page modulo the banner count, e.g. page 10 with 3
                // banners lights dot 1.
                if(mBannerInfos.size() > 1) { //多于1首页banner才轮播
                    mCircleViewsHelper.stopTimer();
                    mCircleViewsHelper.startTimer();
                    for(int i=0; i<mBannerInfos.size(); i++) {
                        try{
                            if (currentPage % mBannerInfos.size() == i) {
                                banner_points_ll.getChildAt(i).setEnabled(true);
                            } else {
                                banner_points_ll.getChildAt(i).setEnabled(false);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
            }
            public void onPageScrolled(int position, float v,int arg2) {
            }
            public void onPageScrollStateChanged(int position) {

            }
        });
    }


    /**
     * 首页公告，取前3条公告或动态横向滚动显示
     */
    protected void doAfterGetNotice(JSONArray investmentInfos, JSONArray investmentDynamicInfos) throws JSONException {
        // Returns without changing the notice area when there are no investment notices.
        if(investmentInfos == null || investmentInfos.length() == 0) {
            return;
        }
        notices = new ArrayList<>(3);
        // Every element is parsed, so a malformed element after the third still throws, but only
        // the first three are kept.
        for(int i=0; i<investmentInfos.length(); i++) {
            HomeNotice newNotice = new HomeNotice(investmentInfos.getJSONObject(i));
            if(notices.size() < 3) {
                notices.add(newNotice);
            }
        }
        if(notices.size() == 0) {
            for(int i = 0; i < investmentDynamicInfos.length(); i++) {
                HomeNotice newNotice = new HomeNotice(investmentDynamicInfos.getJSONObject(i));
                if(notices.size() < 3) {
                    notices.add(newNotice);
                }
            }
        }
        if(notices.size() == 0) {
            notice_total_ll.setVisibility(View.GONE);
            return;
        } else {
            notice_total_ll.setVisibility(View.VISIBLE);
        }
        // Only the titles are passed to the scroller; a tapped row is matched back to notices by
        // position.
        List<String> data = new ArrayList<>(3);
        if(notices != null) {
            for(int i=0; i<notices.size(); i++) {
                data.add(notices.get(i).getInfoTitle());
            }
        }
        AutoScrollView scroll = new AutoScrollView(getActivity(), data);
        scroll.setOnAutoScrollViewClickListener(this);
        scroll.startScroll(1.5f);
        // Any earlier scroller is removed so that a refresh shows a single scrolling list.
        home_notice_ll.removeAllViews();
        home_notice_ll.addView(scroll);
    }

    @SuppressLint("NewApi")
    private void initBannerPoints() {
        banner_points_ll.setVisibility(View.VISIBLE);
        // Same dot-building approach as initClassifyPoints, but with 15-pixel dots and one dot per
        // banner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);
        params.leftMargin = 15;
        banner_points_ll.removeAllViews();
        for(int i=0;i<mBannerInfos.size();i++){
            View point =  new View(getActivity());
            point.setBackgroundResource(R.drawable.point_status_selector);

            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            point.setLayoutParams(params);
            point.setFocusable(true);
            banner_points_ll.addView(point);
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Removes the receiver registered in onActivityCreated.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clearing the static reference lets the next getInstance call create a new fragment.
        if (instant == this) {
            instant = null;
        }
        if(mCircleViewsHelper != null){
            mCircleViewsHelper.stopTimer();
            mCircleViewsHelper = null;
        }
    }

    @Override
    public void onRefresh() {
        // The timer is stopped before reloading and is started again only when
        // doAfterGetBannerData receives banners; no loading dialog is shown for a refresh.
        mCircleViewsHelper.stopTimer();
        getStatisticData();
        getClassifyInfos();
    }

    @Override
    public void onAutoScrollViewClick(int position) {
        // Positions past the stored notices are ignored, so a tap never indexes outside the list.
        if(position < notices.size()) {
            Intent intent = new Intent(getActivity(), NoticeActivity.class);
            intent.putExtra("title", getActivity().getResources().getString(R.string.website_notice));
            intent.putExtra("noticeInfo", notices.get(position));
            getActivity().startActivity(intent);
        }
    }

    public NetConnectErrorManager getNetConnectErrorManager() {
        return netConnectErrorManager;
    }

    @Override
    public void onClick(View v) {
        // Navigation happens only when checkClick, inherited from BaseFragment, accepts this view
        // id.
        if (checkClick(v.getId())) {
            switch (v.getId()) {
                case R.id.tv_about:
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    break;
                case R.id.tv_notice:
                    startActivity(new Intent(getActivity(), NewsActivity.class));
                    break;
                case R.id.tv_shop:
                    // Reopens MainActivity with an index extra of 2.
                    startActivity(new Intent(getActivity(), MainActivity.class).putExtra("index", 2));
                    break;
                default:
                    return;
            }
        }
    }
}
