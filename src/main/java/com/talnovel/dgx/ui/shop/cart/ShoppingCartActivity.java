/*
 * Shows the user's shopping cart: it fetches the cart rows from the server, lists them, tracks
 * which rows are selected and keeps a footer showing the selected piece count and a combined
 * points-plus-cash total. The adapter reports checkbox, quantity and buy-type changes through
 * callbacks that update the shared selection state (ids, selectedGoodsList, totalGoodsNum) and
 * push quantity or buy-type changes to the server. The delete and settle buttons act on that
 * selection: delete sends the selected goods ids to the server, and settle opens the order
 * confirmation screen with them. The list is reloaded in onResume, on a retry from the
 * network-error view and when the registered broadcast receiver reports success; each reload
 * clears the selection.
 */
package com.talnovel.dgx.ui.shop.cart;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ShopCarItem;
import com.talnovel.dgx.bean.base.EmptyBean;
import com.talnovel.dgx.receiver.BidAndCreReceiver;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.shop.order.ConfirmOrderActivity;
import com.talnovel.dgx.utils.DMJsonObject;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.NetConnectErrorManager;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.BaseHttpCallback;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.UIHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SwipeRefreshLayout.OnRefreshListener, BidAndCreReceiver.OnSuccessListener {

    private ListView mListView;
    private ShoppingCartAdapter mAdapter;
    /**
     * Goods ids of the selected rows, kept in step with selectedGoodsList by every selection path;
     * this is the list sent for deletion and passed on at settlement.
     */
    private ArrayList<String> ids = new ArrayList<>();
    private CheckBox check_all;
    private TextView commodity_number_tv;
    private RelativeLayout score_amount_rl;
    private TextView commodity_price_tv;
    /**
     * Sum of getGoodsBuyNum over the selected rows, shown as the piece count; it is adjusted
     * incrementally by the adapter callbacks and rebuilt from zero by checkAll and deleteCheckAll.
     */
    private int totalGoodsNum;
    /**
     * Row count of the last loaded or trimmed cart; the checked and unChecked callbacks compare
     * ids.size() with it to keep the select-all box in sync.
     */
    private int mallSize;
    private NetConnectErrorManager netConnectErrorManager;
    /**
     * Selected rows; calculatorTotalMoneyOrScore reads only this list, so the footer total covers
     * only what is checked.
     */
    private ArrayList<ShopCarItem> selectedGoodsList = new ArrayList<>();
    private View no_shopping_fl;
    private BidAndCreReceiver mBidAndCreReceiver;
    private LinearLayout bottom_shop_ll;
    /**
     * The same list instance is handed to the adapter and refilled in place on each reload, so the
     * adapter and this activity see the same rows.
     */
    private List<ShopCarItem> shopCarItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_order);
        // initView must run before initData, because initData attaches the adapter to mListView,
        // which initView looks up.
        initView();
        initData();
    }


    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.shop_cart_title);
        check_all = (CheckBox) findViewById(R.id.check_all);
        no_shopping_fl = findViewById(R.id.no_shopping_fl);
        bottom_shop_ll = (LinearLayout) findViewById(R.id.bottom_shop_ll);
        mListView = (ListView) findViewById(R.id.orderShopListView);
        // The footer holds the count and total labels, so they scroll with the list instead of
        // staying fixed.
        View footerView = LayoutInflater.from(this).inflate(R.layout.order_item_footer, mListView, false);
        mListView.addFooterView(footerView);

        score_amount_rl = (RelativeLayout) footerView.findViewById(R.id.score_amount_rl);
        commodity_number_tv = (TextView) footerView.findViewById(R.id.commodity_number_tv);
        commodity_price_tv = (TextView) footerView.findViewById(R.id.commodity_price_tv);
        check_all.setOnClickListener(this);
        findViewById(R.id.score_detele_btn).setOnClickListener(this);
        findViewById(R.id.score_settlement_btn).setOnClickListener(this);
        LinearLayout id_swipe_ly = (LinearLayout) findViewById(R.id.id_swipe_ly);
        // The lambda lets the network-error view retry by reloading the cart.
        netConnectErrorManager = new NetConnectErrorManager(getWindow().getDecorView(), id_swipe_ly, () -> getShoppingCarList());

        mBidAndCreReceiver = new BidAndCreReceiver();
        mBidAndCreReceiver.setOnSuccessListener(this);
        // Registered here and unregistered in onDestroy; a matching broadcast reaches
        // onSuccessToUpdateUi and reloads the cart.
        registerReceiver(mBidAndCreReceiver, new IntentFilter(BidAndCreReceiver.SHOP_CARD_SUCCESS_RECEIVER));

        // The selection is still empty at this point, so the label starts at zero points and zero
        // cash.
        commodity_price_tv.setText(calculatorTotalMoneyOrScore());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display too (after onCreate), so the cart is fetched every time the screen
        // comes back to the front.
        getShoppingCarList();

    }

    //计算总积分+总金额
    public String calculatorTotalMoneyOrScore() {
        // Cash and points are summed separately by each item's buy type. Example: one "2" item at
        // market price 12.5 with buy num 2 adds 25.0 to cash, and one "1" item at 100 points with
        // buy num 3 adds 300 to points. The label then reads "300积分 + ", then the currency symbol
        // resource, then FormatUtil's rendering of 25.0. Items with any other buy type add
        // nothing.
        int totalScore = 0;
        double totalMoney = 0;

        if (selectedGoodsList != null && selectedGoodsList.size() > 0) {
            for (int i = 0; i < selectedGoodsList.size(); i++) {
                ShopCarItem shopCarItem = selectedGoodsList.get(i);
                if ("2".equals(shopCarItem.getBuyType())) {        //现金购买
                    totalMoney += shopCarItem.getGoodsMarketPrice() * shopCarItem.getGoodsBuyNum();
                } else if ("1".equals(shopCarItem.getBuyType())) {// 积分购买
                    totalScore += shopCarItem.getGoodsIntegralPrice() * shopCarItem.getGoodsBuyNum();
                }
            }
        }
        return totalScore + "积分 + " + getString(R.string.rmb_symbol) + FormatUtil.get2String(totalMoney);
    }


    /**
     * The adapter is built once, so later calls only reattach it; its callbacks mutate the shared
     * selection fields and refresh both footer labels.
     */
    private void initData() {
        if (mAdapter == null) {
            mAdapter = new ShoppingCartAdapter(this, shopCarItemList, new ShoppingCartAdapter.OnCheckedListener() {
                @Override
                public void unChecked(ShopCarItem shopCarItem) {
                    // Removes the goods id by value (the first matching occurrence); the count
                    // drops by the row's current buy num.
                    ids.remove(shopCarItem.getGoodsId());
                    selectedGoodsList.remove(shopCarItem);
                    totalGoodsNum -= shopCarItem.getGoodsBuyNum();
                    commodity_number_tv.setText(MessageFormat.format("共{0}件商品", totalGoodsNum));
                    commodity_price_tv.setText(calculatorTotalMoneyOrScore());
                    // Once any row is unchecked, fewer ids than rows remain, so the select-all box
                    // is cleared.
                    if (ids.size() < mallSize) {
                        check_all.setChecked(false);
                    }
                }

                @Override
                public void checked(ShopCarItem shopCarItem) {
                    // When the last unchecked row is checked, ids.size() reaches mallSize and the
                    // select-all box is ticked.
                    ids.add(shopCarItem.getGoodsId());
                    selectedGoodsList.add(shopCarItem);
                    totalGoodsNum += shopCarItem.getGoodsBuyNum();
                    commodity_number_tv.setText(MessageFormat.format("共{0}件商品", totalGoodsNum));
                    if (ids.size() == mallSize) {
                        check_all.setChecked(true);
                    }
                    commodity_price_tv.setText(calculatorTotalMoneyOrScore());
                }
            }, new ShoppingCartAdapter.OnGoodsNumChangeListener() {
                @Override
                public void plus(ShopCarItem shopCarItem) {
                    // Each equal entry is set to the passed instance, so the totals below read
                    // that object's current fields.
                    for (int i = 0; i < selectedGoodsList.size(); i++) {
                        if (selectedGoodsList.get(i).equals(shopCarItem)) {
                            selectedGoodsList.set(i, shopCarItem);
                        }
                    }

                    // The piece count moves by one only for a selected row; unselected rows never
                    // contribute to totalGoodsNum. For example, with a selected row at buy num 2
                    // and the count at 2, plus makes the count 3.
                    if (selectedGoodsList.contains(shopCarItem)) {
                        totalGoodsNum += 1;
                    }
                    commodity_number_tv.setText(MessageFormat.format("共{0}件商品", totalGoodsNum));
                    commodity_price_tv.setText(calculatorTotalMoneyOrScore());
                }

                @Override
                public void minus(ShopCarItem shopCarItem) {
                    // Mirrors plus: a selected row lowers the count by one, and the price is
                    // recomputed from the rows' current fields.
                    for (int i = 0; i < selectedGoodsList.size(); i++) {
                        if (selectedGoodsList.get(i).equals(shopCarItem)) {
                            selectedGoodsList.set(i, shopCarItem);
                        }
                    }

                    if (selectedGoodsList.contains(shopCarItem)) {
                        totalGoodsNum -= 1;
                    }
                    commodity_number_tv.setText(MessageFormat.format("共{0}件商品", totalGoodsNum));
                    commodity_price_tv.setText(calculatorTotalMoneyOrScore());
                }

                @Override
                public void plus2Server(ShopCarItem shopCarItem) {
                    // Sends the row's current buy num with an empty buy type, so updateShoppingCar
                    // leaves goodsBuyType out of the request.
                    updateShoppingCar(shopCarItem.getGoodsId(), String.valueOf(shopCarItem.getGoodsBuyNum()), "");
                }

                @Override
                public void minus2Server(ShopCarItem shopCarItem) {
                    updateShoppingCar(shopCarItem.getGoodsId(), String.valueOf(shopCarItem.getGoodsBuyNum()), "");
                }
            }, new ShoppingCartAdapter.OnGoodsBuyTypeChangeListener() {
                @Override
                public void onGoodsBuyTypeChange(ShopCarItem shopCarItem) {
                    // The total is recomputed locally first, then the new buy type is sent to the
                    // server along with the current quantity.
                    for (int i = 0; i < selectedGoodsList.size(); i++) {
                        if (selectedGoodsList.get(i).equals(shopCarItem)) {
                            selectedGoodsList.set(i, shopCarItem);
                        }
                    }
                    commodity_price_tv.setText(calculatorTotalMoneyOrScore());
                    updateShoppingCar(shopCarItem.getGoodsId(), shopCarItem.getGoodsBuyNum() + "", shopCarItem.getBuyType());

                }
            });
        }
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        // Select-all reads the box state after the click has toggled it: ticked selects every row,
        // unticked clears the selection.
        switch (v.getId()) {
            case R.id.check_all:
                if (check_all.isChecked()) {
                    checkAll();
                } else {
                    deleteCheckAll();
                }
                break;

            case R.id.score_detele_btn:
                // Deletion works from ids, so nothing is sent unless at least one row is selected.
                if (ids.size() != 0) {
                    getDelShoppingCarData();
                } else {
                    showToast("请选择要删除的商品");
                }
                break;

            case R.id.score_settlement_btn: //结算
                // Settlement needs a non-empty selection, and every selected row must have stock
                // above zero; one out-of-stock row blocks the whole settlement.
                if (selectedGoodsList.size() == 0) {
                    showToast("请选择商品！");
                    return;
                } else {
                    for (int i = 0; i < selectedGoodsList.size(); i++) {
                        if (selectedGoodsList.get(i).getGoodsStock() <= 0) {
                            showToast("已选择的商品中存在库存不足");
                            return;
                        }
                    }
                }
                Intent intent1 = new Intent(this, ConfirmOrderActivity.class);
                // The confirmation screen receives only the selected goods ids, in the order they
                // were selected.
                intent1.putStringArrayListExtra("goodsIds", ids);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Loads the full cart, replaces shopCarItemList in place, switches between the empty view and
     * the list, and resets all selection state. The loading dialog opens in onStart and closes in
     * onSuccess or onFailure.
     */
    private void getShoppingCarList() {
        HttpParams params = new HttpParams();
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.mall.example/platform/integral/goods/v/findShoppCart.do", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (netConnectErrorManager != null) {
                    netConnectErrorManager.onNetGood();
                }
                try {
                    // Only the code "000000" is treated as success; any other code is shown as a
                    // toast using ResultCodeManager's description.
                    if ("000000".equals(result.getString("code"))) {
                        JSONArray jsonArray = result.getJSONObject("data").getJSONArray("list");
                        // Clearing first means a server list of zero rows leaves the cart empty,
                        // and the empty-cart view is shown instead of the list.
                        shopCarItemList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ShopCarItem shopCarItem = new ShopCarItem(new DMJsonObject(jsonArray.getJSONObject(i).toString()));
                            shopCarItemList.add(shopCarItem);
                        }
                        if (shopCarItemList.size() == 0) {
                            check_all.setChecked(false);
                            no_shopping_fl.setVisibility(View.VISIBLE);
                            bottom_shop_ll.setVisibility(View.GONE);
                            score_amount_rl.setVisibility(View.GONE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            no_shopping_fl.setVisibility(View.GONE);
                            bottom_shop_ll.setVisibility(View.VISIBLE);
                            score_amount_rl.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        // The list height is recomputed after the data change, so it fits the new
                        // row count.
                        mAdapter.setData(shopCarItemList);
                        mAdapter.notifyDataSetChanged();
                        UIHelper.setListViewHeightBasedOnChildren(mListView);
                        // 重新加载后从头选择：清空勾选、ids 与合计；mallSize 为新的行数
                        deleteCheckAll();
                        check_all.setChecked(false);
                        mallSize = shopCarItemList.size();

                    } else {
                        // On a failure code the previous rows and selection stay unchanged.
                        showToast(ResultCodeManager.getDesc(result.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits after the try block, so the dialog closes even when parsing throws
                // JSONException.
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Paired with the dismiss calls in onSuccess and onFailure.
                showLoadingDialog();
            }

            @Override
            public void onFailure(Throwable throwable, Context context) {
                super.onFailure(throwable, context);
                // Switches to the error view, whose retry action calls getShoppingCarList again.
                if (netConnectErrorManager != null) {
                    netConnectErrorManager.onNetError();
                }

                dismissLoadingDialog();
            }

            @Override
            public void onConnectFailure(DMException e, Context context) {
                // Shows the same error view as onFailure.
                if (netConnectErrorManager != null) {
                    netConnectErrorManager.onNetError();
                }
            }
        });
    }

    //删除购物车列表
    private void getDelShoppingCarData() {
        // Sends every selected goods id as a {"goodsId": id} object inside a "list" array; the
        // list's string form is parsed back into a JSONArray.
        HttpParams params = new HttpParams();
        try {
            List<Object> objects = new ArrayList<>();
            for (String id : ids) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsId", id);
                objects.add(jsonObject);
            }
            // If building the array throws, the request is still sent, with whatever params were
            // set.
            params.put("list", new JSONArray(objects.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.mall.example/platform/integral/goods/v/delGoodsBatchToCart.do", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // On success the selected rows flagged true in the adapter's map are removed
                    // from shopCarItemList, and their flags are set to false.
                    if ("000000".equals(result.getString("code"))) {
                        for (ShopCarItem shopCarItem : selectedGoodsList) {
                            // The adapter's selection map is keyed by goods id, the same key that
                            // checkAll and deleteCheckAll write.
                            if (mAdapter.getIsSelected().get(shopCarItem.getGoodsId())) {
                                shopCarItemList.remove(shopCarItem);
                                mAdapter.getIsSelected().put(shopCarItem.getGoodsId(), false);
                            }
                            mAdapter.setData(shopCarItemList);
                            dataChanged();
                            totalGoodsNum = 0;
                            commodity_number_tv.setText(MessageFormat.format("共{0}件商品", totalGoodsNum));
                            ids.clear();
                        }
                        // checkAll refills the selection from the remaining rows, then
                        // deleteCheckAll clears it. Together they leave every remaining row
                        // unselected, with ids, selectedGoodsList and totalGoodsNum emptied.
                        checkAll();
                        deleteCheckAll();
                        if (shopCarItemList.size() == 0) {
                            no_shopping_fl.setVisibility(View.VISIBLE);
                            bottom_shop_ll.setVisibility(View.GONE);
                            score_amount_rl.setVisibility(View.GONE);
                        } else {
                            no_shopping_fl.setVisibility(View.GONE);
                            bottom_shop_ll.setVisibility(View.VISIBLE);
                            score_amount_rl.setVisibility(View.VISIBLE);
                        }

                        // Resetting the row count keeps the select-all comparison correct for the
                        // smaller cart.
                        mallSize = shopCarItemList.size();

                        commodity_price_tv.setText(calculatorTotalMoneyOrScore());
                    } else {
                        showToast(ResultCodeManager.getDesc(result.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //修改购物车数量
    private void updateShoppingCar(String goodsId, String goodsNum, String buyType) {
        // goodsNum and buyType are added only when non-empty; operateType is always "2".
        DMLog.i("goodsNum", "" + goodsNum);
        HttpParams httpParams = new HttpParams();
        httpParams.put("goodsId", goodsId);

        if (!StringUtils.isEmptyOrNull(goodsNum)) {
            httpParams.put("goodsNum", goodsNum);
        }

        if (!StringUtils.isEmptyOrNull(buyType)) {
            httpParams.put("goodsBuyType", buyType);
        }
        httpParams.put("operateType", "2");
        HttpUtil.getInstance().doPost(this, "https://www.mall.example/platform/integral/goods/v/updateGoodsToCart.do", httpParams, EmptyBean.class, new BaseHttpCallback<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean model) {

            }

            @Override
            public void onError(Throwable e, String responseString) {
                super.onError(e, responseString);
                // Only errors give feedback, by showing the raw response string; success changes
                // nothing locally, since the UI was updated before the call.
                showToast(responseString);
            }
        });
    }

    /**
     * Rebuilds the selection from scratch over every row, so earlier partial selections are not
     * counted twice. Example: rows with buy nums 1 and 4 give a count of 5.
     */
    private void checkAll() {
        selectedGoodsList.clear();
        ids.clear();
        totalGoodsNum = 0;
        for (int i = 0; i < shopCarItemList.size(); i++) {
            ShopCarItem shopCarItem = shopCarItemList.get(i);
            mAdapter.getIsSelected().put(shopCarItem.getGoodsId(), true);
            ids.add(shopCarItem.getGoodsId());
            selectedGoodsList.add(shopCarItem);
            totalGoodsNum += shopCarItem.getGoodsBuyNum();
        }
        commodity_number_tv.setText(MessageFormat.format("共{0}件商品", totalGoodsNum));
        dataChanged();
        commodity_price_tv.setText(calculatorTotalMoneyOrScore());
    }

    /**
     * Clears every row's flag in the adapter map and zeroes the count; the total label then falls
     * back to zero points and zero cash.
     */
    private void deleteCheckAll() {
        selectedGoodsList.clear();
        totalGoodsNum = 0;
        for (int i = 0; i < shopCarItemList.size(); i++) {
            mAdapter.getIsSelected().put(shopCarItemList.get(i).getGoodsId(), false);
        }
        ids.clear();
        commodity_number_tv.setText(MessageFormat.format("共{0}件商品", totalGoodsNum));
        dataChanged();
        commodity_price_tv.setText(calculatorTotalMoneyOrScore());
    }

    /**
     * Wraps the adapter refresh so that checkbox flags written to the adapter's map are redrawn.
     */
    private void dataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only refreshes the total label from the current selection; it does not change which rows
        // are selected.
        commodity_price_tv.setText(calculatorTotalMoneyOrScore());
    }


    /**
     * 选择商品是否能够付款
     */
    private boolean isCanPay(int payType) {
        // Reads getGoodsBuyType, not the getBuyType used for totals. A value of "2" marks cash
        // goods, "1" marks points goods, and any other value, including "3", marks neither.
        boolean hasMoneyGoods = false;// 是否有需要用现金买的商品
        boolean hasPointGoods = false;// 是否有需要用积分买的商品
        for (int i = 0; i < selectedGoodsList.size(); i++) {
            if ("3".equals(selectedGoodsList.get(i).getGoodsBuyType())) {// 混合支付

            } else {
                if ("2".equals(selectedGoodsList.get(i).getGoodsBuyType())
                        && !("1".equals(selectedGoodsList.get(i).getGoodsBuyType()))) {// 商品只有用现金购买的地方
                    hasMoneyGoods = true;

                } else if ("2".equals(selectedGoodsList.get(i).getGoodsBuyType())
                        || !("1".equals(selectedGoodsList.get(i).getGoodsBuyType()))) {

                } else {// 商品只有用积分购买的地方
                    hasPointGoods = true;
                }
            }
        }
        // payType 1 asks about cash goods and 2 about points goods; any other payType returns
        // false.
        if (payType == 1) {
            return hasMoneyGoods;// 有需要用现金买的商品返回真
        } else if (payType == 2) {
            return hasPointGoods;// 有需要用积分买的商品返回真
        } else {
            return false;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same full reload, which also clears the selection.
        getShoppingCarList();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initView.
        if (mBidAndCreReceiver != null) {
            unregisterReceiver(mBidAndCreReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onSuccessToUpdateUi(Intent intent) {
        // A success broadcast reloads the whole cart rather than patching single rows.
        getShoppingCarList();
    }
}
