/*
 * Hosts two pages, news and notices, in a ViewPager, and replaces the plain title with a two-part
 * switch. Tapping either half of the switch moves the pager. Page changes reported through
 * CommonFragmentAdapter's extra listener restyle the switch's background and text colours, so the
 * switch follows swipes as well as taps. The order in which fragments are added must match the
 * NEWS_FRAGMENT and NOTICE_FRAGMENT indices.
 */
package com.talnovel.dgx.ui.home.news;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.mine.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private LinearLayout title_other_ll;
    private TextView news_tv, notice_tv;
    /**
     * Page indices that must match the order in which initView adds the fragments.
     */
    private final int NEWS_FRAGMENT = 0;
    private final int NOTICE_FRAGMENT = 1;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Called after setContentView because initView looks up views in this layout.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Hides the single title text and shows the two-part switch in its place.
        findViewById(R.id.title_text).setVisibility(View.GONE);
        title_other_ll = this.findViewById(R.id.title_other_ll);
        title_other_ll.setVisibility(View.VISIBLE);
        findViewById(R.id.title_one_ll).setOnClickListener(this);
        findViewById(R.id.title_two_ll).setOnClickListener(this);
        news_tv = findViewById(R.id.title_one_tv);
        notice_tv = findViewById(R.id.title_two_tv);
        mViewPager = findViewById(R.id.news_view_pager);
        // The add order fixes the pages: index 0 is news and index 1 is notices.
        fragments.add(new NewsFragment());
        fragments.add(new NoticeFragment());
        // The pager is passed only to the adapter's constructor, and this method makes no
        // setAdapter call of its own. The adapter is not kept in a field.
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(fragments, getSupportFragmentManager(), mViewPager);
        adapter.setOnExtraPageChangeListener(new CommonFragmentAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                // Restyles the switch from the selected index, so swipes and taps end in the same
                // state.
                switchBtnList(i);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_one_ll:
                // Only moves the pager. The switch styling comes from the page-selected listener,
                // not from this method.
                mViewPager.setCurrentItem(NEWS_FRAGMENT);
                break;
            case R.id.title_two_ll:
                mViewPager.setCurrentItem(NOTICE_FRAGMENT);
                break;
        }
    }

    private void switchBtnList(int position) {
        // Any index other than 0 or 1 leaves the styling unchanged.
        switch (position) {
            case NEWS_FRAGMENT:
                // The background picks the left or right half, and the selected side's text gets
                // the main colour while the other side's text is white.
                title_other_ll.setBackgroundResource(R.drawable.switch_left);
                news_tv.setTextColor(getResources().getColor(R.color.main_color));
                notice_tv.setTextColor(getResources().getColor(R.color.white));
                break;
            case NOTICE_FRAGMENT:
                title_other_ll.setBackgroundResource(R.drawable.switch_right);
                news_tv.setTextColor(getResources().getColor(R.color.white));
                notice_tv.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
