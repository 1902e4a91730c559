/*
 * Main-tab message screen with three swipeable pages (order messages, server notices, station
 * notices) under three text tabs. initView builds the pages and routes page swipes to onTabClick,
 * which recolours the tabs and moves the pager, so tab taps and swipes share one path. The clear
 * button sends a batch PUT. On success it posts an EventBus event that the order and server notice
 * lists subscribe to so they reload.
 */
package com.talnovel.dgx.ui_new.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.base.EmptyBean;
import com.talnovel.dgx.bean.event.MessageEvent;
import com.talnovel.dgx.ui_new.base.interfaces.BaseMainTabFragment;
import com.talnovel.dgx.utils.http.BaseHttpCallback;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.CustomScrollViewPager;
import com.talnovel.dgx.widgets.listener.OnPageSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息
 */

public class MessageFragment extends BaseMainTabFragment {
    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    /**
     * Tab labels and pager are injected by MessageFragment_ViewBinding; they are null before
     * binding and again after unbind.
     */
    @BindView(R.id.orderMessageTv)
    TextView orderMessageTv;
    @BindView(R.id.serverMessageTv)
    TextView serverMessageTv;
    @BindView(R.id.stationMessageTv)
    TextView stationMessageTv;
    @BindView(R.id.viewPager)
    CustomScrollViewPager mViewPager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // List order fixes the page positions: 0 order messages, 1 server notices, 2 station
        // notices, matching the cases in onTabClick.
        List<Fragment> fragmentList = new ArrayList<>(2);
        fragmentList.add(OrderMessageFragment.newInstance());
        fragmentList.add(ServerNoticeFragment.newInstance());
        fragmentList.add(StationNoticeFragment.newInstance());
        mViewPager.setAdapter(getChildFragmentManager(),fragmentList);
        mViewPager.addOnPageChangeListener(new OnPageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe lands here too, and onTabClick then calls setCurrentItem for the page
                // already shown.
                onTabClick(position);
            }
        });
        // The limit equals the page count, 3, so every child fragment stays within the offscreen
        // range from any page.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
    }

    private void onTabClick(int position){
        // Exactly one label gets main_color and the other two get text_color_6; a position outside
        // 0 to 2 changes no colours but is still passed to setCurrentItem.
        switch (position){
            case 0:
                orderMessageTv.setTextColor(getColorFromRes(R.color.main_color));
                serverMessageTv.setTextColor(getColorFromRes(R.color.text_color_6));
                stationMessageTv.setTextColor(getColorFromRes(R.color.text_color_6));
                break;
            case 1:
                orderMessageTv.setTextColor(getColorFromRes(R.color.text_color_6));
                serverMessageTv.setTextColor(getColorFromRes(R.color.main_color));
                stationMessageTv.setTextColor(getColorFromRes(R.color.text_color_6));
                break;
            case 2:
                orderMessageTv.setTextColor(getColorFromRes(R.color.text_color_6));
                serverMessageTv.setTextColor(getColorFromRes(R.color.text_color_6));
                stationMessageTv.setTextColor(getColorFromRes(R.color.main_color));
                break;

        }
        mViewPager.setCurrentItem(position);
    }


    /**
     * Tab taps reuse onTabClick with fixed page indexes, while the clear image triggers the batch
     * mark-as-read request instead.
     */
    @OnClick({R.id.orderMessageTv, R.id.serverMessageTv, R.id.stationMessageTv, R.id.clearMessageImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.orderMessageTv:
                onTabClick(0);
                break;
            case R.id.serverMessageTv:
                onTabClick(1);
                break;
            case R.id.stationMessageTv:
                onTabClick(2);
                break;
            case R.id.clearMessageImg:
                clearUnReadMessage();
                break;
        }
    }

    /**
     * Sends appIngnoreAll=1 in a PUT; only on success does it show a message and post
     * SetMessageReadEvent, so a failed request leaves the lists as they are.
     */
    private void clearUnReadMessage(){
        HttpParams params = new HttpParams();
        params.put("appIngnoreAll", "1");
        HttpUtil.getInstance().doPut(this, "https://www.agri-service.example/platform/user/sysNotice/v/sysInform/batch", params, EmptyBean.class, new BaseHttpCallback<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean bean) {
                showMessage("标记成功");
                EventBus.getDefault().post(new MessageEvent.SetMessageReadEvent());
            }
        });
    }
}
