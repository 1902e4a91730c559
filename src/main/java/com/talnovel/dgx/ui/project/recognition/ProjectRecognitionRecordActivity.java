/*
 * Lists the investors in one project: a lead investor shown in fixed views, and a paged list of
 * followers below a header. initData reads the project id and, unless the intent says there is no
 * lead investor, starts two requests to the same endpoint, type 1 for the lead and type 2 for
 * followers. The lead request fills the lead views from the first record with success status. The
 * follower request replaces or appends rows in resultList, which the adapter shares, and toggles
 * the follower section and dividers by whether any rows exist. pageIndex is the paging state
 * shared by onRefresh, onMore and the follower callback. A connection failure shows a tap-to-retry
 * layout that reloads both lists from page 1.
 */
package com.talnovel.dgx.ui.project.recognition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.RecognitionRecord;
import com.talnovel.dgx.bean.RecognitionStatus;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.CircleImageView;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目 跟投方 更多
 */
public class ProjectRecognitionRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener{
    private View noNetworkLayout;
    private String id;
    private DMSwipeRefreshLayout project_recognition_refresh_view;
    private DMListView listview;
    private ProjectRecognitionRecordListAdapter adapter;
    /**
     * Next follower page to load. It is set to 2 after a page-1 response and incremented after
     * each later one, so loading pages 1, 2 and then 3 leaves it at 4.
     */
    private int pageIndex = 1;
    /**
     * Shared with the adapter created in initData, so adapter.add and clearList change this list.
     */
    private List<RecognitionRecord> resultList = new ArrayList<RecognitionRecord>();

    // 显示领投方数据
    private CircleImageView iv_image;
    /**
     * Filled only by the lead-investor callback; the follower list never touches these.
     */
    private TextView tv_name, tv_amount, tv_date;

    /**
     * Header dividers and follower section, switched in the follower callback by whether the
     * adapter holds any rows.
     */
    private View line_layout_with_height, line_height_zero_five, follow_part_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_recognition_record);

        initView();
        initData();
    }


    @Override
    protected void initView() {
        super.initView();
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText(R.string.title_project_follow_record_list);

        project_recognition_refresh_view = (DMSwipeRefreshLayout) findViewById(R.id.project_recognition_refresh_view);
        project_recognition_refresh_view.setOnRefreshListener(this);
        listview = (DMListView) findViewById(R.id.listview);
        listview.setEmptyText("没有跟投方");
        listview.setOnMoreListener(this);

        // The dividers and follower section belong to this header view, so they are looked up on
        // headView rather than on the activity.
        View headView = LayoutInflater.from(this).inflate(R.layout.project_recognition_record_head, null, true);
        line_layout_with_height = headView.findViewById(R.id.line_layout_with_height);
        line_height_zero_five = headView.findViewById(R.id.line_height_zero_five);
        follow_part_ll = headView.findViewById(R.id.follow_part_ll);
        listview.addHeaderView(headView);

        // The lead investor's views are looked up on the activity's content view, not on headView.
        iv_image = (CircleImageView) findViewById(R.id.iv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_date = (TextView) findViewById(R.id.tv_date);

        noNetworkLayout = findViewById(R.id.noNetworkLayout);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        // Defaults to true, so without the extra the screen loads as if a lead investor exists.
        boolean hasLeadInvestor = getIntent().getBooleanExtra("hasLeadInvestor", true);
        // With no lead investor, the screen only shows the no-data layout and returns before the
        // adapter is set or any request is made.
        if(!hasLeadInvestor){
            findViewById(R.id.no_data_ll).setVisibility(View.VISIBLE);
            return;
        }

        adapter = new ProjectRecognitionRecordListAdapter(this, resultList);
        listview.setAdapter(adapter);
        // A retry reloads the lead and page 1 of the followers together; this listener shows no
        // dialog itself.
        noNetworkLayout.setOnClickListener(v -> {
            getLeadRecognitionRecordList(1);
            getRecognitionRecordList(1);
        });

        // One dialog covers both requests, and whichever response arrives first dismisses it.
        showLoadingDialog();
        getLeadRecognitionRecordList(1);
        getRecognitionRecordList(pageIndex);
    }

    private void getLeadRecognitionRecordList(int pageNum){
        HttpParams params = new HttpParams();
        params.put("projectId", id);
        params.put("type", 1);
        params.put("reqPageNum", pageNum);
        // The lead request uses type 1 and up to 10 records; at most one of them is displayed.
        params.put("maxResults", 10);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agri-invest.example/platform/bus/equityProject/v/recognitionRecordList", params, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject message) {
                try {
                    if ("000000".equals(message.getString("code")) && message.has("data")) {
                        JSONObject data = message.getJSONObject("data");
                        JSONObject pageResult = data.getJSONObject("pageResult");
                        JSONArray jsonArray = pageResult.getJSONArray("list");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            RecognitionRecord recognitionRecord = new RecognitionRecord(jsonArray.getJSONObject(i));
                            // Status is compared by enum name. The first record with success
                            // status fills the lead views and the loop stops, so later records are
                            // ignored, and a page with none leaves these views unchanged.
                            if(recognitionRecord.getStatus() != null && RecognitionStatus.success.name().equals(recognitionRecord.getStatus().name())){
                                GlideUtils.loadImage(ProjectRecognitionRecordActivity.this, iv_image, "https://www.agri-invest.example" + recognitionRecord.getUserPic(), R.drawable.moren);
                                tv_name.setText(recognitionRecord.getNickName());
                                tv_amount.setText(recognitionRecord.getInvestAmount() + "万元");
                                tv_date.setText(recognitionRecord.getCreateDate());

                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset after both success and a parse error, so the spinner and the dialog do not
                // stay up.
                project_recognition_refresh_view.setRefreshing(false);
                noNetworkLayout.setVisibility(View.GONE);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
                project_recognition_refresh_view.setRefreshing(false);
            }

            @Override
            public void onConnectFailure(DMException error, Context context) {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getRecognitionRecordList(int pageNum){
        HttpParams params = new HttpParams();
        params.put("projectId", id);
        // The follower request uses type 2 and pages of 20.
        params.put("type", 2);
        params.put("reqPageNum", pageNum);
        params.put("maxResults", 20);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agri-invest.example/platform/bus/equityProject/v/recognitionRecordList", params, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject message) {
                // The spinner, retry layout and dialog are reset before parsing, so they clear
                // even when the code below returns early.
                project_recognition_refresh_view.setRefreshing(false);
                noNetworkLayout.setVisibility(View.GONE);
                dismissLoadingDialog();
                try {
                    // A non-success code only stops the load-more footer; the rows and header
                    // visibility stay as they were.
                    if (!"000000".equals(message.getString("code"))) {
                        listview.stopLoading();
                        return;
                    }
                    if (message.has("data")) {
                        JSONObject data = message.getJSONObject("data");
                        JSONObject pageResult = data.getJSONObject("pageResult");
                        pageResult.getInt("recordCount");
                        boolean hasNextPage = pageResult.getBoolean("hasNextPage");
                        JSONArray jsonArray = pageResult.getJSONArray("list");
                        // A page-1 response from the first load, a refresh or a retry replaces all
                        // rows; later pages append.
                        if (pageNum == 1) {
                            adapter.clearList();
                            pageIndex = 1;
                        }

                        pageIndex++;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RecognitionRecord recognitionRecord = new RecognitionRecord(jsonArray.getJSONObject(i));
                            // Only followers with success status are added, so a page of 20 can
                            // add fewer rows.
                            if(recognitionRecord.getStatus() != null && RecognitionStatus.success.name().equals(recognitionRecord.getStatus().name())) {
                                adapter.add(recognitionRecord);
                            }
                        }

                        if (hasNextPage) {
                            listview.hasMoreDate(true);
                        } else {
                            listview.hasMoreDate(false);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // Runs whenever the code is a success, with or without data. An empty first
                    // page therefore hides the follower section and thick divider and shows the
                    // thin divider instead.
                    if(adapter.getCount() > 0){
                        line_layout_with_height.setVisibility(View.VISIBLE);
                        follow_part_ll.setVisibility(View.VISIBLE);
                        line_height_zero_five.setVisibility(View.GONE);
                    } else {
                        line_layout_with_height.setVisibility(View.GONE);
                        follow_part_ll.setVisibility(View.GONE);
                        line_height_zero_five.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error stops the load-more footer, just as a failed request does.
                    listview.stopLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
                project_recognition_refresh_view.setRefreshing(false);
                listview.stopLoading();
            }

            @Override
            public void onConnectFailure(DMException error, Context context) {
                // Only reveals the retry layout, which reloads the lead and the followers from
                // page 1.
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRefresh() {
        project_recognition_refresh_view.setRefreshing(true);
        // A refresh reloads only the followers; the lead investor views keep what the first load
        // set.
        getRecognitionRecordList(1);
    }

    @Override
    public void onMore() {
        // Requests the page after the last one loaded, as tracked in pageIndex.
        getRecognitionRecordList(pageIndex);
    }

}
