/*
 * Shows a paged list of goods that the user can narrow with four drop-down menus (category, score
 * range, price range and sort order), load further by scrolling, and refresh by swiping. onCreate
 * builds the views and then sends two requests. The type-list request fills the menu entries and
 * wires the four menu ListViews. The goods request loads page 1. Each menu pick stores one request
 * field (goodsCategory, scoreRange, amountRange, or sortWay with orderBy) and reloads page 1 with
 * every current filter, while pageNumber holds the next page for onMore. Four show flags, together
 * with hideAllMenu and showMenu, keep at most one menu open at a time. allowsBalance, taken from
 * the goods response, decides whether the price button and the two price sort entries appear.
 */
package com.talnovel.dgx.ui.shop;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.GoodsInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.DMJsonObject;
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
 * 商品列表
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener{
    /**
     * The pull-to-refresh container around the goods list; the onSuccess and onFailure callbacks
     * of both requests call setRefreshing(false) on it.
     */
    private DMSwipeRefreshLayout dmSwipeRefreshLayout;
    private DMListView mListView;
    private GoodsListAdapter mListAdapter;
    private int mLastFirstPosition;
    private View mOverlayHeader;
    private ImageView mImgOverlay;
    /**
     * Open state of each drop-down menu. The delayed hide in showMenu reads these flags through
     * isMenuShown, so a flag must be set before showMenu is called for its menu.
     */
    private boolean isCategoryMenuShow;
    private boolean isScoreMenuShow;
    private boolean isPriceMenuShow;
    private boolean isSortMenuShow;
    /**
     * Both values are milliseconds passed to ObjectAnimator.setDuration; durationAlpha is also the
     * postDelayed delay after which a closing menu becomes INVISIBLE.
     */
    private int durationRotate = 80;  //箭头旋转时间
    private int durationAlpha = 500;  //menu菜单显示/隐藏过度时间
    private TextView tv_category;
    private ImageView mImgCategory;
    private TextView tv_score;
    private ImageView mImgScore;
    private TextView tv_price;
    private ImageView mImgPrice;
    private TextView tv_sort;
    private ImageView mImgSort;
    private View mLayoutCategoryMenu;
    private View mLayoutScoreMenu;
    private View mLayoutPriceMenu;
    private View mLayoutSortMenu;
    private ListView lv_menu_category;
    private ListView lv_menu_score;
    private ListView lv_menu_price;
    private ListView lv_menu_sort;
    /**
     * Entries behind each menu ListView. The click handlers treat index 0 as the "no filter"
     * entry, which findGoodsTypeList puts first in categoryMenus.
     */
    private ArrayList<CommonMenu> categoryMenus = new ArrayList<>();
    private ArrayList<CommonMenu> scoreMenus = new ArrayList<>();
    private ArrayList<CommonMenu> priceMenus = new ArrayList<>();
    private ArrayList<CommonMenu> sortMenus = new ArrayList<>();
    /**
     * Each adapter is built on the matching list object above, so changes made to that list appear
     * after notifyDataSetChanged.
     */
    private CommonMenuListAdapter<CommonMenu> mCategoryMenuListAdapter;
    private CommonMenuListAdapter<CommonMenu> mScoreMenuListAdapter;
    private CommonMenuListAdapter<CommonMenu> mPriceMenuListAdapter;
    private CommonMenuListAdapter<CommonMenu> mSortMenuListAdapter;
    private ProgressBar mProgressBar;
    /**
     * Page index that onMore requests next. A page-1 success resets it to 1, and it only rises
     * when a full page arrives and the adapter count still differs from itemCount.
     */
    private int pageNumber = 1;
    private NetConnectErrorManager netConnectErrorManager;
    /**
     * Stays false until a goods response sets it from data.allowsBalance; the type-list callback
     * reads it to decide on the price button and price sort entries.
     */
    private boolean allowsBalance;

    /**
     * Filter values sent with every goods request; an empty string means no filter. For example,
     * picking category position 2 stores that entry's typeId here, and picking position 0 puts ""
     * back.
     */
    private String goodsCategory = "";
    private String amountRange = "";
    private String scoreRange = "";
    /**
     * Sort starts as SORT_WAY_UNLIMITED, so the first request sends sortWay "sort_way_unlimited"
     * with an empty orderBy.
     */
    private String sortWay = SORT_TYPE.SORT_WAY_UNLIMITED.getSortWay();
    private String orderBy = SORT_TYPE.SORT_WAY_UNLIMITED.getOrderBy();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView binds mProgressBar and the menu views, initListView creates
        // mListView and netConnectErrorManager, and only then does initData set the adapter and
        // send requests whose callbacks use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list);

        initView();
        initListView();
        initData();

        // The progress bar is hidden at once; initData shows loading through showLoadingDialog
        // instead.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        // Binds the title, the header overlay and the four menu button/label/arrow/layout groups.
        // It routes every click to onClick, where each menu layout shares a case with its button,
        // so tapping an open menu's layout toggles that menu closed.
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.discovery_platform_mall);

        //重叠view
        mImgOverlay = (ImageView) findViewById(R.id.img_overlay);
        mOverlayHeader = findViewById(R.id.overlayHeader);
        //分类
        tv_category  = (TextView) findViewById(R.id.tv_category);
        mImgCategory = (ImageView) findViewById(R.id.img_category);
        mLayoutCategoryMenu = findViewById(R.id.layout_category_menu);
        //积分
        tv_score  = (TextView) findViewById(R.id.tv_score);
        mImgScore = (ImageView) findViewById(R.id.img_score);
        mLayoutScoreMenu = findViewById(R.id.layout_score_menu);
        //价格
        tv_price  = (TextView) findViewById(R.id.tv_price);
        mImgPrice = (ImageView) findViewById(R.id.img_price);
        mLayoutPriceMenu = findViewById(R.id.layout_price_menu);
        //排序
        tv_sort  = (TextView) findViewById(R.id.tv_sort);
        mImgSort = (ImageView) findViewById(R.id.img_sort);
        mLayoutSortMenu = findViewById(R.id.layout_sort_menu);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);


        findViewById(R.id.btn_back).setOnClickListener(this);
        //分类
        findViewById(R.id.btn_category).setOnClickListener(this);
        //积分
        findViewById(R.id.btn_score).setOnClickListener(this);
        //价格
        findViewById(R.id.btn_price).setOnClickListener(this);
        //排序
        findViewById(R.id.btn_sort).setOnClickListener(this);

        mOverlayHeader.setOnClickListener(this);
        mLayoutCategoryMenu.setOnClickListener(this);
        mLayoutScoreMenu.setOnClickListener(this);
        mLayoutPriceMenu.setOnClickListener(this);
        mLayoutSortMenu.setOnClickListener(this);
        mImgOverlay.setOnClickListener(this);

    }

    /**
     * The adapter is created only if missing. The two requests are sent one after the other
     * without waiting, and the success and failure callbacks of each dismiss the loading dialog.
     */
    private void initData(){
        if(mListAdapter == null){
            mListAdapter = new GoodsListAdapter(this);
        }
        mListView.setAdapter(mListAdapter);
        showLoadingDialog();
        findGoodsTypeList();
        getGoodsList(1);
    }

    /**
     * Runs only from the type-list success callback, after categoryMenus is filled. A tap unchecks
     * every entry and checks the tapped one, so exactly one stays checked. Position 0 restores the
     * default label and clears goodsCategory; any other position uses the entry's title and id.
     * The handler then closes the menu and reloads page 1 under the new filter.
     */
    private void initCategoryMenuListView(){
        lv_menu_category = (ListView) this.findViewById(R.id.lv_menu_category);
        mCategoryMenuListAdapter = new CommonMenuListAdapter<CommonMenu>(categoryMenus);
        lv_menu_category.setAdapter(mCategoryMenuListAdapter);
        lv_menu_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (CommonMenu commonMenu : categoryMenus) {
                    commonMenu.setChecked(false);
                }

                categoryMenus.get(position).setChecked(true);
                mCategoryMenuListAdapter.update(categoryMenus);

                // Position 0 is the "不限" entry with an empty id, so it is handled apart and the
                // label goes back to the default text rather than showing "不限".
                if (position == 0) {
                    tv_category.setText("商品类别");
                    goodsCategory = "";
                }else{
                    tv_category.setText(categoryMenus.get(position).getTitle());
                    goodsCategory = categoryMenus.get(position).getId();
                }
                mCategoryMenuListAdapter.notifyDataSetChanged();
                // The flag is cleared before showMenu so that the delayed check in showMenu sees
                // the menu as closed and makes the layout INVISIBLE.
                isCategoryMenuShow = false;

                showMenu(isCategoryMenuShow, mImgCategory, mLayoutCategoryMenu, tv_category);

                // Page 1 is requested so that its success clears the old rows and resets
                // pageNumber before the filtered rows are added.
                getGoodsList(1);
            }
        });
    }

    /**
     * Same pattern as the category menu, but the chosen entry's id is stored in scoreRange and
     * position 0 clears it.
     */
    private void initScoreMenuListView(){
        lv_menu_score = (ListView) this.findViewById(R.id.lv_menu_score);
        mScoreMenuListAdapter = new CommonMenuListAdapter<CommonMenu>(scoreMenus);
        lv_menu_score.setAdapter(mScoreMenuListAdapter);
        lv_menu_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (CommonMenu commonMenu : scoreMenus) {
                    commonMenu.setChecked(false);
                }

                scoreMenus.get(position).setChecked(true);
                mScoreMenuListAdapter.update(scoreMenus);

                if (position == 0) {
                    tv_score.setText("积分");
                    scoreRange = "";
                }else{
                    tv_score.setText(scoreMenus.get(position).getTitle());
                    scoreRange = scoreMenus.get(position).getId();
                }
                mScoreMenuListAdapter.notifyDataSetChanged();
                isScoreMenuShow = false;

                showMenu(isScoreMenuShow, mImgScore, mLayoutScoreMenu, tv_score);

                getGoodsList(1);
            }
        });
    }

    /**
     * Same pattern as the category menu, but the chosen entry's id is stored in amountRange and
     * position 0 clears it.
     */
    private void initPriceMenuListView(){
        lv_menu_price = (ListView) this.findViewById(R.id.lv_menu_price);
        mPriceMenuListAdapter = new CommonMenuListAdapter<CommonMenu>(priceMenus);
        lv_menu_price.setAdapter(mPriceMenuListAdapter);
        lv_menu_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (CommonMenu commonMenu : priceMenus) {
                    commonMenu.setChecked(false);
                }

                priceMenus.get(position).setChecked(true);
                mPriceMenuListAdapter.update(priceMenus);

                if (position == 0) {
                    tv_price.setText("价格");
                    amountRange = "";
                }else{
                    tv_price.setText(priceMenus.get(position).getTitle());
                    amountRange = priceMenus.get(position).getId();
                }
                mPriceMenuListAdapter.notifyDataSetChanged();
                isPriceMenuShow = false;

                showMenu(isPriceMenuShow, mImgPrice, mLayoutPriceMenu, tv_price);

                getGoodsList(1);
            }
        });
    }

    /**
     * Like the other menus, except that the request fields come from the entry's SORT_TYPE instead
     * of an id. This holds for position 0 too, so picking "默认" sends sort_way_unlimited with an
     * empty orderBy.
     */
    private void initSortMenuListView(){
        lv_menu_sort = (ListView) this.findViewById(R.id.lv_menu_sort);
        mSortMenuListAdapter = new CommonMenuListAdapter<CommonMenu>(sortMenus);
        lv_menu_sort.setAdapter(mSortMenuListAdapter);
        lv_menu_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (CommonMenu commonMenu : sortMenus) {
                    commonMenu.setChecked(false);
                }

                sortMenus.get(position).setChecked(true);
                mSortMenuListAdapter.update(sortMenus);

                if (position == 0) {
                    tv_sort.setText("排序");
                }else{
                    tv_sort.setText(sortMenus.get(position).getTitle());
                }
                mSortMenuListAdapter.notifyDataSetChanged();
                isSortMenuShow = false;

                showMenu(isSortMenuShow, mImgSort, mLayoutSortMenu, tv_sort);

                // Example: tapping "最热 ↓" sets sortWay to "sort_way_hot" and orderBy to "DESC"
                // before page 1 is reloaded.
                sortWay = sortMenus.get(position).getSort_type().getSortWay();
                orderBy = sortMenus.get(position).getSort_type().getOrderBy();

                getGoodsList(1);
            }
        });
    }

    /**
     * Wires swipe refresh and load-more to this activity. A row tap casts the item at the tapped
     * position to GoodsInfo and passes it to gotoDetail.
     */
    private void initListView(){
        dmSwipeRefreshLayout = (DMSwipeRefreshLayout) findViewById(R.id.dmSwipeRefreshLayout);
        dmSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = (DMListView) findViewById(R.id.listView1);
        mListView.setEmptyText("暂无更多数据");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsInfo item = (GoodsInfo) parent.getAdapter().getItem(position);
                gotoDetail(item);
            }
        });
        mListView.setOnMoreListener(this);

        // A retry from the error view reloads the type list if it has not loaded yet, then calls
        // onRefresh, which reloads page 1 of the goods.
        netConnectErrorManager = new NetConnectErrorManager(findViewById(R.id.rl_main), dmSwipeRefreshLayout, () -> {
            // lv_menu_category is assigned only in initCategoryMenuListView, so null here means
            // the type list has not yet succeeded and the menus are still unwired.
            if (lv_menu_category == null) {
                findGoodsTypeList();
            }
            onRefresh();
        });
    }

    @Override
    public void onMore() {
        getGoodsList(pageNumber);
    }

    @Override
    public void onRefresh() {
        getGoodsList(1);
    }

    /**
     * 查询商品类型列表
     */
    private void findGoodsTypeList() {
        // Posts typeStatus "1" under OKGO_TAG. On success it rebuilds categoryMenus as "不限"
        // followed by one entry per returned type, and appends the sort entries. In both cases an
        // entry is checked when it matches the current filter, so the choice carries over a
        // reload. It then wires all four menu ListViews.
        HttpParams params = new HttpParams();
        params.put("typeStatus", "1");

        String url = "https://www.mall.example/platform/integral/goodsType/v/findGoodsTypeList";

        HttpUtil.getInstance().post(OKGO_TAG, this, url, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                //有返回说明网络正常
                if (netConnectErrorManager != null) {
                    netConnectErrorManager.onNetGood();
                }
                try {
                    String returnCode = response.getString("code");
                    if ("000000".equals(returnCode)) {
                        // The type array sits at data.pageResult.list. A missing key throws
                        // JSONException, which skips the menu setup but still reaches the
                        // indicator cleanup below.
                        JSONArray list = response.getJSONObject("data").getJSONObject("pageResult").getJSONArray("list");
                        categoryMenus.clear();
                        // The unrestricted entry has an empty id, which matches the empty
                        // goodsCategory used as "no filter".
                        categoryMenus.add(new CommonMenu("", "不限", goodsCategory == ""));
                        for (int c = 0; c < list.length() ;c ++){
                            JSONObject goodsType = list.getJSONObject(c);
                            DMJsonObject object = new DMJsonObject(goodsType.toString());

                            // typeId serves both as the entry id sent in goodsType and as the key
                            // compared with goodsCategory to decide the check mark.
                            CommonMenu commonMenu = new CommonMenu(object.getString("typeId"), object.getString("typeName"), object.getString("typeId").equals(goodsCategory));
                            categoryMenus.add(commonMenu);
                        }

                        // An entry is checked only when both its sortWay and its orderBy equal the
                        // current ones. Example: in the initial state only "默认" matches
                        // sort_way_unlimited with "", so it alone is checked.
                        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_UNLIMITED, SORT_TYPE.SORT_WAY_UNLIMITED.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_UNLIMITED.getOrderBy().equals(orderBy)));
                        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_NEWEST_ASC, SORT_TYPE.SORT_WAY_NEWEST_ASC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_NEWEST_ASC.getOrderBy().equals(orderBy)));
                        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_NEWEST_DESC, SORT_TYPE.SORT_WAY_NEWEST_DESC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_NEWEST_DESC.getOrderBy().equals(orderBy)));
                        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_HOT_ASC, SORT_TYPE.SORT_WAY_HOT_ASC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_HOT_ASC.getOrderBy().equals(orderBy)));
                        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_HOT_DESC, SORT_TYPE.SORT_WAY_HOT_DESC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_HOT_DESC.getOrderBy().equals(orderBy)));
                        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_SCORE_ASC, SORT_TYPE.SORT_WAY_SCORE_ASC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_SCORE_ASC.getOrderBy().equals(orderBy)));
                        sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_SCORE_DESC, SORT_TYPE.SORT_WAY_SCORE_DESC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_SCORE_DESC.getOrderBy().equals(orderBy)));

                        // If this response arrives before the first goods response, allowsBalance
                        // is still false and the button is hidden. The goods callback then shows
                        // the button and appends the two price entries once mSortMenuListAdapter
                        // exists.
                        if (allowsBalance) {
                            findViewById(R.id.btn_price).setVisibility(View.VISIBLE);
                            sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_AMOUNT_ASC, SORT_TYPE.SORT_WAY_AMOUNT_ASC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_AMOUNT_ASC.getOrderBy().equals(orderBy)));
                            sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_AMOUNT_DESC, SORT_TYPE.SORT_WAY_AMOUNT_DESC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_AMOUNT_DESC.getOrderBy().equals(orderBy)));
                        } else {
                            findViewById(R.id.btn_price).setVisibility(View.GONE);
                        }

                        // The menu ListViews get their adapters and click handlers only here,
                        // after every list has been filled.
                        initCategoryMenuListView();
                        initScoreMenuListView();
                        initPriceMenuListView();
                        initSortMenuListView();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after a non-matching code and after a JSONException as well, so
                // loading indicators never stay up after a response.
                mListView.stopLoading();
                dmSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                mListView.stopLoading();
                dmSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onConnectFailure(DMException error, Context context)
            {
                // Empties the goods rows with a notify so the list shows as empty, then hands over
                // to the error view, whose retry handler was set in initListView.
                super.onConnectFailure(error, context);
                if (netConnectErrorManager != null) {
                    mListAdapter.clearList(true);
                    netConnectErrorManager.onNetError();
                }
            }
        });
    }

    /**
     * 获取商品列表
     */
    private void getGoodsList(int pageIndex) {
        // Sends the page index, page size 10, the three filter fields, onShelves "1" and the sort
        // pair. On success it updates allowsBalance, turns scoreMallList into GoodsInfo rows,
        // replaces or appends them depending on pageIndex, and decides whether more pages exist.
        HttpParams params = new HttpParams();
        // The page size sent here must match the 10 used in the has-more test below; otherwise
        // full pages would be misjudged.
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", 10);
        params.put("goodsType", "" + goodsCategory);
        params.put("onShelves", "1");
        params.put("scoreRange", "" + scoreRange);
        params.put("amountRange", "" + amountRange);
        params.put("sortWay", sortWay);
        params.put("orderBy", orderBy);

        String url = "https://www.mall.example/platform/integral/goods/v/findGoodsList2App";

        HttpUtil.getInstance().post(OKGO_TAG, this, url, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                //有返回说明网络正常
                if (netConnectErrorManager != null) {
                    netConnectErrorManager.onNetGood();
                }
                try {
                    String returnCode = response.getString("code");
                    if ("000000".equals(returnCode)) {
                        JSONObject data = response.getJSONObject("data");
                        // itemCount is compared with the adapter's row count below to tell whether
                        // every item has been loaded.
                        int itemCount= data.getInt("itemCount");
                        allowsBalance = data.getBoolean("allowsBalance");
                        // Adds the price sort entries at most once, because the button is VISIBLE
                        // afterwards. It also needs mSortMenuListAdapter, so it only acts after
                        // the type list has loaded; before that, the type-list callback handles
                        // it.
                        if (allowsBalance && mSortMenuListAdapter != null && findViewById(R.id.btn_price).getVisibility() != View.VISIBLE) {
                            findViewById(R.id.btn_price).setVisibility(View.VISIBLE);
                            sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_AMOUNT_ASC, SORT_TYPE.SORT_WAY_AMOUNT_ASC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_AMOUNT_ASC.getOrderBy().equals(orderBy)));
                            sortMenus.add(new CommonMenu(MENU_TYPE.sort, SORT_TYPE.SORT_WAY_AMOUNT_DESC, SORT_TYPE.SORT_WAY_AMOUNT_DESC.getSortWay().equals(sortWay) && SORT_TYPE.SORT_WAY_AMOUNT_DESC.getOrderBy().equals(orderBy)));
                            mSortMenuListAdapter.notifyDataSetChanged();
                        }

                        data.getJSONArray("mallTypeList");
                        data.getJSONArray("scoreRangeList");
                        data.getJSONArray("amountRangeList");
                        JSONArray scoreMallList = data.getJSONArray("scoreMallList");
                        // Each array element is rewrapped as a DMJsonObject from its JSON text and
                        // given to the GoodsInfo constructor.
                        List<GoodsInfo> newsInfoList = new ArrayList<>();
                        for (int c = 0; c < scoreMallList.length()  ; c++) {
                            JSONObject goodsInfo = scoreMallList.getJSONObject(c);
                            DMJsonObject object = new DMJsonObject(goodsInfo.toString());
                            GoodsInfo newsInfo = new GoodsInfo(object);
                            newsInfoList.add(newsInfo);
                        }
                        // The page-1 clear does not notify; the addAll right after calls
                        // notifyDataSetChanged, so one refresh covers both the clear and the new
                        // rows.
                        if (pageIndex == 1) {
                            mListAdapter.clearList();
                            pageNumber = 1;
                        }
                        mListAdapter.addAll(newsInfoList);
                        // An empty first page ends here, after turning off more-loading and
                        // clearing the loading indicators.
                        if(pageNumber == 1 && newsInfoList.size() == 0) {
                            mListView.hasMoreDate(false);
                            mListView.stopLoading();
                            dmSwipeRefreshLayout.setRefreshing(false);
                            dismissLoadingDialog();
                            return;
                        }
                        // More pages are assumed when this page is full (10 or more) and the rows
                        // shown still differ from itemCount. Example: with itemCount 25, pages
                        // give 10, 20, then 5 rows; the short third page turns load-more off. With
                        // itemCount 20, the second page makes the count equal and turns it off.
                        if (scoreMallList.length() != 0 && scoreMallList.length() >= 10 && mListAdapter.getCount()!= itemCount) {
                            mListView.hasMoreDate(true);
                            // pageNumber only rises here, so after a short, failed or unparsable
                            // load the next onMore asks for the same page index again.
                            pageNumber++;
                        } else {
                            mListView.hasMoreDate(false);
                        }

                    }else{
                        // Any other code is shown as a toast with the description
                        // ResultCodeManager gives for it, and the list is left unchanged.
                        showToast(ResultCodeManager.getDesc(response.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mListView.stopLoading();
                dmSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                // Same cleanup as the type-list failure, so a failed page leaves the rows already
                // shown in place.
                mListView.stopLoading();
                dmSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onConnectFailure(DMException error, Context context)
            {
                super.onConnectFailure(error, context);
                if (netConnectErrorManager != null) {
                    // A connection failure on any page, not only page 1, empties every row already
                    // loaded before the error view appears.
                    mListAdapter.clearList(true);
                    netConnectErrorManager.onNetError();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each filter button shares a case with its menu layout. Opening a menu first closes any
        // other open one through hideAllMenu, then flips this menu's flag and animates it. The
        // overlay image scrolls the goods list back to the top.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_category://分类
            case R.id.layout_category_menu:
                hideAllMenu(MENU_TYPE.category);
                isCategoryMenuShow = !isCategoryMenuShow;
                showMenu(isCategoryMenuShow, mImgCategory, mLayoutCategoryMenu, tv_category);
                break;
            case R.id.btn_score://积分
            case R.id.layout_score_menu:
                hideAllMenu(MENU_TYPE.score);
                isScoreMenuShow = !isScoreMenuShow;
                showMenu(isScoreMenuShow, mImgScore, mLayoutScoreMenu, tv_score);
                break;
            case R.id.btn_price://价格
            case R.id.layout_price_menu:
                hideAllMenu(MENU_TYPE.price);
                isPriceMenuShow = !isPriceMenuShow;
                showMenu(isPriceMenuShow, mImgPrice, mLayoutPriceMenu, tv_price);
                break;
            case R.id.btn_sort://排序
            case R.id.layout_sort_menu:
                hideAllMenu(MENU_TYPE.sort);
                isSortMenuShow = !isSortMenuShow;
                showMenu(isSortMenuShow, mImgSort, mLayoutSortMenu, tv_sort);
                break;
            case R.id.img_overlay:
                mListView.setSelection(0);
                break;
            default:
                break;
        }
    }
    /** 隐藏所有menu列表 */
    private void hideAllMenu(MENU_TYPE menu_type)
    {
        // Closes every open menu except the one named. Only menus whose flag is true are touched,
        // so menus that are already closed are not animated again. Each flag is cleared before
        // showMenu so that the delayed hide applies.
        switch (menu_type) {
            case category:
                if(isScoreMenuShow){
                    isScoreMenuShow = false;
                    showMenu(isScoreMenuShow, mImgScore, mLayoutScoreMenu, tv_score);
                }
                if(isPriceMenuShow){
                    isPriceMenuShow = false;
                    showMenu(isPriceMenuShow, mImgPrice, mLayoutPriceMenu, tv_price);
                }
                if(isSortMenuShow){
                    isSortMenuShow = false;
                    showMenu(isSortMenuShow, mImgSort, mLayoutSortMenu, tv_sort);
                }
                break;
            case score:
                if(isCategoryMenuShow){
                    isCategoryMenuShow = false;
                    showMenu(isCategoryMenuShow, mImgCategory, mLayoutCategoryMenu, tv_category);
                }
                if(isPriceMenuShow){
                    isPriceMenuShow = false;
                    showMenu(isPriceMenuShow, mImgPrice, mLayoutPriceMenu, tv_price);
                }
                if(isSortMenuShow){
                    isSortMenuShow = false;
                    showMenu(isSortMenuShow, mImgSort, mLayoutSortMenu, tv_sort);
                }
                break;
            case price:
                if(isCategoryMenuShow){
                    isCategoryMenuShow = false;
                    showMenu(isCategoryMenuShow, mImgCategory, mLayoutCategoryMenu, tv_category);
                }
                if(isScoreMenuShow){
                    isScoreMenuShow = false;
                    showMenu(isScoreMenuShow, mImgScore, mLayoutScoreMenu, tv_score);
                }
                if(isSortMenuShow){
                    isSortMenuShow = false;
                    showMenu(isSortMenuShow, mImgSort, mLayoutSortMenu, tv_sort);
                }
                break;
            case sort:
                if(isCategoryMenuShow){
                    isCategoryMenuShow = false;
                    showMenu(isCategoryMenuShow, mImgCategory, mLayoutCategoryMenu, tv_category);
                }
                if(isScoreMenuShow){
                    isScoreMenuShow = false;
                    showMenu(isScoreMenuShow, mImgScore, mLayoutScoreMenu, tv_score);
                }
                if(isPriceMenuShow){
                    isPriceMenuShow = false;
                    showMenu(isPriceMenuShow, mImgPrice, mLayoutPriceMenu, tv_price);
                }
                break;
            default:
                break;
        }
    }
    /** 显示/隐藏菜单列表的动画 */
    private void showMenu(boolean isShow, ImageView imgT, final View layoutV, TextView tv) {
        // Opening colours the label, swaps in the red arrow, turns it 0→180 and fades the layout
        // in. Closing swaps in the grey arrow, turns it 180→360 and fades the layout out. Because
        // 360 looks the same as 0, the next opening starts from a matching angle.
        if (isShow) {
            tv.setTextColor(getResources().getColor(R.color.main_color));
            imgT.setBackgroundResource(R.drawable.down_arrow_red);
            ObjectAnimator.ofFloat(imgT, "rotation", 0, 180).setDuration(durationRotate).start(); // 旋转箭头到相反方向
            // The layout is made VISIBLE before the fade-in starts; an alpha animation on an
            // invisible view would not show.
            layoutV.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(layoutV, "alpha", 0, 1).setDuration(durationAlpha).start(); // 淡入
        } else {
            tv.setTextColor(getResources().getColor(R.color.text_black_6));
            imgT.setBackgroundResource(R.drawable.down_arrow_grey);
            // Ends at 360 rather than 0 so the arrow keeps turning in the same direction as when
            // it opened.
            ObjectAnimator.ofFloat(imgT, "rotation", 180, 360).setDuration(durationRotate).start();
            ObjectAnimator.ofFloat(layoutV, "alpha", 1, 0).setDuration(durationAlpha).start(); // 淡出
            // The menu stays VISIBLE while it fades out and becomes INVISIBLE only after the fade
            // duration, unless it has been shown again by then. Invisible views take no touches,
            // so the menu stops catching taps from that point on.
            layoutV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again when the delay ends, so a menu reopened within
                    // durationAlpha is not hidden by this pending call.
                    if (!isMenuShown(layoutV)) {
                        layoutV.setVisibility(View.INVISIBLE);
                    }
                }
            }, durationAlpha);
        }
    }

    private boolean isMenuShown(View layoutV) {
        // Maps a menu layout to its show flag by identity. Any view that is not one of the first
        // three layouts falls through to the sort flag.
        if (layoutV == mLayoutCategoryMenu) {
            return isCategoryMenuShow;
        }
        if (layoutV == mLayoutScoreMenu) {
            return isScoreMenuShow;
        }
        if (layoutV == mLayoutPriceMenu) {
            return isPriceMenuShow;
        }
        return isSortMenuShow;
    }

    private void gotoDetail(GoodsInfo info) {
    }

    /**
     * A single menu entry. The id/title constructor serves entries built from server data, whose
     * sort_type stays null. The sort constructor keeps the SORT_TYPE and sets a fixed title only
     * for MENU_TYPE.sort, leaving id null; for the other menu types it leaves the title null. The
     * sort click handler reads getSort_type only from sortMenus, where it is always set.
     */
    class CommonMenu
    {
        private String id;
        private String title;
        private boolean checked;
        private SORT_TYPE sort_type;

        public CommonMenu(String id, String title, boolean checked) {
            this.id = id;
            this.title = title;
            this.checked = checked;
        }

        public CommonMenu(MENU_TYPE menu_type, SORT_TYPE sort_type, boolean checked) {
            this.checked = checked;
            this.sort_type = sort_type;
            switch (menu_type) {
                case category:
                    break;
                case score:
                    break;
                case price:
                    break;
                case sort:
                    switch (sort_type) {
                        case SORT_WAY_UNLIMITED:
                            title = "默认";
                            break;
                        case SORT_WAY_NEWEST_ASC:
                            title = "最新 ↑";
                            break;
                        case SORT_WAY_NEWEST_DESC:
                            title = "最新 ↓";
                            break;
                        case SORT_WAY_HOT_ASC:
                            title = "最热 ↑";
                            break;
                        case SORT_WAY_HOT_DESC:
                            title = "最热 ↓";
                            break;
                        case SORT_WAY_SCORE_ASC:
                            title = "积分 ↑";
                            break;
                        case SORT_WAY_SCORE_DESC:
                            title = "积分 ↓";
                            break;
                        case SORT_WAY_AMOUNT_ASC:
                            title = "价格 ↑";
                            break;
                        case SORT_WAY_AMOUNT_DESC:
                            title = "价格 ↓";
                            break;
                        default:
                            break;
                    }
                    break;
                default:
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
     * Renders each entry's title, coloured by its checked state, and shows the check image only on
     * the checked entry. update swaps the list reference without notifying, so callers follow it
     * with notifyDataSetChanged. Elements are cast to CommonMenu, so T is used only as CommonMenu.
     * The click handlers read entries by position straight from their lists, not through getItem.
     */
    class CommonMenuListAdapter<T> extends BaseAdapter
    {
        private List<T> list;

        class CommonMenuViewHolder
        {
            public TextView tv_title;
            public ImageView iv_selected;
        }

        public CommonMenuListAdapter(List<T> list) {
            this.list = list;
        }

        public void update(List<T> list) {
            this.list = list;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CommonMenuViewHolder viewHolder;
            // Rows are recycled; the holder stored in the tag avoids repeated findViewById calls
            // on reused rows.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.filter_type_item, null);
                viewHolder = new CommonMenuViewHolder();
                viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
                view.setTag(viewHolder);
            } else {
                viewHolder = (CommonMenuViewHolder) view.getTag();
            }
            CommonMenu menu = (CommonMenu) list.get(position);
            viewHolder.tv_title.setText(menu.getTitle());
            // Checked entries use the main colour and unchecked ones the grey text colour,
            // matching the colours showMenu gives the menu labels.
            viewHolder.tv_title.setTextColor(getResources().getColor(menu.checked ? R.color.main_color : R.color.text_black_6));
            viewHolder.iv_selected.setVisibility(menu.checked ? View.VISIBLE : View.INVISIBLE);
            return view;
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
    }

    /**
     * Holds the goods rows shown in the main list. getItem returns the GoodsInfo for a position,
     * which the row click handler casts. There are two clears: the one without a notify comes just
     * before an addAll that notifies, and the one with a notify is used when the list must visibly
     * empty on a connection failure.
     */
    private class GoodsListAdapter  extends BaseAdapter{
        private Context mContext;
        private List<GoodsInfo> mList;

        GoodsListAdapter(Context context) {
            mContext = context;
            // The initial capacity of 10 matches the page size; the list grows as pages are
            // appended.
            mList = new ArrayList<>(10);
        }

        /**
         * Appends after any existing rows and refreshes the list once; getGoodsList relies on this
         * to show each new page.
         */
        public void addAll(List<GoodsInfo> newsInfos) {
            mList.addAll(newsInfos);
            notifyDataSetChanged();
        }

        public List<GoodsInfo> getAll() {
            return mList;
        }

        public void clearList(){
            mList.clear();
        }

        public void clearList(boolean notify){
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

            GoodsInfo newsInfo = mList.get(position);
            viewHolder.tv_title.setText(newsInfo.getGoodsName());
            // Only the integral price is shown, prefixed with 积分; the market price view is hidden
            // on every row.
            viewHolder.tv_real_price.setText("积分" + newsInfo.getGoodsIntegralPrice());
            viewHolder.tv_market_price.setVisibility(View.GONE);
            viewHolder.tv_num.setText("已成交" + newsInfo.getNumTrans() + "笔");
            // The logo value from GoodsInfo is joined to a fixed host prefix before GlideUtils
            // loads it into the row image.
            GlideUtils.loadImage(mContext, viewHolder.img_icon, "https://www.mall.example" + newsInfo.getLogoUrl());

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

    /**
     * Names the four menus. hideAllMenu uses it to pick which menu stays untouched, and the
     * CommonMenu sort constructor uses it to decide whether to set a sort title.
     */
    enum MENU_TYPE
    {
        category, score, price, sort
    }
    enum SORT_TYPE
    {
        /**
         * 排序方式
         * 'sort_way_newest', 最新
         * 'sort_way_hot', 最热
         * 'sort_way_score',积分
         * 'sort_way_amount',价格
         * 排序顺序：    ASC:升序   DESC:降序
         */
        SORT_WAY_UNLIMITED("sort_way_unlimited", ""), //不限
        /**
         * Each constant pairs the sortWay and orderBy strings sent in the goods request; the two
         * sort entries with the same sortWay differ only in ASC or DESC.
         */
        SORT_WAY_NEWEST_ASC("sort_way_newest", "ASC"), //最新
        SORT_WAY_NEWEST_DESC("sort_way_newest", "DESC"), //最新
        SORT_WAY_HOT_ASC("sort_way_hot", "ASC"),//最热
        SORT_WAY_HOT_DESC("sort_way_hot", "DESC"),//最热
        SORT_WAY_SCORE_ASC("sort_way_score", "ASC"), //积分
        SORT_WAY_SCORE_DESC("sort_way_score", "DESC"), //积分
        SORT_WAY_AMOUNT_ASC("sort_way_amount", "ASC"), //价格
        SORT_WAY_AMOUNT_DESC("sort_way_amount", "DESC"); //价格

        String sortWay;//排序方式
        String orderBy;// 排序顺序：    ASC:升序   DESC:降序

        /**
         * The pair is compared field by field in findGoodsTypeList and getGoodsList to decide
         * which sort entry is checked, so two constants with equal strings would both show as
         * checked.
         */
        SORT_TYPE(String sortWay, String orderBy) {
            this.sortWay = sortWay;
            this.orderBy = orderBy;
        }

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
    }
}
