/*
 * Hosts three fragments in a ViewPager, one per follow-investment state, with a row of three text
 * tabs above it. Tapping a tab moves the pager to the matching page. Each page selection reported
 * by CommonFragmentAdapter recolors the tabs so the selected one uses the main color. The tab
 * constants, the fragment order and the setCurrentItem indices all share the positions 0, 1 and 2.
 */
package com.talnovel.dgx.ui.mine.follow;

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

public class FollowProjectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These values must match the order in which fragments are added in initView and the indices
     * used in onClick.
     */
    private final int FOLLOWING = 0;   //跟投中
    private final int FOLLOW_SUCCESS = 1;  //跟投成功
    private final int FOLLOW_FAILED = 2;   //跟投失败
    private TextView following_tv, follow_success_tv, follow_failed_tv;
    private ViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_project);
        // initListener must run after initView, because it attaches listeners to text views that
        // initView looks up.
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.follow_project);
        following_tv = findViewById(R.id.following_tv);
        follow_success_tv = findViewById(R.id.follow_success_tv);
        follow_failed_tv = findViewById(R.id.follow_failed_tv);

        mViewPager = findViewById(R.id.view_pager);
        // The order of these adds fixes the page positions: following at 0, success at 1, failed
        // at 2.
        fragments.add(new FollowingFragment());
        fragments.add(new FollowSuccessFragment());
        fragments.add(new FollowFailedFragment());
        CommonFragmentAdapter mPagerAdapter = new
                CommonFragmentAdapter(fragments, getSupportFragmentManager(), mViewPager);
        // Page selections reported by the adapter pass their index to switchBtnList, which is the
        // only place tab colors change.
        mPagerAdapter.setOnExtraPageChangeListener(new CommonFragmentAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                switchBtnList(i);
            }
        });
    }

    private void initListener() {
        following_tv.setOnClickListener(this);
        follow_success_tv.setOnClickListener(this);
        follow_failed_tv.setOnClickListener(this);
    }

    /**
     * Gives the chosen tab the main color and the other two the plain text color; an index outside
     * 0 to 2 matches no case and leaves the colors unchanged.
     */
    private void switchBtnList(int position) {
        switch (position) {
            case FOLLOWING:
                following_tv.setTextColor(getResources().getColor(R.color.main_color));
                follow_success_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                follow_failed_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                break;
            case FOLLOW_SUCCESS:
                following_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                follow_success_tv.setTextColor(getResources().getColor(R.color.main_color));
                follow_failed_tv.setTextColor(getResources().getColor(R.color.text_black_3));

                break;
            case FOLLOW_FAILED:
                following_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                follow_success_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                follow_failed_tv.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks only move the pager and do not recolor the tabs directly; colors change through
        // the page-selection listener set in initView.
        switch (v.getId()) {
            case R.id.following_tv:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.follow_success_tv:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.follow_failed_tv:
                mViewPager.setCurrentItem(2);
                break;
        }
    }
}
