/*
 * Product detail screen. On every resume it posts the goods id, taken from the launching intent's
 * "goodsInfo" parcel, to the detail endpoint. The reply fills the one-page banner pager, the price
 * and score labels, stock, purchase limit and the cart icon, and then a GoodsDetailFragment
 * carrying the detail text is swapped into the content area. Add-to-cart and buy both pass valid()
 * (login, then stock) and post one unit to the cart endpoint; buy then opens order confirmation
 * for this single id. A receiver registered in initView and unregistered in onDestroy refetches
 * the details when the cart-success broadcast arrives. A static helper shows a phone and
 * trade-password dialog and reports valid input to a listener.
 */
package com.talnovel.dgx.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.GoodsDetail;
import com.talnovel.dgx.bean.GoodsInfo;
import com.talnovel.dgx.bean.PAYMENT;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.bean.base.EmptyBean;
import com.talnovel.dgx.receiver.BidAndCreReceiver;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.ui.shop.cart.ShoppingCartActivity;
import com.talnovel.dgx.ui.shop.order.ConfirmOrderActivity;
import com.talnovel.dgx.ui.shop.record.BuyRecordActivity;
import com.talnovel.dgx.utils.DMJsonObject;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.BaseHttpCallback;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.MyScrollView;
import com.talnovel.dgx.widgets.ScrollViewContainer;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页面
 */
public class GoodsDetailActivity extends BaseActivity implements ScrollViewContainer.OnPullUpScrollViewListener, MyScrollView.ScrollListener, View.OnClickListener, BidAndCreReceiver.OnSuccessListener {

	private GoodsInfo goodsInfo; 
	/**
	 * Single slot that holds the logo URL, so the pager, whose count is this array's length,
	 * always has exactly one page.
	 */
	private String[] imageUrls = new String[1]; 
	private GoodsDetail goodsDetail;	// 商品详情数据
	private UserLoginInfo userInfo;
	/**
	 * Parsed from the response string into BigDecimal so the decimal amount is kept exactly; it
	 * stays null until a response carries "userBalance".
	 */
	private BigDecimal userBalance; 
	private String goodsId;
	private int userScore;
	/**
	 * Starts from the server's "num" and is raised by one locally after each successful add, so
	 * the filled cart icon stays on until the next refresh.
	 */
	private int num;//购物车数量
	
	private ScrollViewContainer scrollview_container;
	private DMSwipeRefreshLayout dmSwipeRefreshLayout;
	private ScrollView top_myscroll;
	private MyScrollView myScroll;
	private ViewPager mPager;
	private TextView tv_shopcart;//要获取购物车数量
	private TextView tv_count_page;
	private TextView tv_all_page;
	private TextView tv_title;
	private TextView tv_price;//市场单价
	private TextView tv_score;//积分单价
	private TextView tv_buy_type;//兑换方式
	private TextView tv_category;
	private TextView tv_deal;
	private TextView tv_stock;
	private TextView tv_num_limit;
	private TextView tv_num_limit_unit;
	private TextView tv_buy;//立即购买
	private boolean allowsBalance = true;
	private boolean exchangeFlag = false; // 0是立即兑换，1是购物车立即兑换
	private boolean buyFlag = false; // 0是加入购物车，1是立即兑换
	private boolean isNeedPwd = true;//是否需要密码
	private BidAndCreReceiver mBidAndCreReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		initView();
		// initView must run first, since it reads goodsId from the intent and registers the
		// receiver.
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first fetch also happens here, since onCreate does not fetch. Returning from login,
		// cart or order screens therefore shows fresh stock, balance and cart count.
		getCommodityDetails();
	} 

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_text)).setText(R.string.goods_detail);
		userInfo = DMApplication.getInstance().getUserLoginInfo();

		tv_shopcart = (TextView) findViewById(R.id.btn_right);//要获取购物车数量
		tv_shopcart.setOnClickListener(this);
		setTitleRightIcon(tv_shopcart, R.drawable.shopcart );

		dmSwipeRefreshLayout = (DMSwipeRefreshLayout) findViewById(R.id.dmSwipeRefreshLayout);
		// Pull-to-refresh is switched off here; refreshes come only from onResume and the
		// receiver.
		dmSwipeRefreshLayout.setEnabled(false);

		scrollview_container = (ScrollViewContainer) findViewById(R.id.scrollview_container);
		scrollview_container.setOnPullUpScrollViewListener(this);
		scrollview_container.setDisabled(false);

		top_myscroll = (ScrollView) findViewById(R.id.top_myscroll);
		top_myscroll.setVerticalScrollBarEnabled(false);

		myScroll = (MyScrollView) findViewById(R.id.myscroll);
		myScroll.setVerticalScrollBarEnabled(false);
		myScroll.setScrollListener(this);

		tv_count_page  = (TextView) findViewById(R.id.tv_count_page);
		tv_all_page = (TextView) findViewById(R.id.tv_all_page);

		tv_title  = (TextView) findViewById(R.id.tv_title);
		tv_price  = (TextView) findViewById(R.id.tv_price);
		tv_score  = (TextView) findViewById(R.id.tv_score);
		tv_buy_type  = (TextView) findViewById(R.id.tv_buy_type);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_deal = (TextView) findViewById(R.id.tv_deal);
		tv_stock = (TextView) findViewById(R.id.tv_stock);
		tv_num_limit = (TextView) findViewById(R.id.tv_num_limit);
		tv_num_limit_unit = (TextView) findViewById(R.id.tv_num_limit_unit);

		findViewById(R.id.ll_buy_record).setOnClickListener(this);
		findViewById(R.id.tv_exchange).setOnClickListener(this);
		findViewById(R.id.tv_buy).setOnClickListener(this);
		findViewById(R.id.tv_add_card).setOnClickListener(this);

		mBidAndCreReceiver = new BidAndCreReceiver();
		mBidAndCreReceiver.setOnSuccessListener(this);
		// This registration must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mBidAndCreReceiver, new IntentFilter(BidAndCreReceiver.SHOP_CARD_SUCCESS_RECEIVER));
		// Precondition: the launching intent must carry a "goodsInfo" parcelable, otherwise the
		// next line throws NullPointerException.
		goodsInfo = getIntent().getParcelableExtra("goodsInfo");
		goodsId = goodsInfo.getGoodsId();
	}

	private void initData() {
	}
	

	private void getCommodityDetails() {
		HttpParams params = new HttpParams();
		params.put("goodsId", goodsId);
		// The success callback runs on the response. onStart shows the loading dialog, and
		// onSuccess dismisses it on every path, including the JSON-error path.
		HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.mall.example/platform/integral/goods/v/findGoodsDetail", params, new HttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject body) {
				try {
					// Only a reply whose "code" is exactly "000000" is rendered; any other code
					// goes to the toast branch at the bottom.
					if ("000000".equals(body.getString("code"))){
						JSONObject dataObject = body.getJSONObject("data");
						goodsDetail = new GoodsDetail(new DMJsonObject(dataObject.toString()));
						// The logo must be stored before initPager, because the adapter's getItem
						// reads imageUrls when it builds the page.
						imageUrls[0] = goodsDetail.getLogoUrl();
						initPager();
						tv_title.setText(goodsDetail.getGoodsName());// 商品名称

						// Buy type "3" shows both the RMB price and the score, "1" hides the price
						// and shows only the score, and "2" shows only the price. For example,
						// type "2" shows the currency symbol followed by FormatUtil.get2String of
						// the market price. Any other value leaves both labels as the layout set
						// them.
						if("3".equals(goodsDetail.getGoodsBuyType())){
							tv_price.setText(getResources().getString(R.string.symbol_rmb) + FormatUtil.get2String(goodsDetail.getGoodsMarketPrice()));
							tv_price.setVisibility(View.VISIBLE);
							tv_score.setText("积分："+goodsDetail.getGoodsIntegralPrice());
						}else if("1".equals(goodsDetail.getGoodsBuyType())){
							tv_price.setVisibility(View.GONE);
							tv_score.setText("积分："+goodsDetail.getGoodsIntegralPrice());
						}else if("2".equals(goodsDetail.getGoodsBuyType())){
							tv_price.setText(getResources().getString(R.string.symbol_rmb) + FormatUtil.get2String(goodsDetail.getGoodsMarketPrice()));
							tv_price.setVisibility(View.VISIBLE);
							tv_score.setVisibility(View.GONE);
						}
						// The cart button is shown only once a detail reply has succeeded.
						tv_shopcart.setVisibility(View.VISIBLE);	//购物车是否显示

						tv_category.setText(goodsDetail.getGoodsTypeName());
						if("3".equals(goodsDetail.getGoodsBuyType())){
							tv_buy_type.setText("购买方式：支持积分或余额购买");
						}else if("2".equals(goodsDetail.getGoodsBuyType())){
							tv_buy_type.setText("购买方式：支持余额购买");
						}else if("1".equals(goodsDetail.getGoodsBuyType())){
							tv_buy_type.setText("购买方式：支持积分购买");
						}
						tv_deal.setText(goodsDetail.getNumTrans()+"");
						tv_stock.setText(goodsDetail.getGoodsStock()+"");
						// A purchase limit of 0 means no limit: the "不限购" text is shown and the
						// unit label is hidden. For example, a limit of 5 shows "5" with its unit.
						if(goodsDetail.getGoodsPurchaseNum() == 0 ){
							tv_num_limit.setText("不限购");
							tv_num_limit_unit.setVisibility(View.GONE);
						}else{
							tv_num_limit.setText(goodsDetail.getGoodsPurchaseNum()+"");
						}
						tv_num_limit.setText(goodsDetail.getGoodsPurchaseNum() == 0 ? "不限购" : goodsDetail.getGoodsPurchaseNum()+"");

						// "userScore" and "userBalance" are optional; when a reply lacks them, the
						// values from an earlier fetch are kept.
						if(dataObject.has("userScore")){
							userScore = dataObject.getInt("userScore");
						}

						if(dataObject.has("userBalance")){
							userBalance = new BigDecimal(dataObject.getString("userBalance"));
						}


						// With a count above 0 the filled cart icon is shown, otherwise the plain
						// one; if "num" is absent, the icon is left as it was.
						if(dataObject.has("num")){ //是否存在
							num = dataObject.getInt("num"); //购物车数量
							if (num>0){
								setTitleRightIcon(tv_shopcart, R.drawable.shopcart_1 );
							}else {
								setTitleRightIcon(tv_shopcart, R.drawable.shopcart );
							}
						}

						// Runs last, after goodsDetail is assigned, so the fragment receives this
						// reply's detail text.
						getGoodsDetail();
					}else {
						showToast(ResultCodeManager.getDesc(body.getString("code")));
					}
				}catch (JSONException e){
					e.printStackTrace();
					showToast("数据加载失败");
				}
				// Placed after the try/catch so the loading dialog is dismissed on success, on a
				// non-success code and on a JSON error.
				dismissLoadingDialog();
			}
			
			@Override
			public void onFailure(Throwable t, Context context) {
				super.onFailure(t, context);
				dismissLoadingDialog();
			}


			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onConnectFailure(DMException exception, Context context) {
				super.onConnectFailure(exception, context);
			}
		});
	}
	
	/**
	 * Posts one unit of this goods with operateType "1". With isBuy true, success opens
	 * ConfirmOrderActivity with a list holding only this id under "goodsIds". With isBuy false, it
	 * toasts, bumps num and switches to the filled cart icon.
	 */
	private void addShoppingCar(final boolean isBuy) {
		HttpParams params = new HttpParams();
		params.put("goodsId", goodsId);
		params.put("goodsNum", "1");
		params.put("operateType", "1");
		HttpUtil.getInstance().doPost(null, "https://www.mall.example/platform/integral/goods/v/updateGoodsToCart.do", params, EmptyBean.class, new BaseHttpCallback<EmptyBean>() {
			
			@Override
			public void onSuccess(EmptyBean body) {
				if (isBuy) {
					Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity.class);
					ArrayList<String> goodsIdList = new ArrayList<>();
					goodsIdList.add(goodsId);
					intent.putStringArrayListExtra("goodsIds", goodsIdList); // 商品id列表
					startActivity(intent);
				}else {
					ToastUtil.show("加入购物车成功");
					num ++;
					setTitleRightIcon(tv_shopcart,R.drawable.shopcart_1);
				}
				
			}
			
			@Override
			public void onError(Throwable t, String code) {
				super.onError(t, code);
				// The error code string itself is shown as the toast text.
				ToastUtil.show(code);
			}
		});
	}
	
	/**
	 * 加载商品详情
	 */
	private void getGoodsDetail() {
		GoodsDetailFragment goodsDetailFragment = new GoodsDetailFragment();
		Bundle bundle = new Bundle();
		// Without a goodsDetail the bundle has no "detail" key; in the shown code this method runs
		// only after goodsDetail has been assigned.
		if (goodsDetail!=null){
			bundle.putString("detail", goodsDetail.getGoodsDetail());
		}
		goodsDetailFragment.setArguments(bundle);
		switchFragment(goodsDetailFragment);
	}

	@Override
	protected void setTitleRightIcon(TextView titleRight, int resId) {
		Drawable drawable =getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// from the drawable's minimum size first, unlike the WithIntrinsicBounds variant.
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		titleRight.setCompoundDrawables(null,null,drawable,null);
	}

	/**
	 * Runs on every successful fetch, so each resume or receiver refresh installs a new adapter
	 * and listener on the same pager.
	 */
	private void initPager() {
		mPager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();
		MyPagerAdapter mAdapter = new MyPagerAdapter(fm);
		mPager.setAdapter(mAdapter);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Shows the page number counting from 1 (position 0 → "1").
				tv_count_page.setText(""+(position+1));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * A state-saving adapter that creates a new DetailBannerItemFragment for each position and
	 * passes it the URL from imageUrls.
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			DetailBannerItemFragment f = new DetailBannerItemFragment();
			// The URL must be set here, before the fragment is attached, because the fragment
			// reads it in onActivityCreated.
			f.setImageUrl(imageUrls[position]);
			f.setPosition(position);
			return f;
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}
	}

	@Override
	public void scrollChanged(int x, int y) {
	}

	@Override
	public void scrollToTop(boolean topFlag) {
	}

	@Override
	public void toUpRefresh() {
	}

	@Override
	public void onSuccessToUpdateUi(Intent intent) {
		// Receiver callback: a successful cart broadcast triggers the same full refetch as
		// onResume.
		getCommodityDetails();
	}
	@Override
	public void onClick(View v) {
   	    if(!checkClick(v.getId())){//只能影响 到click事件
   	    	   return;
   	    }
		switch (v.getId()) {
		case  R.id.btn_right:	//购物车  判断登录
			// A user who is not logged in goes to LoginActivity instead of the cart.
			startActivity(DMApplication.getInstance().isLogined()?new Intent(GoodsDetailActivity.this, ShoppingCartActivity.class):new Intent(GoodsDetailActivity.this, LoginActivity.class));
			break;
		case R.id.ll_buy_record:
			Intent intent = new Intent(this, BuyRecordActivity.class);
			intent.putExtra("goodsId", goodsId);
			startActivity(intent);
			break;
		case R.id.tv_add_card:
			exchangeFlag = false;
			buyFlag = false;
			// Both flags are reset before validation, so the cart and buy buttons each start from
			// the same state.
			if (valid()) {
				addShoppingCar(false);
			}
			break;
		case R.id.tv_buy:
			exchangeFlag = false;
			buyFlag = true;
			if (valid()) {
				buy();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 检查是否登录，有没有库存
	 */
	private boolean valid() {
		// Login is checked before stock; a user who is not logged in is sent to LoginActivity and
		// no request is made.
		if (!DMApplication.getInstance().isLogined()) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}

		if(goodsDetail != null){
			int purchaseNum = goodsDetail.getGoodsPurchaseNum();
		}
		
		// The stock check runs only when details have loaded; before the first successful fetch,
		// goodsDetail is null and this check passes.
		if(goodsDetail != null && goodsDetail.getGoodsStock() < 1) {
			AlertDialogUtil.alert(this, "商品库存不足").setCanceledOnTouchOutside(false);
			return false;
		}
		

		return true;
	}
	
	/**
	 * 立即购买
	 */
	private void buy() {
		// Buying goes through the cart: one unit is added, and confirmation opens only after the
		// cart request succeeds.
		addShoppingCar(true);
	}
	
	private void switchFragment(Fragment targetFragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.goodsDetailContent, targetFragment);
        // commitAllowingStateLoss is used because this runs from a network callback that may
        // arrive after state is saved, when a plain commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }
	
	/**
	 * 填写手机号和交易密码的弹框
	 */
	public static void showPayPwdAndPhoneEditDialog(final Context context, PAYMENT payment, final GoodsInfo goodsInfo, final OnDealPwdAndPhoneOkListener dealPwdAndPhoneOkListener) {
		// The dialog is shown first, and then window.setContentView replaces its content with the
		// custom layout; for this reason the fields below are found through the window and not
		// through layout.
		View layout = View.inflate(context, R.layout.pay_pwd_and_phone_alert,
				null);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context);
		final android.app.AlertDialog dlg = builder.create();
		dlg.setView(layout);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.pay_pwd_and_phone_alert);
		final EditText input_phone_et = (EditText) window.findViewById(R.id.input_phone_text);
		final EditText input_traPwd_et = (EditText) window.findViewById(R.id.input_traPwd_text);
		((TextView) window.findViewById(R.id.goods_name_tv)).setText(goodsInfo.getGoodsName());
		// For score, the integral price is shown with the "积分" suffix; for balance, the market
		// price is shown formatted to two places after the RMB symbol. Other PAYMENT values leave
		// both labels as laid out.
		switch(payment){
			case score:
				((TextView) window.findViewById(R.id.exchange_desc_tv)).setText("所需积分");
				((TextView) window.findViewById(R.id.exchange_tv)).setText(goodsInfo.getGoodsIntegralPrice()+"积分");
				break;
			case balance:
				((TextView) window.findViewById(R.id.exchange_desc_tv)).setText("所需价格");
				((TextView) window.findViewById(R.id.exchange_tv)).setText(context.getString(R.string.rmb_symbol)+ FormatUtil.get2String(goodsInfo.getGoodsMarketPrice()));
				break;
		}
		// 提交
		window.findViewById(R.id.btn_turn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = input_phone_et.getText().toString().trim();
						String dealPwd = input_traPwd_et.getText().toString().trim();
						// Checks run in order: empty phone, phone format, empty password, password
						// rule. Only input that passes all four reaches the listener and closes
						// the dialog. For example, an empty phone raises an alert and leaves the
						// dialog open.
						if (phone.length() == 0) {
							AlertDialogUtil.alert(context, context.getString(R.string.find_pwd_phone_empty));
						}else if(!FormatUtil.isMobileNO(phone)){
							AlertDialogUtil.alert(context, context.getString(R.string.find_pwd_phone_format_error));
						}else if (dealPwd.length() == 0) {
							AlertDialogUtil.alert(context, "请输入交易密码");
						}else if(!FormatUtil.validateDealPwd(dealPwd)){
							AlertDialogUtil.alert(context, "交易密码由8-16位的字母+数字组成");
						}else{
							dealPwdAndPhoneOkListener.onOkClick(phone, dealPwd);
							dlg.dismiss();
						}
							
					}
				});
		// 取消
		window.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
		// Back and outside touches do not close the dialog; only the submit and cancel buttons do.
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);

	}

	/**
	 * Receives the trimmed phone and trade password once both have passed the dialog's checks.
	 */
	public interface OnDealPwdAndPhoneOkListener{
		/**
		 * 弹框确定提交
		 * @param phone 用户手机号
		 */
		void onOkClick(String phone, String dealPwd);
	}
	
	@Override
	public void onDestroy() {
		if (mBidAndCreReceiver!=null) {
			// Matches the registration made in initView, so the receiver does not outlive the
			// activity.
			unregisterReceiver(mBidAndCreReceiver);
		}
		super.onDestroy();
	}
}
