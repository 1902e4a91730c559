/*
 * Shows three subscription lists (in progress, succeeded, failed) as ViewPager pages, with three
 * text tabs above the pager. Tapping a tab moves the pager to the page index held in that tab's
 * constant. CommonFragmentAdapter's extra listener reports each page selection to switchBtnList,
 * which recolours the tabs so the selected one uses main_color and the others text_black_3.
 * onCreate must set the layout before initView looks up views, and initView must run before
 * initListener, which attaches clicks to the fields initView fills.
 */
package com.talnovel.dgx.ui.mine.investment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.mine.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * description:我的投资
 */
public class InvestmentProjectActivity extends BaseActivity implements View.OnClickListener {
    private TextView investing_tv;
    private TextView invest_success_tv;
    private TextView invest_failed_tv;
    private ViewPager mViewPager;

    /**
     * Page indices used by onClick and switchBtnList; they only line up with the pages because
     * initView adds the fragments in this same order.
     */
    private final int INVESTING = 0;
    private final int INVEST_SUCCESS = 1;
    private final int INVEST_FAILED = 2;

    /**
     * Holds the pages in tab order and is handed to the adapter; onDestroy empties it and sets it
     * to null, so nothing may use it after teardown.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_project);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView headForwardText = (TextView) findViewById(R.id.title_text);
        headForwardText.setText("我的认购");

        investing_tv = (TextView) this.findViewById(R.id.investing_tv);
        invest_success_tv = (TextView) this.findViewById(R.id.invest_success_tv);
        invest_failed_tv = (TextView) this.findViewById(R.id.invest_failed_tv);
        mViewPager = (ViewPager) this.findViewById(R.id.view_pager);

        // The add order fixes each page's index: 0 in progress, 1 succeeded, 2 failed.
        fragments.add(new InvestingFragment());
        fragments.add(new InvestSuccessFragment());
        fragments.add(new InvestFailedFragment());

        CommonFragmentAdapter adapter = new CommonFragmentAdapter(fragments, getSupportFragmentManager(), mViewPager);
        // Page selections reported through this listener are what keep the tab colours in step
        // with the visible page.
        adapter.setOnExtraPageChangeListener(new CommonFragmentAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                switchBtnList(i);
            }
        });
    }

    private void initListener() {
        investing_tv.setOnClickListener(this);
        invest_success_tv.setOnClickListener(this);
        invest_failed_tv.setOnClickListener(this);
    }

    /**
     * Colours all three tabs for the given page index; an index outside 0..2 matches no case and
     * leaves the colours as they were.
     */
    private void switchBtnList(int position) {
        switch (position) {
            case INVESTING:
                investing_tv.setTextColor(getResources().getColor(R.color.main_color));
                invest_success_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                invest_failed_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                break;
            case INVEST_SUCCESS:
                investing_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                invest_success_tv.setTextColor(getResources().getColor(R.color.main_color));
                invest_failed_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                break;
            case INVEST_FAILED:
                investing_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                invest_success_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                invest_failed_tv.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Maps each tab's view id to its page index; a click from any other view changes nothing.
        switch (view.getId()) {
            case R.id.investing_tv:
                mViewPager.setCurrentItem(INVESTING);
                break;
            case R.id.invest_success_tv:
                mViewPager.setCurrentItem(INVEST_SUCCESS);
                break;
            case R.id.invest_failed_tv:
                mViewPager.setCurrentItem(INVEST_FAILED);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is emptied after the base teardown, then the field is cleared.
        fragments.clear();
        fragments = null;
    }
}
