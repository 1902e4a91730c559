/*
 * Shows the user's profile tab: a header with avatar and nickname, a set of shortcut entries that
 * each open another screen, and a short project list. initView sets up the refresh listener and
 * the list, then starts two independent network loads, one for the profile and one for the
 * projects. onResume reloads the profile only while a user is logged in, and pull-to-refresh
 * reloads both. Project results pass through onGetProjectData, which ignores null or empty lists
 * so the rows already shown stay in place.
 */
package com.talnovel.dgx.ui_new.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.ProjectInfo;
import com.talnovel.dgx.bean.UserAccountInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.about.AboutActivity;
import com.talnovel.dgx.ui.mine.integral.IntegralRecordActivity;
import com.talnovel.dgx.ui.mine.investment.InvestmentProjectActivity;
import com.talnovel.dgx.ui.mine.invitation.InvitationActivity;
import com.talnovel.dgx.ui.mine.setting.SettingActivity;
import com.talnovel.dgx.ui.mine.setting.UserInfoActivity;
import com.talnovel.dgx.ui.project.ProjectListActivity;
import com.talnovel.dgx.ui.shop.cart.ShoppingCartActivity;
import com.talnovel.dgx.ui_new.base.interfaces.BaseMainTabFragment;
import com.talnovel.dgx.ui_new.base.interfaces.IStatusBarView;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.CircleImageView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.decoration.RvSpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseMainTabFragment implements IStatusBarView, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.photoImg)
    CircleImageView photoImg;
    @BindView(R.id.userNameTv)
    TextView userNameTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.dmSwipeRefreshLayout)
    DMSwipeRefreshLayout swipeRefreshLayout;

    private UserAccountInfo mUserAccountInfo;
    /**
     * Created once in initView; every project result reaches the screen through this adapter.
     */
    private ProjectListNewAdapter projectListAdapter;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        swipeRefreshLayout.setOnRefreshListener(this);

        // Vertical scrolling is disabled for this list, so its few rows never scroll on their own,
        // apart from the page around them.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        // The gap is given in dp and converted to pixels for the screen density; for example, 10
        // dp becomes 30 px at density 3.
        recyclerView.addItemDecoration(new RvSpacesItemDecoration("top_decoration", SizeUtils.dp2px(10)));
        projectListAdapter = new ProjectListNewAdapter(getContext(), recyclerView);
        recyclerView.setAdapter(projectListAdapter);

        // Both requests start together and finish independently; neither waits for the other, and
        // either may return first.
        getUserInfo();
        getProjectData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the header each time the tab returns to the foreground, but only while a user is
        // logged in.
        if (DMApplication.getInstance().isLogined()) {
            getUserInfo();
        }
    }

    /**
     * Avatar and nickname come from the application's stored login info. The avatar path it holds
     * is relative, so the server host is prefixed, and R.drawable.moren is passed as the fallback
     * image.
     */
    private void setUserInfoData() {
        UserLoginInfo userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
        GlideUtils.loadImage(getContext(), photoImg, "https://www.farmfund.example" + userLoginInfo.getImageUrl(), R.drawable.moren);
        userNameTv.setText(userLoginInfo.getNickName());
    }

    private void getUserInfo() {
        // The request is tagged with this class's canonical name. The callback does not branch on
        // errorMsg: it stops the refresh spinner, stores the account result and redraws the
        // header.
        ApiUtil.getUserAccountInfo(getClass().getCanonicalName(), getContext(), (userAccountInfo, errorMsg) -> {
            swipeRefreshLayout.setRefreshing(false);
            mUserAccountInfo = userAccountInfo;
            setUserInfoData();
        });
    }

    /**
     * Every listed id routes here through the binding class's debouncing listeners; myAccountTv
     * and userInfoLayout both open the user info screen.
     */
    @OnClick({R.id.settingIv, R.id.userInfoLayout, R.id.myAccountTv, R.id.myOrderTv,
            R.id.referenceOrderTv, R.id.shoppingGoodsTv, R.id.recommendFriendTv,
            R.id.suggestionTv, R.id.newestProjectTv})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.settingIv:
                startActivity(SettingActivity.class);
                break;
            case R.id.myAccountTv:
            case R.id.userInfoLayout:
                startActivity(UserInfoActivity.class);
                break;
            case R.id.myOrderTv:
                startActivity(IntegralRecordActivity.class);
                break;
            case R.id.referenceOrderTv:
                startActivity(InvestmentProjectActivity.class);
                break;
            case R.id.shoppingGoodsTv:
                startActivity(ShoppingCartActivity.class);
                break;
            case R.id.recommendFriendTv:
                startActivity(InvitationActivity.class);
                break;
            case R.id.suggestionTv:
                startActivity(AboutActivity.class);
                break;
            case R.id.newestProjectTv: //最新项目
                startActivity(ProjectListActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        getUserInfo();
        getProjectData();
    }

    private void getProjectData() {
        // Requests page 1 with up to 5 results, but the parser keeps only the first 3.
        String url = "https://www.farmfund.example/platform/bus/equityProject/v/projectList?reqPageNum=1&maxResults=5";
        HttpUtil.getInstance().get(getTag(), getContext(), url, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String code = response.getString("code");
                    // Only code "000000" with a data field is parsed. Any other code returns
                    // without calling onGetProjectData, so the list stays as it was.
                    if ("000000".equals(code) && response.has("data")) {
                        JSONArray array = response.getJSONObject("data")
                                .getJSONObject("pageResult").getJSONArray("list");
                        // The loop stops after adding the third item; for example, a page of 5
                        // projects yields items 0, 1 and 2.
                        List<ProjectInfo> projectList = new ArrayList<>(10);
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                projectList.add(new ProjectInfo(array.getJSONObject(i)));
                                if (projectList.size() >= 3) {
                                    break;
                                }
                            }
                        }
                        onGetProjectData(projectList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onGetProjectData(null);
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                onGetProjectData(null);
            }
        });
    }

    private void onGetProjectData(List<ProjectInfo> projectList) {
        // Null or empty input is ignored, so a failed or empty refresh keeps the rows already
        // displayed instead of clearing them.
        if (projectList != null && projectList.size() != 0) {
            projectListAdapter.updateData(true, projectList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_new;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.main_color;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
