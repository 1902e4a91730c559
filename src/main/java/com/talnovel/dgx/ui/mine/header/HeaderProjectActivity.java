/*
 * Hosts three list fragments in a ViewPager behind three text tabs, in the order
 * HeaderingFragment, HeaderSuccessFragment, HeaderFailedFragment, matching the constants 0, 1 and
 * 2. A tab click moves the pager to its index, and the page-selected callback registered on
 * CommonFragmentAdapter recolors the tabs so the selected one uses main_color and the others
 * text_black_3. initView must run before initListener, because the listeners are attached to the
 * TextViews it looks up.
 */
package com.talnovel.dgx.ui.mine.header;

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
 * 领头项目页面
 */
public class HeaderProjectActivity extends BaseActivity implements View.OnClickListener {

    private TextView headering_tv,header_success_tv,header_failed_tv;
    private ViewPager mViewPager;

    /**
     * Pager indices shared by onClick and switchBtnList; they must stay in step with the order of
     * fragments.add in initView.
     */
    private final int HEADERING = 0;
    private final int HEADER_SUCCESS = 1;
    private final int HEADER_FAILED = 2;

    /**
     * Filled once in initView; the list index of each fragment is its pager position.
     */
    private List<Fragment> fragments = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_project);

        // Called here after setContentView because it looks up views in that layout; switchBtnList
        // is not called at start, so the first tab colors come from the layout itself.
        initView();
        initListener();

    }

    @Override
    protected void initView() {
        super.initView();

        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText(R.string.header_project);

        headering_tv = (TextView) findViewById(R.id.headering_tv);
        header_success_tv = (TextView) findViewById(R.id.header_success_tv);
        header_failed_tv = (TextView) findViewById(R.id.header_failed_tv);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        fragments.add(new HeaderingFragment());
        fragments.add(new HeaderSuccessFragment());
        fragments.add(new HeaderFailedFragment());
        // The adapter is given the pager as well as the fragments; this activity makes no other
        // setAdapter call.
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(fragments, getSupportFragmentManager(), mViewPager);

        adapter.setOnExtraPageChangeListener(new CommonFragmentAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                switchBtnList(i);
            }
        });
    }

    private void initListener() {
        headering_tv.setOnClickListener(this);
        header_success_tv.setOnClickListener(this);
        header_failed_tv.setOnClickListener(this);
    }

    /**
     * Any position other than the three constants leaves the colors as they are.
     */
    private void switchBtnList(int pos){
        switch (pos){
            case HEADERING:
                headering_tv.setTextColor(getResources().getColor(R.color.main_color));
                header_success_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                header_failed_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                break;
            case HEADER_SUCCESS:
                headering_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                header_success_tv.setTextColor(getResources().getColor(R.color.main_color));
                header_failed_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                break;
            case HEADER_FAILED:
                headering_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                header_success_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                header_failed_tv.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }

    }


    @Override
    public void onClick(View v) {
        // Only the pager is moved here; the tab colors change through the onExtraPageSelected
        // callback.
        switch (v.getId()){
            case R.id.headering_tv:
                mViewPager.setCurrentItem(HEADERING);
                break;
            case R.id.header_success_tv:
                mViewPager.setCurrentItem(HEADER_SUCCESS);

                break;
            case R.id.header_failed_tv:
                mViewPager.setCurrentItem(HEADER_FAILED);
                break;
        }
    }
}
