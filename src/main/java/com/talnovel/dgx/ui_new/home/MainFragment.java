/*
 * Home tab screen showing a banner and up to three sections, two of ProjectInfo lists and one of
 * HomeNotice, and routing taps on eight text views to other screens. Loading starts in initView
 * and again on each pull-to-refresh, both asking the presenter for banner data, and results come
 * in through the IHomeView callbacks. Each section callback hides its block on a null or empty
 * list, and otherwise builds its adapter once and then replaces its contents. Banner auto-play
 * follows the fragment's resume and pause.
 */
package com.talnovel.dgx.ui_new.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.AdvertisementInfo;
import com.talnovel.dgx.bean.HomeNotice;
import com.talnovel.dgx.bean.ProjectInfo;
import com.talnovel.dgx.ui.home.news.NewsActivity;
import com.talnovel.dgx.ui.project.ProjectListActivity;
import com.talnovel.dgx.ui.shop.GoodsListActivityTwo;
import com.talnovel.dgx.ui_new.base.interfaces.BaseMainTabFragment;
import com.talnovel.dgx.ui_new.home.mvp.HomePresenter;
import com.talnovel.dgx.ui_new.home.mvp.IHomeView;
import com.talnovel.dgx.ui_new.mine.ProjectListNewAdapter;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.decoration.RvSpacesItemDecoration;

import java.util.List;

public class MainFragment extends BaseMainTabFragment<HomePresenter> implements SwipeRefreshLayout.OnRefreshListener, IHomeView {
    @BindView(R.id.dmSwipeRefreshLayout)
    DMSwipeRefreshLayout dmSwipeRefreshLayout;
    @BindView(R.id.nongMuJingXuanRv)
    RecyclerView nongMuJingXuanRv;
    @BindView(R.id.farmerSelectLayout)
    View farmerSelectLayout;
    @BindView(R.id.nongMuYangZhiRv)
    RecyclerView nongMuYangZhiRv;
    @BindView(R.id.farmerYangZhiLayout)
    View farmerYangZhiLayout;
    @BindView(R.id.farmerStoryRv)
    RecyclerView farmerStoryRv;
    @BindView(R.id.farmerStoryLayout)
    View farmerStoryLayout;

    /**
     * Assigned only in initView and used by onResume and onPause, so initView must have run before
     * the fragment resumes or those calls fail on null.
     */
    private BannerHelper homeBannerHelper;
    /**
     * The three adapters stay null until their section first receives a non-empty list; that call
     * creates each one and later calls reuse it.
     */
    private ProjectListNewAdapter farmerSelectAdapter;
    private FarmerYangZhiAdapter farmerYangZhiAdapter;
    private FarmerStoryAdapter farmerStoryAdapter;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dmSwipeRefreshLayout.setOnRefreshListener(this);
        homeBannerHelper = new BannerHelper(getContext(), dmSwipeRefreshLayout);
        getData();
    }

    /**
     * Shared by the first load and by pull-to-refresh, so both make the same presenter request.
     */
    private void getData() {
        mPresenter.getBannerData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        homeBannerHelper.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        homeBannerHelper.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        // The null check is needed because the story adapter exists only after story data with at
        // least one item has arrived; it is unbound before the superclass teardown.
        if (farmerStoryAdapter != null)
            farmerStoryAdapter.unbind();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }


    @OnClick({R.id.lookProjectTv, R.id.kanYuYueTv, R.id.pastSelectionsTv, R.id.onLineShoppingMallTv, R.id.nongJiKeTangTv,
            R.id.farmerSelectTv, R.id.farmerYangZhiTv, R.id.farmerStoryTv})
    public void onViewClicked(View view) {
        // lookProjectTv and farmerSelectTv open the same list without a status, while kanYuYueTv
        // passes status "10" and both pastSelectionsTv and farmerYangZhiTv pass "6".
        switch (view.getId()) {
            case R.id.lookProjectTv:
            case R.id.farmerSelectTv:
                startActivity(ProjectListActivity.class);
                break;
            case R.id.kanYuYueTv:
                toProjectList("10");
                break;
            case R.id.pastSelectionsTv:
                toProjectList("6");
                break;
            case R.id.onLineShoppingMallTv:
                startActivity(GoodsListActivityTwo.class);
                break;
            case R.id.nongJiKeTangTv:
                startActivity(FarmerCourseActivity.class);
                break;
            case R.id.farmerYangZhiTv:
                toProjectList("6");
                break;
            case R.id.farmerStoryTv:
                startActivity(NewsActivity.class);
                break;
        }
    }

    /**
     * The status travels as a String extra under the key "status", so the receiving list screen
     * must read it as a string, not an int.
     */
    private void toProjectList(String status) {
        Intent intent = new Intent(getContext(), ProjectListActivity.class);
        intent.putExtra("status", status);
        startActivity(intent);
    }

    @Override
    public void onGetBannerData(List<AdvertisementInfo> advertisementInfoList) {
        // Stops the pull-to-refresh spinner once banner data comes back, before the banner is
        // handed the list.
        dmSwipeRefreshLayout.setRefreshing(false);
        homeBannerHelper.onGetLargeBanner(advertisementInfoList);
    }

    @Override
    public void onGetFramerSelectData(List<ProjectInfo> datas) {
        // Null and empty lists both hide the whole section, so a refresh that returns nothing
        // hides a section shown earlier.
        if (datas == null || datas.size() == 0) {
            farmerSelectLayout.setVisibility(View.GONE);
        } else {
            farmerSelectLayout.setVisibility(View.VISIBLE);
            // The layout manager and spacing decoration are set up only on first creation; calling
            // addItemDecoration on every update would stack the spacing.
            if (farmerSelectAdapter == null) {
                // Vertical scrolling is turned off so the list does not scroll by itself inside
                // the home page.
                nongMuJingXuanRv.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                // dp2px turns density-independent sizes into pixels; on a screen with density 2.0,
                // 10 dp becomes 20 px.
                nongMuJingXuanRv.addItemDecoration(new RvSpacesItemDecoration("top_decoration", SizeUtils.dp2px(10)));
                farmerSelectAdapter = new ProjectListNewAdapter(getContext(), nongMuJingXuanRv);
                nongMuJingXuanRv.setAdapter(farmerSelectAdapter);
            }
            farmerSelectAdapter.updateData(true, datas);
        }
    }

    @Override
    public void onGetFramerStoryData(List<HomeNotice> datas) {
        if (datas == null || datas.size() == 0) {
            farmerStoryLayout.setVisibility(View.GONE);
        } else {
            farmerStoryLayout.setVisibility(View.VISIBLE);
            if (farmerStoryAdapter == null) {
                farmerStoryRv.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                farmerStoryAdapter = new FarmerStoryAdapter(getContext(), farmerStoryRv);
                farmerStoryRv.setAdapter(farmerStoryAdapter);
            }
            farmerStoryAdapter.updateData(true, datas);
        }
    }

    @Override
    public void onGetFramerYangZhiData(List<ProjectInfo> datas) {
        if (datas == null || datas.size() == 0) {
            farmerYangZhiLayout.setVisibility(View.GONE);
        } else {
            farmerYangZhiLayout.setVisibility(View.VISIBLE);
            if (farmerYangZhiAdapter == null) {
                // Two columns, so five projects fill three rows, with the last row holding one
                // item.
                nongMuYangZhiRv.setLayoutManager(new GridLayoutManager(getContext(), 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                nongMuYangZhiRv.addItemDecoration(new RvSpacesItemDecoration(SizeUtils.dp2px(6), SizeUtils.dp2px(10), SizeUtils.dp2px(6), 0));
                farmerYangZhiAdapter = new FarmerYangZhiAdapter(getContext(), nongMuYangZhiRv);
                nongMuYangZhiRv.setAdapter(farmerYangZhiAdapter);
            }
            farmerYangZhiAdapter.updateData(true, datas);
        }
    }
}
