/*
 * Builds a filter bar with up to three column headers, each opening a shared drop-down panel that
 * lists that column's options. The panel is a separate view passed in through setAnimateView, and
 * that call must come before any header tap, since onClick and the show and hide helpers read
 * filterView. setDatas fills the three option lists and shows columns two and three only when they
 * get data. A header tap records the column in clickPosition, binds a new FilterListAdapter and
 * shows the panel. A list tap checks the chosen item, copies its name to the header and reports
 * the column and item to the listener. Every show or hide also updates
 * MainActivity.isFilterLayoutShowing.
 */
package com.talnovel.dgx.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.CommonMenu;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.project.FilterListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterLayout extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The drop-down panel passed to setAnimateView; it stays null until then.
     */
    private View filterView;
    private ListView filter_type_lv;

    private static final int CLICK_ON_TYPE_ONE =  1;

    private static final int CLICK_ON_TYPE_TWO =  2;

    private static final int CLICK_ON_TYPE_THREE =  3;

    /**
     * Shows which column's list is in the panel: 0 before any header has opened it, otherwise a
     * CLICK_ON_TYPE value. It keeps its value after the panel closes, and onItemClick and
     * switchImgToActAnimator act on it.
     */
    private int clickPosition = 0;

    private TextView type_one_tv;
    private TextView type_two_tv;
    private TextView type_three_tv;

    private ImageView type_one_img;
    private ImageView type_two_img;
    private ImageView type_three_img;

    /**
     * These lists hold the caller's CommonMenu objects, not copies, so the check flags that
     * changeStatus sets are also seen through the caller's own lists.
     */
    private List<CommonMenu> firstCommonMenus = new ArrayList<>(10);

    private List<CommonMenu> secondCommonMenus = new ArrayList<>(10);

    private List<CommonMenu> thirdCommonMenus = new ArrayList<>(10);

    private Context context;

    private OnFilterItemClickListener mOnFilterItemClickListener;

    /**
     * Arrow rotation time in milliseconds, for each open and each close.
     */
    private int durationRotate = 80;

    public FilterLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener listener){
        this.mOnFilterItemClickListener = listener;
    }

    private void initView(){
        // The layout is inflated with a null parent, so the root's XML layout parameters are
        // dropped; they are replaced with MATCH_PARENT before addView.
        View view = LayoutInflater.from(context).inflate(R.layout.common_filter,null);

        LinearLayout type_one_ll = (LinearLayout)view.findViewById(R.id.type_one_ll);
        LinearLayout type_two_ll = (LinearLayout)view.findViewById(R.id.type_two_ll);
        LinearLayout type_three_ll = (LinearLayout)view.findViewById(R.id.type_three_ll);

        type_one_tv = (TextView) view.findViewById(R.id.type_one_tv);
        type_two_tv = (TextView) view.findViewById(R.id.type_two_tv);
        type_three_tv = (TextView) view.findViewById(R.id.type_three_tv);

        type_one_img = (ImageView) view.findViewById(R.id.type_one_img);
        type_two_img = (ImageView) view.findViewById(R.id.type_two_img);
        type_three_img = (ImageView) view.findViewById(R.id.type_three_img);

        View line_one = view.findViewById(R.id.line_one);

        View line_two = view.findViewById(R.id.line_two);

        // Only the first column and its header start visible; setDatas shows the others once it gets their options.
        type_two_ll.setVisibility(GONE);
        type_three_ll.setVisibility(GONE);

        line_one.setVisibility(GONE);

        line_two.setVisibility(GONE);

        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);

        // All three header containers go to onClick. The hidden ones can't be tapped until
        // setDatas makes them visible.
        type_one_ll.setOnClickListener(this);
        type_two_ll.setOnClickListener(this);
        type_three_ll.setOnClickListener(this);
    }

    /**
     * A null or empty list leaves that column's items and label as they were (a column never given
     * options stays hidden). If several items are checked, the last checked name becomes the label.
     */
    public void setDatas(List<CommonMenu> commonMenus, List<CommonMenu> commonMenus1, List<CommonMenu> commonMenus2) {

        if (commonMenus != null && commonMenus.size() > 0) {
            firstCommonMenus.clear();
            firstCommonMenus.addAll(commonMenus);
            for(int i=0;i<commonMenus.size();i++){
                if(commonMenus.get(i).isChecked()){
                    type_one_tv.setText(commonMenus.get(i).getName());
                }
            }
        }

        if (commonMenus1 != null && commonMenus1.size() > 0) {
            secondCommonMenus.clear();
            secondCommonMenus.addAll(commonMenus1);
            // Looked up through this layout, because the inflated view is already one of its
            // children.
            findViewById(R.id.type_two_ll).setVisibility(VISIBLE);
            findViewById(R.id.line_one).setVisibility(VISIBLE);
            for(int i=0;i<commonMenus1.size();i++){
                if(commonMenus1.get(i).isChecked()){
                    type_two_tv.setText(commonMenus1.get(i).getName());
                }
            }
        }

        if (commonMenus2 != null && commonMenus2.size() > 0) {
            thirdCommonMenus.clear();
            thirdCommonMenus.addAll(commonMenus2);
            findViewById(R.id.type_three_ll).setVisibility(VISIBLE);
            findViewById(R.id.line_two).setVisibility(VISIBLE);
            for(int i=0;i<commonMenus2.size();i++){
                if(commonMenus2.get(i).isChecked()){
                    type_three_tv.setText(commonMenus2.get(i).getName());
                }
            }
        }
    }

    /**
     * Returns the bar to its first state: it reapplies the current type's default labels, then
     * checks the first item of each list and unchecks the rest. While type is still 0, setType
     * matches no case and the labels stay as they are.
     */
    public void changeStatus(){
        setType(type);

        if(firstCommonMenus != null){
            for(int i=0;i<firstCommonMenus.size();i++){
               if(i == 0){
                   firstCommonMenus.get(i).setChecked(true);
               }else {
                   firstCommonMenus.get(i).setChecked(false);
               }
            }
        }

        if(secondCommonMenus != null){
            for(int i=0;i<secondCommonMenus.size();i++){
                if(i == 0){
                    secondCommonMenus.get(i).setChecked(true);
                }else {
                    secondCommonMenus.get(i).setChecked(false);
                }
            }
        }

        if(thirdCommonMenus != null){
            for(int i=0;i<thirdCommonMenus.size();i++){
                if(i == 0){
                    thirdCommonMenus.get(i).setChecked(true);
                }else {
                    thirdCommonMenus.get(i).setChecked(false);
                }
            }
        }
    }

    public static final int TYPE_PROJECT_MODULE = 4;

    public static final int TYPE_HOME_MODULE = 5;

    public static final int TYPE_INVSETOR_MODULE = 6;

    private int type = 0;

    /**
     * Stores the type for changeStatus. For the three known types it writes fixed default texts to
     * all three headers; any other value only stores the type.
     */
    public void setType(int type) {
        this.type = type;
        switch (type){
            case TYPE_INVSETOR_MODULE:
                type_one_tv.setText("全部资质");
                type_two_tv.setText("全部类型");
                type_three_tv.setText("全部地区");
                break;
            case TYPE_HOME_MODULE:
                type_one_tv.setText("全部状态");
                type_two_tv.setText("全部行业");
                type_three_tv.setText("全部阶段");
                break;
            case TYPE_PROJECT_MODULE:
                type_one_tv.setText("状态");
                type_two_tv.setText("行业");
                type_three_tv.setText("阶段");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the panel and turns the arrow back before the checks change; both steps use the
        // current clickPosition.
        showOrHintView(View.GONE, R.anim.push_top_out);//隐藏看板
        switchImgToActAnimator();//切换图标按钮动画
        // In the list behind the tapped adapter, only the row at position is checked and every
        // other row is unchecked.
        FilterListAdapter filterListAdapter = (FilterListAdapter) parent.getAdapter();
        List<CommonMenu> commonMenus = filterListAdapter.getList();
        for (int i = 0; i < commonMenus.size(); i++) {
            if(i == position){
                commonMenus.get(i).setChecked(true);
            }else {
                commonMenus.get(i).setChecked(false);
            }
        }

        // The header label comes from that column's own list at the same index. With clickPosition
        // 0 no label changes, but the listener is still called.
        if(clickPosition == CLICK_ON_TYPE_ONE){
            type_one_tv.setText(firstCommonMenus.get(position).getName());

        }else if(clickPosition == CLICK_ON_TYPE_TWO){
            type_two_tv.setText(secondCommonMenus.get(position).getName());
        }else if(clickPosition == CLICK_ON_TYPE_THREE){
            type_three_tv.setText(thirdCommonMenus.get(position).getName());
        }

        if(mOnFilterItemClickListener != null){
            mOnFilterItemClickListener.onFilterItemClick(clickPosition,position);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the same view id that come less than 500 ms apart are ignored.
        if(checkClick(v.getId())){
            switch (v.getId()) {
                case R.id.type_one_ll:
                    // If the panel is already open, a tap on any header only closes it and does
                    // not switch columns. Example: with column one open, tapping column two hides
                    // the panel and turns column one's arrow back, so a second tap is needed to
                    // open column two.
                    if (filterView.getVisibility() == GONE) {
                        clickPosition = CLICK_ON_TYPE_ONE;
                        actImgAnimator(true, type_one_img);
                        showOrHintView(VISIBLE, R.anim.push_top_in);//展示视图
                        // A new adapter is built on every open, over the column's current list.
                        FilterListAdapter filterListAdapter = new FilterListAdapter(context,firstCommonMenus);
                        filter_type_lv.setAdapter(filterListAdapter);
                        type_one_tv.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        showOrHintView(View.GONE, R.anim.push_top_out);//隐藏看板
                        switchImgToActAnimator();//切换图标按钮动画
                    }
                    break;
                case R.id.type_two_ll:

                    if (filterView.getVisibility() == GONE) {
                        clickPosition = CLICK_ON_TYPE_TWO;
                        actImgAnimator(true, type_two_img);
                        showOrHintView(VISIBLE, R.anim.push_top_in);//展示视图
                        FilterListAdapter filterListAdapter = new FilterListAdapter(context,secondCommonMenus);
                        filter_type_lv.setAdapter(filterListAdapter);
                        type_two_tv.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        showOrHintView(View.GONE, R.anim.push_top_out);//隐藏看板
                        switchImgToActAnimator();//切换图标按钮动画
                    }
                    break;

                case R.id.type_three_ll:

                    if (filterView.getVisibility() == GONE) {
                        clickPosition = CLICK_ON_TYPE_THREE;
                        actImgAnimator(true, type_three_img);
                        showOrHintView(VISIBLE, R.anim.push_top_in);//展示视图
                        FilterListAdapter filterListAdapter = new FilterListAdapter(context,thirdCommonMenus);
                        filter_type_lv.setAdapter(filterListAdapter);
                        type_three_tv.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        showOrHintView(View.GONE, R.anim.push_top_out);//隐藏看板
                        switchImgToActAnimator();//切换图标按钮动画
                    }
                    break;

                // A click on a view with this id closes the panel. setAnimateView also makes this
                // layout a click target of its own.
                case R.id.filter_type_ll:
                    showOrHintView(View.GONE, R.anim.push_top_out);//隐藏看板
                    switchImgToActAnimator();//切换图标按钮动画
                    break;

            }
        }
    }

    private SparseArray<Long> lastClickTimes = new SparseArray<>();
    /**
     * Stores the current time for the id on every call, accepted or not, so steady taps keep being
     * rejected. Example: taps at 1000, 1300, 1700 and 2300 ms return true, false, false and true,
     * since each gap is measured from the previous tap, not the last accepted one. Views without
     * an id share one slot.
     */
    public boolean checkClick(int id) {
        Long lastTime = lastClickTimes.get(id);
        Long thisTime = System.currentTimeMillis();
        lastClickTimes.put(id, thisTime);
        return (lastTime == null || thisTime - lastTime >= 500);
    }
    /**
     * @param filterTypeView 动画视图布局对象
     */
    public void setAnimateView(View filterTypeView) {
        // Must run before any header tap. It connects the panel's list to onItemClick and the
        // panel background to a close handler.
        this.filterView = filterTypeView;
        filter_type_lv = (ListView) filterTypeView.findViewById(R.id.filter_type_lv);
        filter_type_lv.setOnItemClickListener(this);
        setOnClickListener(this);
        /**
         * 点击看板背景时隐藏看板
         */
        filterTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced under the panel's own view id, separately from the headers.
                if (checkClick(v.getId())) {
                    showOrHintView(View.GONE, R.anim.push_top_out);//隐藏看板
                    switchImgToActAnimator();//切换图标按钮动画
                }
            }
        });
    }

    /**
     * 切换ImgAction
     */
    private void switchImgToActAnimator() {
        // All three labels return to the normal color, but only the arrow of the last opened
        // column turns back.
        type_one_tv.setTextColor(getResources().getColor(R.color.text_black_3));
        type_two_tv.setTextColor(getResources().getColor(R.color.text_black_3));
        type_three_tv.setTextColor(getResources().getColor(R.color.text_black_3));

        if(clickPosition == CLICK_ON_TYPE_ONE){
            actImgAnimator(false, type_one_img);
        }else if(clickPosition == CLICK_ON_TYPE_TWO){
            actImgAnimator(false, type_two_img);
        }else if(clickPosition == CLICK_ON_TYPE_THREE){
            actImgAnimator(false, type_three_img);
        }
    }

    /**
     * 展示或隐藏视图
     *
     * @param visibility 可见度
     * @param resId      动画资源文件
     */
    private void showOrHintView(int visibility, int resId) {
        // Keeps the static MainActivity.isFilterLayoutShowing flag in step with the panel's
        // visibility, then plays the given enter or exit animation.
        filterView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            MainActivity.isFilterLayoutShowing = true;
        } else {
            MainActivity.isFilterLayoutShowing = false;
        }
        Animation animation = AnimationUtils.loadAnimation(context, resId);//获取动画对象
        filterView.startAnimation(animation);
    }

    /**
     * @param isClick  是否点击这个控件按钮
     * @param imgStart 图片对象源文件
     */
    private void actImgAnimator(boolean isClick, ImageView imgStart) {
        // Each rotation starts from a fixed angle: 0 to 180 on open and 180 to 360 on close. Since
        // 360 looks the same as 0, each open starts from the resting arrow. The background
        // drawable is swapped as the animation starts.
        if (isClick) {
            ObjectAnimator.ofFloat(imgStart, "rotation", 0F, 180F).setDuration(durationRotate).start();
            imgStart.setBackgroundResource(R.drawable.down_arrow_red);
        } else {
            ObjectAnimator.ofFloat(imgStart, "rotation", 180F, 360F).setDuration(durationRotate).start();
            imgStart.setBackgroundResource(R.drawable.down_arrow_grey);
        }
    }

    public void hintView(){
        // Hides the panel at once, with no exit animation, and resets the labels and arrow; it
        // does nothing if the panel is already gone.
        if(filterView.getVisibility() == VISIBLE){
            filterView.setVisibility(GONE);
            MainActivity.isFilterLayoutShowing = false;
            switchImgToActAnimator();
        }
    }

    public interface OnFilterItemClickListener{
        /**
         * position is the column, from 1 to 3 once a header has been opened, and itemPosition is
         * the row index in that column's list.
         */
        public void onFilterItemClick(int position,int itemPosition);
    }
}
