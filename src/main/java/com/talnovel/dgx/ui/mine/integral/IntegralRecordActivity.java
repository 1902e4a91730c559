/*
 * Shows two record pages, exchange records and points records, in a ViewPager with two text tabs
 * above it. onCreate inflates the layout, then initView builds the fragments and the adapter, and
 * then initListener wires the clicks. initListener must run after initView because it uses the
 * views that initView looks up. A tab click moves the pager to page EXCHANGE or INTEGRAL. The
 * adapter's page-change callback recolours the tabs through switchBtnList, so tab colours follow
 * the page whether it changes by click or by swipe.
 */
package com.talnovel.dgx.ui.mine.integral;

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
 * 我的积分
 */

public class IntegralRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page indexes for the pager. They must match the order in which initView adds the fragments:
     * exchange first at 0, then points at 1.
     */
    private final int EXCHANGE = 0;                                 // 兑换记录
    private final int INTEGRAL = 1;                                 // 积分记录
    private View noNetworkLayout;                                   // 无网络
    private TextView integral_record_tv;                            // 积分记录
    private TextView exchange_record_tv;                            // 兑换记录
    private ViewPager view_pager;                                   // viewPager
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_record);
        initView();
        initListener();
    }
    @Override
    protected void initView() {
        super.initView();
        ((TextView)findViewById(R.id.title_text)).setText("我的积分");
        noNetworkLayout = findViewById(R.id.noNetworkLayout);
        integral_record_tv = (TextView) findViewById(R.id.integral_record_tv);
        exchange_record_tv = (TextView) findViewById(R.id.exchange_record_tv);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // The order of this list fixes the page indexes: index 0 is RecordExchangeFragment and
        // index 1 is RecordIntegralFragment.
        List<Fragment> list = new ArrayList<>();
        list.add(new RecordExchangeFragment());
        list.add(new RecordIntegralFragment());
        CommonFragmentAdapter fragmentAdapter = new CommonFragmentAdapter(list, getSupportFragmentManager(), view_pager);
        // Tab colours are updated only here, not in onClick, so a tab click recolours the tabs
        // through this callback once the page changes.
        fragmentAdapter.setOnExtraPageChangeListener(new CommonFragmentAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {

                switchBtnList(i);
            }
        });
    }
    /**
     * 初始化事件监听
     */
    private void initListener(){
        noNetworkLayout.setOnClickListener(this);
        exchange_record_tv.setOnClickListener(this);
        integral_record_tv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the two tab views move the pager; every other id falls to the default branch and
        // does nothing.
        switch (v.getId()){
            case R.id.exchange_record_tv:
                // 兑换记录
                view_pager.setCurrentItem(EXCHANGE);
                break;
            case R.id.integral_record_tv:
                // 积分记录
                view_pager.setCurrentItem(INTEGRAL);
                break;
            default:
                break;
        }
    }
    /**
     * 设置按钮list
     * @param pos
     */
    private void switchBtnList(int pos){
        // Highlights the selected tab with main_color and sets the other to text_black_3. Any pos
        // other than 0 or 1 leaves both colours as they were.
        switch (pos){
            case EXCHANGE:
                exchange_record_tv.setTextColor(getResources().getColor(R.color.main_color));
                integral_record_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                break;
            case INTEGRAL:
                exchange_record_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                integral_record_tv.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }
    }
}
