/*
 * Shows the user's receipt addresses in a swipe-menu list and lets them add, edit or delete one.
 * When it is opened with the "from" extra equal to "order", tapping an address returns it to the
 * caller. getAddressList posts to the server, turns each element of data.list into a
 * ReceiptAddress, keeps them in mList and hands the same list to ReceiptAddressAdapter, so
 * positions in mList and in the adapter match. Deleting goes through a confirm dialog and
 * deleAddrData, which refetches on success. Adding (request 3) and the adapter's edit button
 * (request 108) both come back through onActivityResult, which refetches on any RESULT_OK.
 */
package com.talnovel.dgx.ui.shop.addr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ReceiptAddress;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.shop.order.ConfirmOrderActivity;
import com.talnovel.dgx.utils.DMJsonObject;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenu;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuCreator;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuItem;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuListView;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in initData and refilled by addAll on every load, so the ListView keeps one
     * adapter for the life of the activity.
     */
    private ReceiptAddressAdapter mAdapter;
    /**
     * Holds the latest address list from the server and is replaced, not appended, on each load.
     * The swipe-menu delete handler reads it by position, so it has to stay in the same order as
     * the adapter rows.
     */
    private List<ReceiptAddress> mList;
    private SwipeMenuListView mListView;
    private LinearLayout ll_bottom;
    private TextView tv_text;
    private List<ApplicationInfo> mAppList;
    /**
     * Only the value ORDER_PAGE changes behaviour: it sets the "select" title and makes a row tap
     * return that address.
     */
    private String fromPage;//表示从哪个Page来的

    private static final String ORDER_PAGE = "order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView looks up views, and initView has to run before
        // initData, because initData uses mListView.
        setContentView(R.layout.check_address);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        // A missing extra leaves fromPage null, which fails the equals test and gives the "my
        // receipt address" title.
        fromPage = getIntent().getStringExtra("from");
        if (ORDER_PAGE.equals(fromPage)) {
            ((TextView) findViewById(R.id.title_text)).setText(R.string.receipt_address_select);
        } else {
            ((TextView) findViewById(R.id.title_text)).setText(R.string.my_receipt_address);
        }

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setOnClickListener(this);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText("添加地址");
        mListView = (SwipeMenuListView) findViewById(R.id.check_addr_lv);
        mListView.setHasFooterView(View.GONE);
        mAppList = getPackageManager().getInstalledApplications(0);

        initMenuListView();
    }

    private void initData() {
        // Guards against making a second adapter if initData runs again.
        if (mAdapter == null) {
            mAdapter = new ReceiptAddressAdapter(this);
        }
        mListView.setAdapter(mAdapter);

        getAddressList();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ORDER_PAGE.equals(fromPage)) {//如果是从订单生成页面过来的,则选择后，直接返回订单页面
                    // Reads the row through the adapter, which holds the same addresses in the
                    // same order as mList; outside order mode a tap does nothing.
                    ReceiptAddress address = (ReceiptAddress) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(ReceiptAddressActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("addrInfo", address);
                    // setResult delivers this intent to whichever activity started this one for a
                    // result; the ConfirmOrderActivity class set on the intent does not decide
                    // where it goes.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so results from NewAddressActivity (3) and from
        // EditAddressActivity started by the adapter (108) both trigger a reload; a cancelled
        // result leaves the list as it is.
        if (resultCode == RESULT_OK) {
            getAddressList();
        }
    }

    private void getAddressList() {
        final HttpParams params = new HttpParams();
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.farmshop.example/platform/user/consignee/v/findUserAddr.do", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String code = jsonObject.getString("code");
                    // "000000" takes the data path; any other code goes to showErrorToast and the
                    // list is left unchanged.
                    if (code.equals("000000")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray list = null;
                        // A response without a "list" key is handled the same as an empty list.
                        if (data.has("list")) {
                            list = data.getJSONArray("list");
                        }
                        // A fresh list on every load, so rows from the previous load are not kept
                        // in mList.
                        mList = new ArrayList<ReceiptAddress>(10);
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                //拿到一个个的json对象
                                DMJsonObject jObj = new DMJsonObject(list.getString(i));
                                ReceiptAddress address = new ReceiptAddress(jObj);
                                mList.add(address);
                            }
                            mListView.setVisibility(View.VISIBLE);
                            // addAll clears the adapter's rows before copying, so repeated loads
                            // do not duplicate rows.
                            mAdapter.addAll(mList);
                            // Called after addAll, so it works on the new rows.
                            UIHelper.setListViewHeightBasedOnChildren(mListView);
                        } else {
                            // With no addresses the list view is hidden.
                            mListView.setVisibility(View.GONE);
                        }

                    } else {
                        ResultCodeManager.showErrorToast(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 初始化 ListView
     */
    private void initMenuListView() {
        // Every row gets the same single menu item, so the click handler does not need to check
        // the item index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                //创建一个滑动菜单项
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.color_edit)));
                //设置菜单项的宽度
                deleteItem.setWidth(SizeUtils.dp2px(66));
                deleteItem.setIcon(R.drawable.button_ch);
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The id is read before the dialog opens, so the delete targets the swiped row
                // even if mList is replaced while the dialog is showing.
                final String shippAddrId = mList.get(position).getShippAddrId();
                AlertDialogUtil.confirm(ReceiptAddressActivity.this, "确定删除该收货地址吗", new AlertDialogUtil.ConfirmListener() {
                    @Override
                    public void onOkClick() {
                        deleAddrData(shippAddrId);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only ll_bottom registers this listener.
        switch (v.getId()) {
            case R.id.ll_bottom:
                Intent intent = new Intent(this, NewAddressActivity.class);
                // Request code 3; onActivityResult reloads the list when the new address is saved
                // with RESULT_OK.
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * 删除地址
     */
    private void deleAddrData(String shippAddrId) {
        HttpParams params = new HttpParams();
        // The server deletes by shippAddrId alone.
        params.put("shippAddrId", shippAddrId);
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.farmshop.example/platform/user/consignee/v/deleteConsiAddr.do", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        showToast("成功删除地址");
                        // Reloading replaces mList and the adapter rows, which drops the deleted
                        // address from the screen.
                        getAddressList();
                    } else {
                        ResultCodeManager.showErrorToast(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();

            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
            }
        });
    }
}
