/*
 * Loads the invitation record list page by page from the server, shows it in a DMListView, and
 * shows the total invitee count and reward above it. initData requests page 1, and each onMore
 * from the list advances the page index and requests the next page. parseJson reads a successful
 * response with Gson. It replaces the rows while isRefresh is still true and appends them after
 * that, then tells the list whether more pages remain. When a load-more fails, the page index is
 * stepped back so the same page is requested next time.
 */
package com.talnovel.dgx.ui.mine.invitation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvitationRecordInfo;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordInvitationFragment extends BaseFragment implements View.OnClickListener, DMListView.OnMoreListener {

    private TextView tv_invitation_person;
    private TextView tv_invitation_integral;
    private Button btn_invitation;
    private DMListView dmListView;

    private RecordInvitationAdapter recordInvitationAdapter;

    /**
     * 1-based page number sent as reqPageNum; onMore increments it before the request and failure
     * handling decrements it again.
     */
    private int currentPageIndex = 1;
    /**
     * Starts true and is set false by onMore. It decides whether parseJson replaces or appends,
     * and whether a failure rolls the page back.
     */
    private boolean isRefresh = true;

    /**
     * Shared with the adapter, so it is changed in place with clear and addAll rather than
     * reassigned.
     */
    private List<InvitationRecordInfo.PageResultBean.ListBean> lists = new ArrayList<>();
    //分页数据
    private boolean hasNextPage;
    /**
     * Taken from the last parsed page and used only to decide whether the list offers more data.
     */
    private int pageTotal, recordCount;//总页数、总记录数

    /**
     * 返回一个View，用于显示Fragment的UI，基类要求所有子类都要重写此方法
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_record_invitation, null);
    }

    /**
     * 执行界面初始化操作，由于这里是指界面，故与数据无关
     */
    @Override
    protected void initView() {
        dmListView = (DMListView) mView.findViewById(R.id.dmListView);

        tv_invitation_person = (TextView) mView.findViewById(R.id.tv_invitation_person);
        tv_invitation_integral = (TextView) mView.findViewById(R.id.tv_invitation_integral);
        btn_invitation = (Button) mView.findViewById(R.id.btn_invitation);

        // The adapter wraps lists directly, so calling notifyDataSetChanged after each edit is
        // enough to refresh the rows.
        recordInvitationAdapter = new RecordInvitationAdapter(lists);
        dmListView.setAdapter(recordInvitationAdapter);
    }

    /**
     * 事件监听类
     */
    @Override
    protected void initListener() {
        btn_invitation.setOnClickListener(this);
        dmListView.setOnMoreListener(this);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        getDataFromServer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host to be InvitationActivity; index 0 there is the
            // invite-code page.
            case R.id.btn_invitation:
                ((InvitationActivity) getActivity()).setCurrentItem(0);
                break;
        }
    }

    /**
     * For example, from page 1 this requests page 2; if that request fails, the index goes back to
     * 1 and the footer stops loading.
     */
    @Override
    public void onMore() {
        currentPageIndex++;
        isRefresh = false;
        getDataFromServer();
    }

    private void getDataFromServer() {
        HttpUtil httpUtil = new HttpUtil();
        String url = "https://www.app-host.example/platform/user/myInviters/v/findUserInviters.do";
        HttpParams params = new HttpParams();
        params.put("reqPageNum", currentPageIndex);
        // Asks for 10 records per page.
        params.put("maxResults", 10);
        httpUtil.post(OKGO_TAG, getActivity(), url, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                dismissLoadingDialog();
                try {
                    String code = object.getString("code");
                    // A non-success code or missing data closes the loading dialog and, for a
                    // load-more, steps the page number back and ends the loading footer.
                    if ("000000".equals(code) && object.has("data")) {
                        // The data value is passed on as a JSON string for Gson to map onto
                        // InvitationRecordInfo.
                        String data = object.getString("data");
                        parseJson(data);
                    } else if (!isRefresh) {
                        currentPageIndex--;
                        dmListView.stopLoading();
                    }
                } catch (JSONException e) {
                    // A response that cannot be read is treated like a failed request: on
                    // load-more, the page index is rolled back and the loading footer stopped.
                    e.printStackTrace();
                    if (!isRefresh) {
                        currentPageIndex--;
                        dmListView.stopLoading();
                    }
                }

            }

            @Override
            public void onFailure(Throwable e, Context context) {
                super.onFailure(e, context);
                dismissLoadingDialog();
                if (!isRefresh) {
                    currentPageIndex--;
                    dmListView.stopLoading();
                }

            }
        });
    }

    private void parseJson(String data) {
        Gson gson = new Gson();
        InvitationRecordInfo recordInfo = gson.fromJson(data, InvitationRecordInfo.class);

        InvitationRecordInfo.PageResultBean pageResultBean = recordInfo.getPageResult();
        InvitationRecordInfo.StatResultBean statResultBean = recordInfo.getStatResult();

        List<InvitationRecordInfo.PageResultBean.ListBean> list = pageResultBean.getList();
        hasNextPage = pageResultBean.isHasNextPage();
        pageTotal = pageResultBean.getPageTotal();
        recordCount = pageResultBean.getRecordCount();
        if (isRefresh) {
            lists.clear();
            lists.addAll(list);
            recordInvitationAdapter.notifyDataSetChanged();

            // The totals are updated only when the list is replaced, not when rows are appended.
            tv_invitation_person.setText(String.format("推广客户总人数:%s", statResultBean.getInviterNum()));
            tv_invitation_integral.setText(String.format("推广奖励总计:%s", statResultBean.getTotalReward()));
        } else {
            lists.addAll(list);
            // After an append, the page index is taken from the server's pageIndex and replaces
            // the locally incremented value.
            currentPageIndex = pageResultBean.getPageIndex();
            recordInvitationAdapter.notifyDataSetChanged();
        }

        // The invite button is visible only while no records are loaded.
        btn_invitation.setVisibility(lists.size() > 0 ? View.GONE : View.VISIBLE);

        // More pages are offered if the server says so, or if the page total exceeds the current
        // page and the record total exceeds the rows loaded. For example, pageTotal 3, current
        // page 2 and recordCount 25 with 20 loaded gives true.
        if (hasNextPage || (pageTotal > currentPageIndex && recordCount > lists.size())) {
            dmListView.hasMoreDate(true);
        } else {
            dmListView.hasMoreDate(false);
        }
    }
}
