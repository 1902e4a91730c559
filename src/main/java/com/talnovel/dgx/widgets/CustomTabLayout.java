/*
 * Extends the Material TabLayout so that each tab is a custom vertical view: a title TextView
 * above a thin ImageView that serves as an underline indicator. Colours, sizes and layout flags
 * are set through chainable setters, then setData builds one tab per string and attaches a private
 * listener. That listener restyles the text and the indicator as tabs gain or lose selection,
 * optionally animates the indicator, and forwards the position to an optional
 * OnCustomTabChangeListener. Sizes and colours are read again on every selection change, but the
 * layout flag is read only while tabs are built.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.tabs.TabLayout;
import com.talnovel.dgx.R;
import com.talnovel.dgx.widgets.listener.OnTabSelectedListenerImpl;

import java.util.List;

/**
 * Des: 导航
 */

public class CustomTabLayout extends TabLayout {

    /**
     * 选中时的字体大小
     */
    private int selectedTabTextSize = 14;
    /**
     * 未选中时的字体大小
     */
    private int unselectedTabTextSize = 14;
    /**
     * 选择时的颜色
     */
    private int selectedColor = 0x00FFFFFF;
    /**
     * 未选择时的颜色
     */
    private int unSelectedColor = 0x00FFFFFF;
    /**
     * 是否是每个的文字都是占满1个的形式,默认会随着文字长度变化
     */
    private boolean isTextViewWeightOne = false;
    /**
     * When true, a newly selected tab's indicator grows from half width to full width over 500 ms.
     */
    private boolean isDoAnimOnSelect=true;
    /**
     * ImageView是否全屏填充
     */
    private boolean isImageFitWidth = true;

    private Context mContext;

    /**
     * Optional outside callback; while it is null, selection changes only restyle the tabs.
     */
    private OnCustomTabChangeListener mCustomTabChangeListener;

    public void setCustomTabChangeListener(OnCustomTabChangeListener customTabChangeListener) {
        this.mCustomTabChangeListener = customTabChangeListener;
    }

    public CustomTabLayout(Context context) {
        super(context);
        mContext = context;
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Interpreted as dp, because every text size here is applied with COMPLEX_UNIT_DIP.
     */
    public CustomTabLayout setSelectedTabTextSize(int selectedTabTextSize) {
        this.selectedTabTextSize = selectedTabTextSize;
        return this;
    }

    public CustomTabLayout setUnselectedTabTextSize(int unselectedTabTextSize) {
        this.unselectedTabTextSize = unselectedTabTextSize;
        return this;
    }

    /**
     * Resolves the colour resource immediately. The default colours have zero alpha, so the text
     * stays invisible until these colour setters are called.
     */
    public CustomTabLayout setSelectedTextColor(@ColorRes int colorId) {
        if (mContext != null) {
            this.selectedColor = ContextCompat.getColor(mContext,colorId);
        }
        return this;
    }

    public CustomTabLayout setUnSelectedTextColor(@ColorRes int colorId) {
        if (mContext != null) {
            this.unSelectedColor = ContextCompat.getColor(mContext,colorId);
        }
        return this;
    }

    /**
     * Only setData reads this flag, so it has to be set before the tabs are built to take effect.
     */
    public CustomTabLayout setTextViewWeightOne(boolean isTextViewWeightOne) {
        getTabCount();
        this.isTextViewWeightOne = isTextViewWeightOne;
        return this;
    }

    public void setDoAnimOnSelect(boolean doAnimOnSelect) {
        isDoAnimOnSelect = doAnimOnSelect;
    }

    public void setImageFitWidth(boolean imageFitWidth) {
        isImageFitWidth = imageFitWidth;
    }


    /**
     * Appends one tab per string in list order, with the TextView at child index 0 and the
     * indicator at index 1; the selection listener depends on that order.
     */
    public CustomTabLayout setData(List<String> tabStringNames) {
        for (int i = 0; i < tabStringNames.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // In weight mode the container fills the tab's height and the text takes all spare
            // space through weight 1, which pushes the indicator to the bottom.
            if (isTextViewWeightOne) {
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            TextView textView = new TextView(getContext());
            textView.setText(tabStringNames.get(i));
            textView.setMaxLines(1);
            textView.setPadding(0, 0, 0, SizeUtils.dp2px(2));
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Only a tab added while the layout is still empty gets the selected style up front,
            // since TabLayout selects that first tab before the listener below is attached.
            textView.setTextColor(getTabCount() == 0 ? selectedColor : unSelectedColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTabCount() == 0 ? selectedTabTextSize : unselectedTabTextSize);

            ImageView indicator = new ImageView(mContext);
            // The indicator width comes from measuring the text at the size just applied, so it
            // stays fixed in pixels when the text size later changes on selection.
            indicator.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.getMeasuredWidth(textView), SizeUtils.dp2px(2)));
            indicator.setBackgroundColor(getColor(getTabCount() == 0 ? R.color.main_color : R.color.transparent));
            if (isTextViewWeightOne) {//权重设置占满这里还是要添加个权重参数
                linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            } else {
                linearLayout.addView(textView);
            }
            linearLayout.addView(indicator);
            addTab(newTab().setCustomView(linearLayout));
        }
        // The listener is attached after the loop, so building the tabs fires no restyling and no
        // outside callback.
        addOnTabSelectedListener(mOnTabSelectedListener);
        return this;
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it against the stored context.
     */
    private int getColor(@ColorRes int colorId){
        return ContextCompat.getColor(mContext,colorId);
    }


    public interface OnCustomTabChangeListener {
        void onTabSelected(TabLayout.Tab tab, int position);
    }

    /**
     * Selection and deselection are handled as a pair, so exactly one tab shows the selected size,
     * colour and visible indicator.
     */
    private OnTabSelectedListener mOnTabSelectedListener = new OnTabSelectedListenerImpl() {

        @Override
        public void onTabSelected(Tab tab) {
            LinearLayout linearLayout = (LinearLayout) tab.getCustomView();
            // A tab without a custom view, such as one added by other code, is skipped.
            if (linearLayout == null) return;
            final TextView textView = (TextView) linearLayout.getChildAt(0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedTabTextSize);
            textView.setTextColor(selectedColor);
            final ImageView indicator = (ImageView) linearLayout.getChildAt(1);
            indicator.setBackgroundColor(getColor(R.color.main_color));
            // The scale is reset to 0.5 first, so the animation always runs from half width to
            // full width, even if an earlier animation was cut short.
            if (isDoAnimOnSelect) {
                indicator.setScaleX(0.5f);
                indicator.animate().scaleX(1).setDuration(500).start();
            }
            // The outside listener is called only after the tab has been restyled, so it sees the
            // new state.
            final int position = tab.getPosition();
            if (mCustomTabChangeListener != null) {
                mCustomTabChangeListener.onTabSelected(tab, position);
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {
            LinearLayout linearLayout = (LinearLayout) tab.getCustomView();
            if (linearLayout == null) return;
            final TextView textView = (TextView) linearLayout.getChildAt(0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unselectedTabTextSize);
            textView.setTextColor(unSelectedColor);
            final ImageView indicator = (ImageView) linearLayout.getChildAt(1);
            // Turning the indicator transparent hides it while the view keeps its space, so the
            // tab height does not change.
            indicator.setBackgroundColor(getColor(R.color.transparent));
        }
    };
}
