/*
 * Runs an order-confirmation screen for the goods whose ids arrive in the intent's "goodsIds"
 * list. On creation it fetches the user's delivery addresses and the order details from the
 * server, then fills the address panel, the adapter-backed goods list, the item count and the
 * total. Quantity and buy-type edits from the adapter update the shared goodsOrderInfos list and
 * the totals locally, then push the change to the cart endpoint; if the server rejects it, the
 * goods are reloaded. Paying runs local checks, asks for a trade password, and submits the order
 * with that password's MD5 hash.
 */
package com.talnovel.dgx.ui.shop.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.GoodsOrder;
import com.talnovel.dgx.bean.GoodsOrderInfo;
import com.talnovel.dgx.bean.ReceiptAddress;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.mine.integral.IntegralRecordActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.ui.shop.addr.NewAddressActivity;
import com.talnovel.dgx.ui.shop.addr.ReceiptAddressActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.DMJsonObject;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.MD5Util;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.ToastUtil;
import com.talnovel.dgx.widgets.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener, View.OnClickListener {

    /**
     * Renders goodsOrderInfos and reports quantity and buy-type edits through the two listeners
     * set in initData.
     */
    private ConfirmOrderAdapter mAdapter;
    private TextView commodity_number_tv;
    private TextView commodity_price_tv;
    private ListView mListView;
    /**
     * Sum of buy quantities. calTotalGoodsNum sets it after each goods load, and the plus and
     * minus callbacks then move it by one each instead of recounting.
     */
    private int totalGoodsNum;
    /**
     * Starts empty, so totals computed before the first load come out as zero. A goods load
     * replaces the whole list, and adapter callbacks replace single entries.
     */
    private List<GoodsOrderInfo> goodsOrderInfos = new ArrayList<>();
    private LinearLayout check_addr_lv;
    private LinearLayout no_addr_ll;
    private TextView order_confirm_name;
    private TextView order_confirm_phone;
    private TextView order_default_tv;
    private TextView order_default_addr_tv;
    /**
     * Address whose id is sent with the order. It stays null until an address is loaded or picked,
     * and checkParams blocks payment while it is null.
     */
    private ReceiptAddress receiptAddress;
    /**
     * Read once from the intent and reused to build the goods list for both the load and the order
     * submission.
     */
    private List<String> ids;
    /**
     * Request codes that tell onActivityResult whether the result came from the address list or
     * the new-address form.
     */
    private final static int GET_ADDRESS = 1;
    private final static int NEW_ADDRESS = 2;
    /**
     * Carries the user's balance and points used by checkParams. It stays null until a goods load
     * succeeds, and while null the balance and points checks are skipped.
     */
    private GoodsOrder goodsOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_buy_confirm);
        // initView must run first, because initData attaches the adapter to mListView and its
        // callbacks write into views found there.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("填写订单");
        commodity_number_tv = (TextView) findViewById(R.id.commodity_number_tv);
        commodity_price_tv = (TextView) findViewById(R.id.commodity_price_tv);
        check_addr_lv = (LinearLayout) findViewById(R.id.check_addr_lv);
        no_addr_ll = (LinearLayout) findViewById(R.id.no_addr_ll);
        order_confirm_name = (TextView) findViewById(R.id.order_confirm_name);
        order_confirm_phone = (TextView) findViewById(R.id.order_confirm_phone);
        order_default_tv = (TextView) findViewById(R.id.order_default_tv);
        order_default_addr_tv = (TextView) findViewById(R.id.order_default_addr_tv);
        mListView = (ListView) findViewById(R.id.orderConfirmListView);
        check_addr_lv.setOnClickListener(this);
        no_addr_ll.setOnClickListener(this);
        findViewById(R.id.go_pay_btn).setOnClickListener(this);
    }

    private void initData() {
        // Both requests are asynchronous, so the address and goods responses may arrive in either
        // order; each one touches only its own views.
        getMyHarvestAddress();
        ids = getIntent().getStringArrayListExtra("goodsIds");
        mAdapter = new ConfirmOrderAdapter(this);
        // plus and minus only update local state and labels. plus2Server and minus2Server send the
        // new quantity with an empty buy type, which updateShoppingCar leaves out of the request.
        mAdapter.setOnNumChangeListener(new ConfirmOrderAdapter.OnGoodsNumChangeListener() {
            @Override
            public void plus(GoodsOrderInfo goodsOrderInfo) {
                // Replaces every entry equal to the reported item before the total is recomputed,
                // so calculatorTotalMoneyOrScore sees the updated quantity.
                for (int i = 0; i < goodsOrderInfos.size(); i++) {
                    if (goodsOrderInfos.get(i).equals(goodsOrderInfo)) {
                        goodsOrderInfos.set(i, goodsOrderInfo);
                    }
                }
                totalGoodsNum += 1;
                commodity_number_tv.setText("共" + totalGoodsNum + "件商品");
                commodity_price_tv.setText(calculatorTotalMoneyOrScore());
            }

            @Override
            public void minus(GoodsOrderInfo goodsOrderInfo) {
                for (int i = 0; i < goodsOrderInfos.size(); i++) {
                    if (goodsOrderInfos.get(i).equals(goodsOrderInfo)) {
                        goodsOrderInfos.set(i, goodsOrderInfo);
                    }
                }
                totalGoodsNum -= 1;
                commodity_number_tv.setText("共" + totalGoodsNum + "件商品");
                commodity_price_tv.setText(calculatorTotalMoneyOrScore());
            }

            @Override
            public void plus2Server(GoodsOrderInfo info) {
                updateShoppingCar(info.getGoodsId(), String.valueOf(info.getGoodsBuyNum()), "");
            }

            @Override
            public void minus2Server(GoodsOrderInfo info) {
                updateShoppingCar(info.getGoodsId(), String.valueOf(info.getGoodsBuyNum()), "");
            }
        });
        // A buy-type change leaves the quantity as it was, so only the price label is recomputed.
        // The cart update then sends both the quantity and the new type.
        mAdapter.setOnGoodsBuyTypeChangeListener(new ConfirmOrderAdapter.OnGoodsBuyTypeChangeListener() {
            @Override
            public void onGoodsBuyTypeChange(GoodsOrderInfo goodsOrderInfo) {
                for (int i = 0; i < goodsOrderInfos.size(); i++) {
                    if (goodsOrderInfos.get(i).equals(goodsOrderInfo)) {
                        goodsOrderInfos.set(i, goodsOrderInfo);
                    }
                }
                commodity_price_tv.setText(calculatorTotalMoneyOrScore());
                updateShoppingCar(goodsOrderInfo.getGoodsId(), String.valueOf(goodsOrderInfo.getGoodsBuyNum()), goodsOrderInfo.getGoodsBuyType());
            }
        });
        mListView.setAdapter(mAdapter);
        getBuyGoods();
    }

    /**
     * Type "2" items add market price × quantity to money, and type "1" items add integral price ×
     * quantity to score; any other type is ignored. Example: two type "2" units at 12.5 and one
     * type "1" unit at 300 give money 25.0 and score 300, so the combined form is returned.
     */
    public String calculatorTotalMoneyOrScore() {
        double money = 0;
        int score = 0;
        for (int i = 0; i < goodsOrderInfos.size(); i++) {
            GoodsOrderInfo info = goodsOrderInfos.get(i);
            if ("2".equals(info.getGoodsBuyType())) {
                money = money + info.getGoodsMarketPrice() * info.getGoodsBuyNum();
            } else if ("1".equals(info.getGoodsBuyType())) {
                score = score + info.getGoodsIntegralPrice() * info.getGoodsBuyNum();
            }
        }
        // Only points are shown when money is zero and score is not, and only money in the reverse
        // case. Everything else falls to the combined form, including the case where both totals
        // are zero.
        if (money == 0 && score != 0) {
            return score + "积分";
        } else if (score == 0 && money != 0) {
            return getString(R.string.rmb_symbol) + FormatUtil.get2String(money);
        } else {
            return score + "积分 + " + getString(R.string.rmb_symbol) + FormatUtil.get2String(money);
        }
    }

    /**
     * Posts with no parameters. It shows the default address if there is one, otherwise a
     * non-default one, and shows the no-address panel when the list holds neither.
     */
    private void getMyHarvestAddress() {
        HttpParams params = new HttpParams();
        String requestUrl = "https://www.shop.example/platform/user/consignee/v/findUserAddr.do";
        HttpUtil.getInstance().post(OKGO_TAG, this, requestUrl, params, new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("000000".equals(response.getString("code"))) {
                        JSONObject dataJsonObject = response.getJSONObject("data");
                        JSONArray addrList = dataJsonObject.getJSONArray("list");
                        String defaultAddress = "";
                        String commonAddress = "";
                        // Each address is kept as its JSON text, and later matches overwrite
                        // earlier ones, so the last default entry and the last non-default entry
                        // in the list are the ones kept.
                        for (int i = 0; i < addrList.length(); i++) {
                            JSONObject addr = addrList.getJSONObject(i);
                            if ("1".equals(addr.getString("isDefault"))) {
                                defaultAddress = addr.toString();
                            } else {
                                commonAddress = addr.toString();
                            }
                        }
                        // An empty string means no entry of that kind was found. A default entry
                        // takes precedence over a common one.
                        if (!"".equals(defaultAddress)) {
                            receiptAddress = new ReceiptAddress(new DMJsonObject(defaultAddress));
                            check_addr_lv.setVisibility(View.VISIBLE);
                            order_default_tv.setVisibility("1".equals(receiptAddress.getIsDefault()) ? View.VISIBLE : View.GONE);
                            no_addr_ll.setVisibility(View.GONE);
                            order_confirm_name.setText(receiptAddress.getConsigneeName());
                            order_confirm_phone.setText(receiptAddress.getConsigneePhone());
                            order_default_addr_tv.setText(receiptAddress.getConsigneeCity() + receiptAddress.getConsigneeAddress());
                        } else if (!"".equals(commonAddress)) {
                            receiptAddress = new ReceiptAddress(new DMJsonObject(commonAddress));
                            check_addr_lv.setVisibility(View.VISIBLE);
                            order_default_tv.setVisibility("1".equals(receiptAddress.getIsDefault()) ? View.VISIBLE : View.GONE);
                            no_addr_ll.setVisibility(View.GONE);
                            order_confirm_name.setText(receiptAddress.getConsigneeName());
                            order_confirm_phone.setText(receiptAddress.getConsigneePhone());
                            order_default_addr_tv.setText(receiptAddress.getConsigneeCity() + receiptAddress.getConsigneeAddress());
                        } else {
                            // receiptAddress is not touched on this branch; only the two panels
                            // are switched.
                            check_addr_lv.setVisibility(View.GONE);
                            no_addr_ll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any code other than "000000" goes to ResultCodeManager for a toast. A
                        // JSONException is only printed.
                        ResultCodeManager.showErrorToast(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the dialog closes on success, on an error code and after
                // a parse error alike.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Sends one {"goodsId": id} object per entry of ids. For example, ids ["a","b"] become
     * [{"goodsId":"a"},{"goodsId":"b"}], built by passing the list's text form to JSONArray.
     */
    private void getBuyGoods() {
        HttpParams params = new HttpParams();
        try {
            List<JSONObject> list = new ArrayList<>();
            for (String goodsId : ids) {
                JSONObject object = new JSONObject();
                object.put("goodsId", goodsId);
                list.add(object);
            }
            params.put("list", new JSONArray(list.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestUrl = "https://www.shop.example/platform/integral/goods/v/buyGoods.do";
        HttpUtil.getInstance().post(OKGO_TAG, this, requestUrl, params, new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("000000".equals(response.getString("code"))) {
                        JSONObject dataJsonObject = response.getJSONObject("data");
                        goodsOrder = new GoodsOrder(new DMJsonObject(dataJsonObject.toString()));
                        // From here on, adapter callbacks and the total calculations work on the
                        // list the server returned.
                        goodsOrderInfos = goodsOrder.getGoodsList();
                        mAdapter.clearAll();
                        mAdapter.addAll(goodsOrderInfos);
                        mAdapter.notifyDataSetChanged();
                        // Runs after the rows are added, so the height it sets covers the new
                        // rows.
                        UIHelper.setListViewHeightBasedOnChildren(mListView);
                        // calTotalGoodsNum also resets totalGoodsNum, which the plus and minus
                        // callbacks then adjust.
                        commodity_number_tv.setText("共" + calTotalGoodsNum(goodsOrderInfos) + "件商品");
                        commodity_price_tv.setText(calculatorTotalMoneyOrScore());
                    } else {
                        ResultCodeManager.showErrorToast(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Resets the field, adds every entry's quantity and returns the result. For example,
     * quantities 2 and 3 leave totalGoodsNum at 5.
     */
    private int calTotalGoodsNum(List<GoodsOrderInfo> list) {
        totalGoodsNum = 0;
        for (GoodsOrderInfo info : list) {
            totalGoodsNum += info.getGoodsBuyNum();
        }
        return totalGoodsNum;
    }

    /**
     * Quantity and buy type are sent only when non-empty, while goodsId and operateType are always
     * sent. The local list is already updated, so success changes nothing more. A non-success code
     * shows a toast and calls getBuyGoods, which replaces the local edits with the server's list.
     */
    private void updateShoppingCar(String goodsId, String goodsNum, String goodsBuyType) {
        DMLog.i("goodsNum", "" + goodsNum);
        HttpParams params = new HttpParams();
        params.put("goodsId", goodsId);
        if (!StringUtils.isEmptyOrNull(goodsNum)) {
            params.put("goodsNum", goodsNum);
        }
        if (!StringUtils.isEmptyOrNull(goodsBuyType)) {
            params.put("goodsBuyType", goodsBuyType);
        }
        // A fixed operateType value goes out with every cart update from this screen.
        params.put("operateType", "2");
        String requestUrl = "https://www.shop.example/platform/integral/goods/v/updateGoodsToCart.do";
        HttpUtil.getInstance().post(OKGO_TAG, this, requestUrl, params, new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                dismissLoadingDialog();
                if (!"000000".equals(response.optString("code"))) {
                    ResultCodeManager.showErrorToast(response);
                    getBuyGoods();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Required by SwipeRefreshLayout.OnRefreshListener; it does nothing on this screen.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Required by DMListView.OnMoreListener; it does nothing on this screen.
     */
    @Override
    public void onMore() {

    }

    /**
     * Both address panels open their screen with "from" set to "order" and wait for a result under
     * separate request codes. The pay button goes through buy.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_addr_lv:
                Intent intent = new Intent(this, ReceiptAddressActivity.class);
                intent.putExtra("from", "order");
                startActivityForResult(intent, GET_ADDRESS);
                break;
            case R.id.no_addr_ll:
                Intent newAddrIntent = new Intent(this, NewAddressActivity.class);
                newAddrIntent.putExtra("from", "order");
                startActivityForResult(newAddrIntent, NEW_ADDRESS);
                break;
            case R.id.go_pay_btn:
                buy(R.id.save_addr_btn);
                break;
        }
    }

    /**
     * From the address list, RESULT_OK with an "addrInfo" extra replaces receiptAddress and
     * redraws the panel, and any other result fetches the address list again. From the new-address
     * form, only RESULT_OK triggers a fetch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_ADDRESS:
                if (resultCode == RESULT_OK) {
                    ReceiptAddress address = (ReceiptAddress) data.getSerializableExtra("addrInfo");
                    // A missing extra leaves the current address and panel as they were.
                    if (address != null) {
                        receiptAddress = address;
                        check_addr_lv.setVisibility(View.VISIBLE);
                        no_addr_ll.setVisibility(View.GONE);
                        order_confirm_name.setText(address.getConsigneeName());
                        order_confirm_phone.setText(address.getConsigneePhone());
                        order_default_tv.setVisibility("1".equals(address.getIsDefault()) ? View.VISIBLE : View.GONE);
                        order_default_addr_tv.setText(address.getConsigneeCity() + address.getConsigneeAddress());
                    }
                } else {
                    getMyHarvestAddress();
                }
                break;
            case NEW_ADDRESS:
                if (resultCode == RESULT_OK) {
                    getMyHarvestAddress();
                }
                break;
        }
    }

    /**
     * Checks run in this order: login (which opens the login screen), address, balance, points,
     * then trade-password status. The first failure shows its own message and returns false.
     * Example: balance 20.0 against a money total of 25.0 shows the balance toast and returns
     * false.
     */
    private boolean checkParams() {
        if (!DMApplication.getInstance().isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        if (receiptAddress == null) {
            showToast("您还未建立收货地址");
            return false;
        }
        double money = 0;
        int score = 0;
        // Recomputes the same money and points totals as calculatorTotalMoneyOrScore, from the
        // current goodsOrderInfos.
        for (int i = 0; i < goodsOrderInfos.size(); i++) {
            GoodsOrderInfo info = goodsOrderInfos.get(i);
            if ("2".equals(info.getGoodsBuyType())) {
                money = money + info.getGoodsMarketPrice() * info.getGoodsBuyNum();
            } else if ("1".equals(info.getGoodsBuyType())) {
                score = score + info.getGoodsIntegralPrice() * info.getGoodsBuyNum();
            }
        }
        // Balance is checked before points, so when both are short only the balance message
        // appears.
        if (goodsOrder != null) {
            if (goodsOrder.getUserBalance() < money) {
                showToast("账户余额不足");
                return false;
            } else if (goodsOrder.getUserIntegral() < score) {
                showToast("可用积分不足");
                return false;
            }
        }
        // A status of "2" blocks payment with an alert that cannot be dismissed by touching
        // outside it.
        if (DMApplication.getInstance().getUserLoginInfo() != null && "2".equals(DMApplication.getInstance().getUserLoginInfo().getTranPasswordStatus())) {
            AlertDialogUtil.alert(this, "您还未设置交易密码").setCanceledOnTouchOutside(false);
            return false;
        }
        return true;
    }

    private void buy(int viewId) {
        // The && short-circuits, so checkParams and its toasts or screens run only after
        // checkClick passes.
        if (checkClick(viewId) && checkParams()) {
            UIHelper.showPayPwdEditDialog(this, "确定", new UIHelper.OnDealPwdOkListener() {
                @Override
                public void onDealPwdOk(String content) {
                    // The password entered in the dialog is passed on as typed; hashing happens in
                    // confirmBuy.
                    confirmBuy(content);
                }
            });
        }
    }

    /**
     * Sends the same goods list as getBuyGoods, plus the address id and the MD5 hash of the
     * entered password. On success it shows a toast, finishes every activity except MainActivity,
     * broadcasts "BuySuccess_Receiver_Action" and opens IntegralRecordActivity. On an error code
     * it shows that code's description.
     */
    private void confirmBuy(String markCode) {
        HttpParams params = new HttpParams();
        try {
            List<JSONObject> list = new ArrayList<>();
            for (String goodsId : ids) {
                JSONObject object = new JSONObject();
                object.put("goodsId", goodsId);
                list.add(object);
            }
            params.put("list", new JSONArray(list.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // checkParams has already rejected a null address before the password dialog could lead
        // here.
        params.put("addressId", receiptAddress.getShippAddrId());
        params.put("tradePwd", MD5Util.string2MD5(markCode));
        String requestUrl = "https://www.shop.example/platform/integral/goods/v/orderSubmit.do";
        HttpUtil.getInstance().post(OKGO_TAG, this, requestUrl, params, new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("000000".equals(response.getString("code"))) {
                        ToastUtil.show("购买成功");
                        // Other screens are finished before the broadcast and before the record
                        // screen starts, so the new screen opens on top of MainActivity.
                        AppManager.getAppManager().finishActivityWithout(MainActivity.class);
                        sendBroadcast(new Intent("BuySuccess_Receiver_Action"));
                        startActivity(IntegralRecordActivity.class);
                    } else {
                        ToastUtil.show(ResultCodeManager.getDesc(response.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
            }

            @Override
            public void onConnectFailure(DMException e, Context context) {
                super.onConnectFailure(e, context);
            }
        });
    }
}
