/*
 * Main life tab: a banner above a pager of two list pages, goods and store purchases, with a tab
 * strip kept in step with the pager. The presenter's banner request answers through
 * onGetBannerData, which hands the list to BannerHelper. Tab taps move the pager and page swipes
 * select the matching tab, so the tab order must match the fragment order.
 */
package com.talnovel.dgx.ui_new.life;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.AdvertisementInfo;
import com.talnovel.dgx.ui_new.base.interfaces.BaseMainTabFragment;
import com.talnovel.dgx.ui_new.home.BannerHelper;
import com.talnovel.dgx.ui_new.life.mvp.ILifeView;
import com.talnovel.dgx.ui_new.life.mvp.LifePresenter;
import com.talnovel.dgx.widgets.CustomScrollViewPager;
import com.talnovel.dgx.widgets.CustomTabLayout;
import com.talnovel.dgx.widgets.listener.OnPageSelectListener;

import java.util.ArrayList;
import java.util.List;

public class LifeFragment extends BaseMainTabFragment<LifePresenter> implements ILifeView {
    public static LifeFragment newInstance() {
        return new LifeFragment();
    }

    @BindView(R.id.typeTabLayout)
    CustomTabLayout typeTabLayout;
    @BindView(R.id.viewPager)
    CustomScrollViewPager mViewPager;

    /**
     * Created in initView before the banner request starts, so it already exists when
     * onGetBannerData is called.
     */
    private BannerHelper bannerHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_life;
    }

    @Override
    protected LifePresenter createPresenter() {
        return new LifePresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bannerHelper = new BannerHelper(getContext(), mView);
        // The tab titles, quality life and store direct purchase, are in the same order as the
        // fragments added below.
        List<String> tabs = new ArrayList<>(2);
        tabs.add("品质生活");
        tabs.add("门店直购");
        typeTabLayout.setSelectedTabTextSize(16)
                .setUnselectedTabTextSize(16)
                .setSelectedTextColor(R.color.main_color)
                .setUnSelectedTextColor(R.color.text_color_3)
                .setTextViewWeightOne(true)
                .setData(tabs).setCustomTabChangeListener((view, position) -> {
            // The tab position is used directly as the pager index, so tapping the second tab
            // shows DirectPurchaseFragment at index 1.
            mViewPager.setCurrentItem(position);
        });

        List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(QualityLifeFragment.newInstance());
        fragments.add(DirectPurchaseFragment.newInstance());
        mViewPager.setAdapter(getChildFragmentManager(), fragments);
        mViewPager.addOnPageChangeListener(new OnPageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                typeTabLayout.selectTab(typeTabLayout.getTabAt(position));
            }
        });
        // A limit equal to the page count keeps both pages loaded, so switching tabs does not
        // rebuild them or repeat their first request.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mPresenter.getBannerData();
    }

    @Override
    public void onGetBannerData(List<AdvertisementInfo> bannerInfoList) {
        bannerHelper.onGetLargeBanner(bannerInfoList);
    }
}
