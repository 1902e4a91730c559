/*
 * Hosts two swipeable pages, trade records and profit-share records, under two header labels.
 * Tapping a label moves the ViewPager to that page. The page-selected callback from
 * CommonFragmentAdapter recolors the labels, so the colors follow both taps and swipes.
 */
package com.talnovel.dgx.ui.mine.tradeshare;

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

//交易记录和分红记录
public class ShareAndTradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These indices must match the order in which initView adds the fragments.
     */
    private final int TRADE_RECORD = 0;                   //交易记录
    private final int SHARE_RECORD = 1;                    //分润记录

    private TextView trade_record_tv;                       //交易记录
    private TextView share_record_tv;                       //分润记录

    private ViewPager view_pager;
    private View noNetworkLayout;                           //是否显示网络异常

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_record);
        initView();
        initListener();
    }



    @Override
    protected void initView() {
        super.initView();
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("交易记录");
        noNetworkLayout = findViewById(R.id.noNetworkLayout);

        trade_record_tv = (TextView) findViewById(R.id.trade_record_tv);

        share_record_tv = (TextView) findViewById(R.id.share_record_tv);

        view_pager = (ViewPager) findViewById(R.id.view_pager);

        // The list order fixes the page numbers: TradeRecordFragment is page 0 and
        // ShareRecordFragment is page 1.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new TradeRecordFragment());
        fragments.add(new ShareRecordFragment());

        // The adapter object is not kept; its selected-page callback is the only path that updates
        // the header colors.
        new CommonFragmentAdapter(fragments,getSupportFragmentManager(),view_pager).setOnExtraPageChangeListener(new CommonFragmentAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                switchBtnList(i);
            }
        });
    }

    private void initListener() {

        trade_record_tv.setOnClickListener(this);
        share_record_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the page changes here; the label colors are changed by switchBtnList when the page
        // is reported selected.
        switch (viewId) {
            case R.id.trade_record_tv://交易记录

                view_pager.setCurrentItem(TRADE_RECORD);

                break;
            case R.id.share_record_tv://分润记录
                view_pager.setCurrentItem(SHARE_RECORD);
                break;

        }
    }

    /**
     * The selected label gets main_color and the other gets text_black_3; any index other than 0
     * or 1 leaves both unchanged. Nothing in setup calls this, so the labels keep their initial
     * colors until a page is first reported selected.
     */
    private void switchBtnList(int pageIndex){
        switch(pageIndex){
            case TRADE_RECORD:
                trade_record_tv.setTextColor(getResources().getColor(R.color.main_color));
                share_record_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                break;
            case SHARE_RECORD:
                trade_record_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                share_record_tv.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }
    }

}
