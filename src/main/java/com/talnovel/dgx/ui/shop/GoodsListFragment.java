/*
 * Shows a paged list of goods priced in points, with dropdown filters for category, points range
 * and sort order, and keeps the list in sync with the user's choices. initView binds the views and
 * wires the clicks. initData then builds the score and sort menus, attaches the goods adapter, and
 * requests the category list and the first page. Any menu pick, pull-to-refresh, retry or purchase
 * broadcast calls getGoodsList(1), which sends the current filter fields and replaces the rows.
 * onMore requests pageNumber, which the success callback advances only after a full page. The four
 * isXxxMenuShow flags record which dropdown is open.
 */
package com.talnovel.dgx.ui.shop;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.GoodsInfo;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.ui.shop.cart.ShoppingCartActivity;
import com.talnovel.dgx.utils.DMJsonObject;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.NetConnectErrorManager;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表Fragment
 */
public class GoodsListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener {
    /**
     * Shared across callers until it is destroyed: getInstance creates it once, and only the first
     * call's args are applied to it.
     */
    private static GoodsListFragment instant;

    /**
     * mImgOverlay jumps the list back to its first row when clicked. The other four images are the
     * arrows that showMenu recolours and rotates.
     */
    private ImageView mImgOverlay, mImgCategory, mImgScore, mImgPrice, mImgSort;// 遮罩层 - 箭头  // 分类  积分  价格  排序

    /**
     * Each menu layout is faded in and out by showMenu and is also a click target in onClick,
     * where most of them share a case with their header button.
     */
    private View mLayoutCategoryMenu, mLayoutScoreMenu, mLayoutPriceMenu, mLayoutSortMenu, mOverlayHeader;

    private DMListView mListView;//自定义上拉加载和下拉刷新的ListView

    private GoodsListAdapter mListAdapter;
    private ProgressBar mProgressBar;
    private NetConnectErrorManager netConnectErrorManager;
    /**
     * At most one flag is true at a time, because onClick calls hideAllMenu to close the other
     * menus before toggling its own, and every item click sets its own flag back to false.
     */
    private boolean isCategoryMenuShow, isScoreMenuShow, isPriceMenuShow, isSortMenuShow;
    /**
     * While instant is non-null this returns the same fragment. onDestroy clears it only when it
     * still points at the destroyed fragment, so the next call after that builds a new one.
     */
    public static Fragment getInstance(Bundle args) {
        if (instant == null) {
            instant = new GoodsListFragment();
            instant.setArguments(args);
        }
        return instant;
    }

    /**
     * Null until initView has run initListView, which creates the manager.
     */
    public NetConnectErrorManager getNetConnectErrorManager() {
        return netConnectErrorManager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment container adds the returned view
        // itself.
        return inflater.inflate(R.layout.goods_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Must run before initData. initListView at its end sets mListView, swipeRefreshLayout and
     * netConnectErrorManager, and initData and the request callbacks all use them.
     */
    @Override
    protected void initView() {
        TextView title = (TextView) mView.findViewById(R.id.title_text);
        title.setText(R.string.discovery_platform_mall);
        View back = mView.findViewById(R.id.btn_back);
        // INVISIBLE rather than GONE, so the button still takes up its space in the title bar.
        back.setVisibility(View.INVISIBLE);
        // 添加购物车按钮
        TextView rightBtn = (TextView) mView.findViewById(R.id.btn_right);
        // The cart button goes through forwardToShopCart, which picks login or cart depending on
        // the session.
        rightBtn.setOnClickListener(v -> forwardToShopCart());
        setTitleRightIcon(rightBtn, R.drawable.shopcart);
        rightBtn.setVisibility(View.VISIBLE);

        mImgOverlay = (ImageView) mView.findViewById(R.id.img_overlay);

        mOverlayHeader = mView.findViewById(R.id.overlayHeader);

        tv_category = (TextView) mView.findViewById(R.id.tv_category);
        mImgCategory = (ImageView) mView.findViewById(R.id.img_category);
        mLayoutCategoryMenu = mView.findViewById(R.id.layout_category_menu);
        tv_score = (TextView) mView.findViewById(R.id.tv_score);
        mImgScore= (ImageView) mView.findViewById(R.id.img_score);
        mLayoutScoreMenu = mView.findViewById(R.id.layout_score_menu);
        tv_price = (TextView) mView.findViewById(R.id.tv_price);
        mImgPrice = (ImageView) mView.findViewById(R.id.img_price);
        mLayoutPriceMenu = mView.findViewById(R.id.layout_price_menu);
        tv_sort= (TextView) mView.findViewById(R.id.tv_sort);
        mImgSort = (ImageView) mView.findViewById(R.id.img_sort);
        mLayoutSortMenu = mView.findViewById(R.id.layout_sort_menu);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar1);

        // All four header buttons and the menu layouts report to this fragment's onClick, which
        // dispatches by view id.
        mView.findViewById(R.id.btn_category).setOnClickListener(this);
        mView.findViewById(R.id.btn_score).setOnClickListener(this);
        mView.findViewById(R.id.btn_price).setOnClickListener(this);
        mView.findViewById(R.id.btn_sort).setOnClickListener(this);

        mOverlayHeader.setOnClickListener(this);
        mLayoutCategoryMenu.setOnClickListener(this);
        mLayoutScoreMenu.setOnClickListener(this);
        mLayoutPriceMenu.setOnClickListener(this);
        mLayoutSortMenu.setOnClickListener(this);

        // Clicking the overlay image hits the img_overlay case in onClick and scrolls the list to
        // the top.
        mImgOverlay.setOnClickListener(this);

        initListView();
    }

    /**
     * When not logged in, only the login screen opens and no result is awaited, so the user taps
     * the cart button again after logging in.
     */
    private void forwardToShopCart() {
        if (!DMApplication.getInstance().isLogined()){
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }else {
            startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
            return;
        }
    }

    /**
     * 设置标题的右边按钮图标
     * @param view
     */
    protected void setTitleRightIcon(TextView view, int resId) {
        // The bounds must be set here because setCompoundDrawables draws a drawable with the
        // bounds it already has. Using the minimum width and height sizes the icon to its natural
        // size.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters here. The adapter must be attached before the first request, because the goods
     * callback calls mListAdapter.clearList and addAll. An existing adapter is reused, so running
     * initData again keeps the same row data object.
     */
    @Override
    protected void initData() {
        // Clears scoreMenus and adds its six entries again, so the list keeps the same length on
        // every call.
        initScoreMenuListView();//积分
        // The sort entry whose sortWay and orderBy match the current fields is checked. On the
        // first run both are empty, so "默认" is the checked entry.
        initSortMenuListView();

        if(mListAdapter==null){
            mListAdapter = new GoodsListAdapter(getActivity());
        }
        mListView.setAdapter(mListAdapter);
        // The loading dialog is dismissed by the goods-list callback on success, on an empty first
        // page and on failure.
        showLoadingDialog();//显示对话框
        // The category request runs independently. Its menu view is built only when the reply
        // carries code "000000".
        findGoodsTypeList();// 商品分类
        getGoodsList(1);
        // The progress bar is hidden straight away; the loading dialog shows progress instead.
        mProgressBar.setVisibility(View.GONE);
        // The receiver is registered on the host activity and unregistered in onDestroy.
        registerBroadCast();
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A purchase-success broadcast reloads from page 1 with the current filters, replacing
            // every row.
            if(intent.getAction().equals("BuySuccess_Receiver_Action")){
                getGoodsList(1);
            }
        }
    };

    private void registerBroadCast(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BuySuccess_Receiver_Action");
        getActivity().registerReceiver(mReceiver,intentFilter);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Item clicks set these labels to the chosen entry's title, or back to the default label when
     * entry 0 is picked.
     */
    private TextView tv_category,tv_score,tv_price,tv_sort;
    private ListView lv_menu_category,lv_menu_score,lv_menu_price,lv_menu_sort;
    /**
     * Each adapter is created when its menu list view is initialised and wraps the matching menu
     * list field.
     */
    private CommonMenuListAdapter<CommonMenu> mCategoryMenuListAdapter,mScoreMenuListAdapter,mPriceMenuListAdapter,mSortMenuListAdapter;


    /**
     * Called from the category request's success callback after categoryMenus has been rebuilt. It
     * creates a new adapter on every call. Entry 0 stands for all categories and sets
     * goodsCategory to "", which getGoodsList sends as an empty goodsType.
     */
    private void initCategoryMenuListView(){
        lv_menu_category = (ListView)mView.findViewById(R.id.lv_menu_category);
        mCategoryMenuListAdapter = new CommonMenuListAdapter<CommonMenu>(getActivity(),categoryMenus);
        lv_menu_category.setAdapter(mCategoryMenuListAdapter);
        lv_menu_category.setOnItemClickListener((parent, view, position, id) -> {
            // Clearing every check and then setting the clicked one keeps exactly one entry
            // selected.
            for (int i = 0; i < categoryMenus.size(); i++) {
                categoryMenus.get(i).setChecked(false);
            }
            categoryMenus.get(position).setChecked(true);
            // update hands the adapter the same list object it already holds, so the redraw comes
            // from notifyDataSetChanged below.
            mCategoryMenuListAdapter.update(categoryMenus);
            if (position == 0) {
                tv_category.setText("商品类别");
                goodsCategory = "";
            } else {
                tv_category.setText(categoryMenus.get(position).getTitle());
                goodsCategory = categoryMenus.get(position).getId();
            }
            mCategoryMenuListAdapter.notifyDataSetChanged();
            // The menu is closed before the reload, so the dropdown fades out while the new page
            // loads.
            isCategoryMenuShow = false;
            showMenu(isCategoryMenuShow, mImgCategory, mLayoutCategoryMenu, tv_category);
            // A new filter always restarts from page 1; the callback clears the old rows because
            // number is 1.
            getGoodsList(1);
        });
    }

    /**
     * Score ids are "min-max" strings that getGoodsList splits. For example, "1001-5000" sends min
     * 1001 and max 5000, and "0-1000" sends an empty min and max 1000.
     */
    private void initScoreMenuListView(){
        // The default entry has an empty id and starts checked. Each call rebuilds all six
        // entries, so the checked state returns to this entry.
        CommonMenu defaultScoreMenu = new CommonMenu("", "积分", true);
        CommonMenu scoreMenu1 = new CommonMenu("0-1000", "1000以下", false);
        CommonMenu scoreMenu2 = new CommonMenu("1001-5000", "1001-5000", false);
        CommonMenu scoreMenu3 = new CommonMenu("5001-10000", "5001-10000", false);
        CommonMenu scoreMenu4 = new CommonMenu("10001-50000", "10001-50000", false);
        CommonMenu scoreMenu5 = new CommonMenu("50000-", "50000以上", false);
        scoreMenus.clear();
        scoreMenus.add(defaultScoreMenu);
        scoreMenus.add(scoreMenu1);
        scoreMenus.add(scoreMenu2);
        scoreMenus.add(scoreMenu3);
        scoreMenus.add(scoreMenu4);
        scoreMenus.add(scoreMenu5);
        lv_menu_score = (ListView)mView.findViewById(R.id.lv_menu_score);
        mScoreMenuListAdapter = new CommonMenuListAdapter<CommonMenu>(getActivity(),scoreMenus);
        lv_menu_score.setAdapter(mScoreMenuListAdapter);
        // A click stores the entry's id in scoreRange; entry 0 stores "" so no points limits are
        // sent.
        lv_menu_score.setOnItemClickListener((parent, view, position, id) -> {
            for (int i = 0; i < scoreMenus.size(); i++) {
                scoreMenus.get(i).setChecked(false);
            }
            scoreMenus.get(position).setChecked(true);
            mScoreMenuListAdapter.update(scoreMenus);
            if (position == 0) {
                tv_score.setText("积分");
                scoreRange = "";
            } else {
                tv_score.setText(scoreMenus.get(position).getTitle());
                scoreRange = scoreMenus.get(position).getId();
            }
            mScoreMenuListAdapter.notifyDataSetChanged();
            isScoreMenuShow = false;
            showMenu(isScoreMenuShow, mImgScore, mLayoutScoreMenu, tv_score);
            getGoodsList(1);
        });
    }
    /**
     * Seven entries are built here; the two amount sort types exist in SORT_TYPE but get no entry.
     * An entry is checked only when both its strings equal the current sortWay and orderBy, so the
     * choice survives a rebuild.
     */
    private void initSortMenuListView(){
        sortMenus.clear();
        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_UNLIMITED, SORT_TYPE.SORT_WAY_UNLIMITED.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_UNLIMITED.getOrderBy().equals(orderBy)));
        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_NEWEST_ASC, SORT_TYPE.SORT_WAY_NEWEST_ASC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_NEWEST_ASC.getOrderBy().equals(orderBy)));
        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_NEWEST_DESC, SORT_TYPE.SORT_WAY_NEWEST_DESC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_NEWEST_DESC.getOrderBy().equals(orderBy)));
        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_HOT_ASC, SORT_TYPE.SORT_WAY_HOT_ASC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_HOT_ASC.getOrderBy().equals(orderBy)));
        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_HOT_DESC, SORT_TYPE.SORT_WAY_HOT_DESC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_HOT_DESC.getOrderBy().equals(orderBy)));
        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_SCORE_ASC, SORT_TYPE.SORT_WAY_SCORE_ASC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_SCORE_ASC.getOrderBy().equals(orderBy)));
        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_SCORE_DESC, SORT_TYPE.SORT_WAY_SCORE_DESC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_SCORE_DESC.getOrderBy().equals(orderBy)));
        lv_menu_sort = (ListView)mView.findViewById(R.id.lv_menu_sort);
        mSortMenuListAdapter = new CommonMenuListAdapter<CommonMenu>(getActivity(),sortMenus);
        lv_menu_sort.setAdapter(mSortMenuListAdapter);
        // A click copies the chosen SORT_TYPE's field name and direction into sortWay and orderBy.
        // Entry 0 copies the empty strings of SORT_WAY_UNLIMITED.
        lv_menu_sort.setOnItemClickListener((parent, view, position, id) -> {
            for (int i = 0; i < sortMenus.size(); i++) {
                sortMenus.get(i).setChecked(false);
            }
            sortMenus.get(position).setChecked(true);
            mSortMenuListAdapter.update(sortMenus);
            if (position == 0) {
                tv_sort.setText("排序");
            } else {
                tv_sort.setText(sortMenus.get(position).getTitle());
            }
            mSortMenuListAdapter.notifyDataSetChanged();
            isSortMenuShow = false;
            showMenu(isSortMenuShow, mImgSort, mLayoutSortMenu, tv_sort);
            // These assignments must come before getGoodsList, because the request reads sortWay
            // and orderBy when it builds its parameters.
            sortWay = sortMenus.get(position).getSort_type().getSortWay();
            orderBy = sortMenus.get(position).getSort_type().getOrderBy();
            getGoodsList(1);
        });
    }
    private DMSwipeRefreshLayout swipeRefreshLayout;
    // 初始化设置ListView
    private void initListView() {
        // Also creates netConnectErrorManager around the no-network layout and the swipe layout,
        // with a retry that calls onRefresh.
        swipeRefreshLayout = (DMSwipeRefreshLayout) mView.findViewById(R.id.dmSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        mListView = (DMListView) mView.findViewById(R.id.listView1);
        mListView.setEmptyText("暂无更多数据");
        // Opens the detail screen with the tapped GoodsInfo as the "goodsInfo" extra. putExtra
        // only takes Parcelable or Serializable objects, so GoodsInfo must be one of these.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            GoodsInfo goodsInfo = (GoodsInfo) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("goodsInfo", goodsInfo);
            startActivity(intent);
        });

        // 设置监听listview
        mListView.setOnMoreListener(this);

        // 无网络或网络错误管理器
        netConnectErrorManager = new NetConnectErrorManager(mView.findViewById(R.id.noNetworkLayout), swipeRefreshLayout, () -> onRefresh());
    }

    /**
     * 上拉加载更多数据
     */
    @Override
    public void onMore() {
        // pageNumber already points at the next page, because the success callback increments it
        // after a full page. For example, after page 1 returns 10 of 25 records, it is 2.
        getGoodsList(pageNumber);
    }

    /**
     * 下拉刷新Listview数据的回调事件
     */
    @Override
    public void onRefresh() {
        // Also used as the retry action of the no-network manager.
        getGoodsList(1);
    }

    /**
     * Names the four dropdowns so hideAllMenu knows which one to leave open. The CommonMenu
     * constructor gives a title only for sort.
     */
    enum MENU_TYPE{
        category,score,price,sort
    }
    /**
     * 排序方式
     */
    enum SORT_TYPE{
        /**
         * sortWay is sent as orderType and orderBy as orderState. SORT_WAY_UNLIMITED sends two
         * empty strings, leaving the order to the server.
         */
        SORT_WAY_UNLIMITED("","")
        ,SORT_WAY_NEWEST_ASC("on_sale_time","asc")
        ,SORT_WAY_NEWEST_DESC("on_sale_time","desc")
        ,SORT_WAY_HOT_ASC("buy_amount","asc")
        ,SORT_WAY_HOT_DESC("buy_amount","desc")
        ,SORT_WAY_SCORE_ASC("goods_integral_price","asc")
        ,SORT_WAY_SCORE_DESC("goods_integral_price","desc")
        ,SORT_WAY_AMOUNT_ASC("sort_way_amount","asc")
        ,SORT_WAY_AMOUNT_DESC("sort_way_amount","desc")
        ;
        SORT_TYPE(String sortWay,String orderBy){
            this.sortWay = sortWay;
            this.orderBy = orderBy;
        }
        String sortWay;//依据哪个字段进行升降序排序
        String orderBy;//asc:升序(从低到高)   desc:降序(从高到低)
        public String getSortWay() {
            return sortWay;
        }
        public void setSortWay(String sortWay) {
            this.sortWay = sortWay;
        }
        public String getOrderBy() {
            return orderBy;
        }
        public void setOrderBy(String orderBy) {
            this.orderBy = orderBy;
        }
    };

    /**
     * Row model for every dropdown. Category and score entries use the id/title constructor. Sort
     * entries use the enum constructor, which leaves id null and carries the SORT_TYPE that item
     * clicks read back.
     */
    static class CommonMenu{
        private String id;
        private String title;
        private boolean checked;

        private SORT_TYPE sort_type;

        public CommonMenu(String id, String title, boolean checked) {
            super();
            this.id = id;
            this.title = title;
            this.checked = checked;
        }

        /**
         * title is set only when menu_type is sort; any other type leaves it null.
         */
        public CommonMenu(MENU_TYPE menu_type, SORT_TYPE sort_type, boolean checked) {
            super();
            this.checked = checked;
            this.sort_type = sort_type;
            switch (menu_type){
                case sort:
                    switch (sort_type){
                    case SORT_WAY_UNLIMITED:
                        this.title = "默认"; break;
                    case SORT_WAY_NEWEST_ASC:
                        this.title = "最新 ↑"; break;
                    case SORT_WAY_NEWEST_DESC:
                        this.title = "最新 ↓"; break;
                    case SORT_WAY_HOT_ASC:
                        this.title = "热门 ↑"; break;
                    case SORT_WAY_HOT_DESC:
                        this.title = "热门 ↓"; break;
                    case SORT_WAY_SCORE_ASC:
                        this.title = "积分 ↑"; break;
                    case SORT_WAY_SCORE_DESC:
                        this.title = "积分 ↓"; break;
                    case SORT_WAY_AMOUNT_ASC:
                        this.title = "价格 ↑"; break;
                    case SORT_WAY_AMOUNT_DESC:
                        this.title = "价格 ↓"; break;
                    }
                    break;
            }
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public SORT_TYPE getSort_type() {
            return sort_type;
        }

        public void setSort_type(SORT_TYPE sort_type) {
            this.sort_type = sort_type;
        }
    }

    /**
     * Although generic, getView casts every item to CommonMenu, so T is CommonMenu wherever this
     * adapter is used. getItem returns null, so the click handlers index the fragment's own lists
     * by position instead.
     */
    class CommonMenuListAdapter<T> extends BaseAdapter {
        private Context context;
        private List<T> list;

        public CommonMenuListAdapter(Context context, List<T> list) {
            super();
            this.context = context;
            this.list = list;
        }

        /**
         * Swaps the list reference without notifying; callers follow it with notifyDataSetChanged.
         */
        public void update(List<T> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonMenuViewHolder holder;
            // Recycled rows carry their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.filter_type_item, null);
                holder = new CommonMenuViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (CommonMenuViewHolder) convertView.getTag();
            }
            CommonMenu data = (CommonMenu)list.get(position);
            holder.tv_title.setText(data.getTitle());
            // The checked entry gets main_color text and a visible tick. The others get grey text
            // and an INVISIBLE tick, which keeps the row's width the same.
            holder.tv_title.setTextColor(getResources().getColor(data.isChecked() ? R.color.main_color : R.color.text_black_6));
            holder.iv_selected.setVisibility(data.isChecked() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        class CommonMenuViewHolder {
            TextView tv_title;
            ImageView iv_selected;
        }
    }

    /**
     * categoryMenus is filled from the server reply, while scoreMenus and sortMenus are rebuilt
     * locally by their init methods.
     */
    private List<CommonMenu> categoryMenus = new ArrayList<CommonMenu>();
    private List<CommonMenu> scoreMenus = new ArrayList<CommonMenu>();
    private List<CommonMenu> priceMenus = new ArrayList<CommonMenu>();
    private List<CommonMenu> sortMenus = new ArrayList<CommonMenu>();

    /**
     * The next page onMore will request. A page-1 reply resets it to 1, and it is incremented only
     * when more records remain.
     */
    private int pageNumber = 1;
    /**
     * "" means all categories. Otherwise it holds the selected typeId, sent as goodsType.
     */
    private String goodsCategory = "";
    /**
     * Either "" or a score entry's "min-max" id, parsed into integralLimitMin and
     * integralLimitMax.
     */
    private String scoreRange = "";
    private String amountRange = "";
    /**
     * Both start as SORT_WAY_UNLIMITED's empty strings, which also decides the first checked sort
     * entry.
     */
    private String sortWay = SORT_TYPE.SORT_WAY_UNLIMITED.getSortWay();
    private String orderBy = SORT_TYPE.SORT_WAY_UNLIMITED.getOrderBy();


    /**
     * 获取商品分类列表
     */
    private void findGoodsTypeList(){
        // Posts typeStatus=1. On code "000000", categoryMenus is rebuilt with a "商品类别" entry whose
        // id is "", followed by one entry per returned type with typeId as id and typeName as
        // title. An entry is checked when its id equals goodsCategory. Other codes and failures
        // leave the menu as it was.
        HttpParams httpParams = new HttpParams();
        httpParams.put("typeStatus","1");
        HttpUtil.getInstance().post(OKGO_TAG, getActivity(), "https://www.mall-platform.example/platform/integral/goodsType/v/findGoodsTypeList", httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("000000".equals(result.getString("code"))){
                        JSONObject data = result.getJSONObject("data");
                        JSONObject pageResult = data.getJSONObject("pageResult");
                        JSONArray typeList = pageResult.getJSONArray("list");
                        // Clearing before refilling keeps entries from doubling when the request
                        // runs again.
                        GoodsListFragment.this.categoryMenus.clear();
                        GoodsListFragment.this.categoryMenus.add(new CommonMenu("", "商品类别", "".equals(goodsCategory)));
                        for (int i=0;i<typeList.length();i++){
                            JSONObject jsonObject = typeList.getJSONObject(i);
                            DMJsonObject type = new DMJsonObject(jsonObject.toString());
                            CommonMenu addMenu = new CommonMenu(type.getString("typeId"), type.getString("typeName"), type.getString("typeId").equals(goodsCategory));
                            GoodsListFragment.this.categoryMenus.add(addMenu);
                        }
                        // The list view and its adapter are built only now, after categoryMenus
                        // holds the server's types.
                        initCategoryMenuListView();//商品类别
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
            }

            @Override
            public void onConnectFailure(DMException e, Context context) {
                super.onConnectFailure(e,context);
            }
        });
    }

    private void getGoodsList(final int number) {
        HttpParams httpParams = new HttpParams();
        // Pages hold 10 goods, and only goods with onShelves=1 are requested.
        httpParams.put("reqPageNum",String.valueOf(number));
        httpParams.put("maxResults",String.valueOf(10));
        httpParams.put("goodsType",""+goodsCategory);
        httpParams.put("onShelves","1");

        // The default score entry assigns the literal "", so no limits are sent for it.
        if (scoreRange!=""){
            String[] ranges = scoreRange.split("-");
            // A lower bound of "0" is sent as an empty min, so "0-1000" becomes min "" and max
            // "1000".
            httpParams.put("integralLimitMin","0".equals(ranges[0])?"":ranges[0]);
            // "50000-".split("-") yields just ["50000"], because String.split drops trailing empty
            // strings, so the max is sent empty.
            if (ranges.length>1)
            {
                httpParams.put("integralLimitMax",ranges[1]);
            }else {
                httpParams.put("integralLimitMax","");
            }
        }
        httpParams.put("orderType",sortWay);
        httpParams.put("orderState",orderBy);

        HttpUtil.getInstance().post(OKGO_TAG, getActivity(), "https://www.mall-platform.example/platform/integral/goods/v/findGoodsList2App", httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Any reply means the server was reached, so the no-network layout is dismissed
                // before parsing.
                if (netConnectErrorManager != null){
                    netConnectErrorManager.onNetGood();
                }
                try {
                    DMLog.i("result", result.toString());
                    if ("000000".equals(result.getString("code"))){
                        JSONObject data = result.getJSONObject("data");
                        JSONObject pageResult = data.getJSONObject("pageResult");
                        int recordCount = pageResult.getInt("recordCount");
                        JSONArray goodsList = pageResult.getJSONArray("list");
                        List<GoodsInfo> temp = new ArrayList<>();
                        for (int i=0;i<goodsList.length();i++){
                            JSONObject jsonObject = goodsList.getJSONObject(i);
                            DMJsonObject type = new DMJsonObject(jsonObject.toString());
                            temp.add(new GoodsInfo(type));
                        }
                        if (number == 1)
                        {
                            // clearList does not notify; addAll below notifies once, so the list
                            // redraws only after the new rows are in.
                            mListAdapter.clearList();// 清空所有原有的数据
                            // Resetting here keeps onMore in step after a refresh: it asks for
                            // page 2 once this page turns out to be full.
                            pageNumber = 1;
                        }
                        mListAdapter.addAll(temp);

                        // An empty first page stops all indicators and returns early, leaving the
                        // has-more state as the previous load set it.
                        if (pageNumber == 1 && temp.size() == 0) {
                            mListView.stopLoading();
                            swipeRefreshLayout.setRefreshing(false);
                            dismissLoadingDialog();
                            return;
                        } else {
                            // Example with recordCount 25: page 1 brings 10 rows (count 10), so
                            // more remain and pageNumber becomes 2. Page 2 brings count to 20 and
                            // pageNumber to 3. Page 3 returns 5 rows, fewer than 10, so loading
                            // stops. With recordCount 20, page 2 already makes count equal
                            // recordCount.
                            if (goodsList.length()==0 || goodsList.length()<10 || mListAdapter.getCount() == recordCount) {
                                mListView.hasMoreDate(false);// 隐藏进度条，隐藏"点击加载更多"
                            }else {// 一切正常
                                mListView.hasMoreDate(true);
                                pageNumber++;
                            }
                        }
                    }else {
                        // For a non-success code, a message for it comes from ResultCodeManager
                        // and the current rows stay.
                        showMessage(ResultCodeManager.getDesc(result.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every path except the early return above, including after a JSON error.
                mListView.stopLoading();
                swipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                // A failed request stops the indicators but keeps the rows already shown.
                super.onFailure(t,context);
                mListView.stopLoading();
                swipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onConnectFailure(DMException e, Context context) {
                // Empties the adapter's data and lets the manager show the no-network layout,
                // whose retry calls onRefresh.
                super.onConnectFailure(e, context);
                if (netConnectErrorManager != null){
                    mListAdapter.clearList();
                    netConnectErrorManager.onNetError();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A header button and its open menu layout share a case, so tapping the dim area of an
        // open menu toggles it closed. INVISIBLE layouts receive no clicks.
        switch (v.getId()) {
            case R.id.btn_category:// TextView的点击事件
            case R.id.layout_category_menu:
                hideAllMenu(MENU_TYPE.category);// 隐藏其它菜单的显示
                isCategoryMenuShow = !isCategoryMenuShow;// 取反
                showMenu(isCategoryMenuShow, mImgCategory, mLayoutCategoryMenu, tv_category);
                break;

            case R.id.btn_score:
            case R.id.layout_score_menu:
                hideAllMenu(MENU_TYPE.score);
                isScoreMenuShow = !isScoreMenuShow;
                showMenu(isScoreMenuShow, mImgScore, mLayoutScoreMenu, tv_score);
                break;

            case R.id.btn_price:
            case R.id.layout_price_menu:
                hideAllMenu(MENU_TYPE.price);
                isPriceMenuShow = !isPriceMenuShow;
                showMenu(isPriceMenuShow, mImgPrice, mLayoutPriceMenu, tv_price);
                break;

            case R.id.btn_sort:
                hideAllMenu(MENU_TYPE.sort);
                isSortMenuShow = !isSortMenuShow;
                showMenu(isSortMenuShow, mImgSort, mLayoutSortMenu,  tv_sort);
                break;

            case R.id.img_overlay://回到顶部
                mListView.setSelection(0);//从第一个开始
                break;

            default:
                break;
        }
    }

    /**
     * Closes every open menu except the given type. The flags are checked first, so menus that are
     * already closed don't replay the closing animation.
     */
    private void hideAllMenu(MENU_TYPE menu_type) {
        switch (menu_type) {
            case category:
                if (isScoreMenuShow) {
                    isScoreMenuShow = false;
                    showMenu(isScoreMenuShow, mImgScore, mLayoutScoreMenu,  tv_score);
                }
                if (isPriceMenuShow) {
                    isPriceMenuShow = false;
                    showMenu(isPriceMenuShow, mImgPrice, mLayoutPriceMenu, tv_price);
                }
                if (isSortMenuShow) {
                    isSortMenuShow = false;
                    showMenu(isSortMenuShow, mImgSort, mLayoutSortMenu,  tv_sort);
                }
                break;

            case score:
                if (isCategoryMenuShow) {
                    isCategoryMenuShow = false;
                    showMenu(isCategoryMenuShow, mImgCategory, mLayoutCategoryMenu, tv_category);
                }
                if (isPriceMenuShow) {
                    isPriceMenuShow = false;
                    showMenu(isPriceMenuShow, mImgPrice, mLayoutPriceMenu, tv_price);
                }
                if (isSortMenuShow) {
                    isSortMenuShow = false;
                    showMenu(isSortMenuShow, mImgSort, mLayoutSortMenu,  tv_sort);
                }
                break;

            case price:
                if (isCategoryMenuShow) {
                    isCategoryMenuShow = false;
                    showMenu(isCategoryMenuShow, mImgCategory, mLayoutCategoryMenu, tv_category);
                }
                if (isScoreMenuShow) {
                    isScoreMenuShow = false;
                    showMenu(isScoreMenuShow, mImgScore, mLayoutScoreMenu,  tv_score);
                }
                if (isSortMenuShow) {
                    isSortMenuShow = false;
                    showMenu(isSortMenuShow, mImgSort, mLayoutSortMenu, tv_sort);
                }
                break;

            case sort:
                if (isCategoryMenuShow) {
                    isCategoryMenuShow = false;
                    showMenu(isCategoryMenuShow, mImgCategory, mLayoutCategoryMenu, tv_category);
                }
                if (isScoreMenuShow) {
                    isScoreMenuShow = false;
                    showMenu(isScoreMenuShow, mImgScore, mLayoutScoreMenu,  tv_score);
                }
                if (isPriceMenuShow) {
                    isPriceMenuShow = false;
                    showMenu(isPriceMenuShow, mImgPrice, mLayoutPriceMenu, tv_price);
                }
                break;

            default:
                break;
        }
    }


    /**
     * The hide delay in showMenu equals durationAlpha, so the layout's visibility changes exactly
     * when its fade-out ends.
     */
    private int durationRotate = 80;// 转圈动画时间
    private int durationAlpha = 500;// 出现或隐藏的动画时间

    /**
     * 显示或隐藏菜单动画
     *
     * @param isRedColor true为红色文字，false为默认颜色文字
     * @param view
     * @param layout
     * @param redColorTv 需要变成红颜色的TextView
     */
    private void showMenu(boolean isRedColor, ImageView view, final View layout, TextView redColorTv) {
        // The arrow turns from 0 to 180 degrees on open and from 180 to 360 on close. 360 looks
        // the same as 0, so each later open starts from the same place.
        if (isRedColor) {
            redColorTv.setTextColor(getResources().getColor(R.color.main_color));
            view.setBackgroundResource(R.drawable.down_arrow_red);
            ObjectAnimator.ofFloat(view, "rotation", 0f, 180f)
                    .setDuration(durationRotate).start();
            // The layout is made visible before fading in; otherwise the alpha animation would run
            // on a hidden view.
            layout.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(layout, "alpha", 0f, 1f)// 由完全透明0f到完全显示1f为出现
                    .setDuration(durationAlpha).start();
        } else {
            redColorTv.setTextColor(getResources().getColor(R.color.text_black_6));
            view.setBackgroundResource(R.drawable.down_arrow_grey);
            ObjectAnimator.ofFloat(view, "rotation", 180f, 360f)
                    .setDuration(durationRotate).start();
            ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f)// 已经显示的变成完全透明消失
                    .setDuration(durationAlpha).start();
            layout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Setting INVISIBLE after the fade lets the animation play out, then stops the
                    // transparent layout from catching clicks.
                    layout.setVisibility(View.INVISIBLE);
                }
            }, durationAlpha);// 隐藏菜单要加延迟
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instant == this) {
            instant = null;
        }
        if (getActivity() != null){
            getActivity().unregisterReceiver(mReceiver);//关闭广播
        }
    }

    /**
     * 商品列表adapter
     */
    private class GoodsListAdapter extends BaseAdapter {
        /**
         * Holds the goods rows shown in mListView. clearList() without an argument does not
         * notify, so callers follow it with addAll or another refresh.
         */
        private Context mContext;
        private List<GoodsInfo> mList;

        GoodsListAdapter(Context context) {
            mContext = context;
            // Initial capacity matches the page size of 10 used by getGoodsList.
            mList = new ArrayList<>(10);
        }

        public void addAll(List<GoodsInfo> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, so changes made through it bypass notifyDataSetChanged.
         */
        public List<GoodsInfo> getAll() {
            return mList;
        }

        public void clearList() {
            mList.clear();
        }

        public void clearList(boolean notify) {
            mList.clear();
            if (notify) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through ViewHolder tags. The market price is always hidden, and the
         * logo path is appended to the server's base address before loading.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
                viewHolder.tv_real_price = (TextView) convertView.findViewById(R.id.tv_real_price);
                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GoodsInfo goodsInfo = mList.get(position);
            viewHolder.tv_title.setText(goodsInfo.getGoodsName());
            viewHolder.tv_real_price.setText("积分" + goodsInfo.getGoodsIntegralPrice());// 积分
            viewHolder.tv_market_price.setVisibility(View.GONE);
            // The row shows the completed-trade count between the "已成交" and "笔" strings, next to
            // the points price above it.
            viewHolder.tv_num.setText("已成交" + goodsInfo.getNumTrans() + "笔");
            GlideUtils.loadImage(mContext, viewHolder.img_icon, "https://www.mall-platform.example" + goodsInfo.getLogoUrl());
            return convertView;
        }

        class ViewHolder {
            ImageView img_icon;
            TextView tv_title;
            TextView tv_market_price;
            TextView tv_real_price;
            TextView tv_num;
        }

    }

}
