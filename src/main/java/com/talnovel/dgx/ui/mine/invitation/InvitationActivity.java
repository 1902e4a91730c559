/*
 * Shows the user's invitations as two ViewPager pages, the invite-code page and the invitation
 * record list, with two text tabs that switch between them. Tab clicks go through the public
 * setCurrentItem, which RecordInvitationFragment also calls to jump back to page 0. The adapter's
 * extra page listener recolours the tabs for each selected page. As in similar screens, the layout
 * is set before initView and initView runs before initListener.
 */
package com.talnovel.dgx.ui.mine.invitation;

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
 * description: 邀请好友
 */
public class InvitationActivity extends BaseActivity implements View.OnClickListener {
    private TextView my_invitation_tv;
    private TextView record_invitation_tv;
    private ViewPager view_pager;
    /**
     * Page indices that match the order the fragments are added in initView: MY is the invite-code
     * page and RECORD the record list.
     */
    private final int MY = 0;
    private final int RECORD = 1;

    private View noNetworkLayout;

    /**
     * 执行界面初始化操作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiyt_invitation);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView headForwardText = (TextView) findViewById(R.id.title_text);
        headForwardText.setText("我的邀请");

        noNetworkLayout = findViewById(R.id.noNetworkLayout);
        my_invitation_tv = (TextView) this.findViewById(R.id.my_invitation_tv);
        record_invitation_tv = (TextView) this.findViewById(R.id.record_invitation_tv);
        view_pager = (ViewPager) this.findViewById(R.id.view_pager);
        List<Fragment> fragments = new ArrayList<>();
        // Add order sets the page indices: MyInvitationFragment is 0 and RecordInvitationFragment
        // is 1.
        fragments.add(new MyInvitationFragment());
        fragments.add(new RecordInvitationFragment());
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(fragments, getSupportFragmentManager(), view_pager);
        adapter.setOnExtraPageChangeListener(new CommonFragmentAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                switchBtnList(i);
            }
        });
    }

    private void initListener() {
        noNetworkLayout.setOnClickListener(this);
        my_invitation_tv.setOnClickListener(this);
        record_invitation_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_invitation_tv:
                setCurrentItem(MY);
                break;
            case R.id.record_invitation_tv:
                setCurrentItem(RECORD);
                break;
        }
    }

    /**
     * Gives the selected tab main_color and the other text_black_3; any index other than 0 or 1
     * leaves both colours unchanged.
     */
    private void switchBtnList(int position) {
        switch (position) {
            case MY:
                my_invitation_tv.setTextColor(getResources().getColor(R.color.main_color));
                record_invitation_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                break;
            case RECORD:
                my_invitation_tv.setTextColor(getResources().getColor(R.color.text_black_3));
                record_invitation_tv.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }
    }

    /**
     * Public so hosted fragments can switch pages; for example, RecordInvitationFragment passes 0
     * to show the invite-code page. view_pager must already be set by initView.
     */
    public void setCurrentItem(int position) {
        view_pager.setCurrentItem(position);
    }
}
