/*
 * Builds a title bar by inflating a layout into this RelativeLayout and setting up its title text
 * and back icon from XML attributes read once at construction. Unless it is hidden, the back icon
 * calls onBackPressed on the hosting Activity. When fit-system-window is set, a posted task adds
 * the status bar height, capped by a maximum, to the top padding and the height. The public
 * setters afterwards only change the title view kept in mTvTitle.
 */
package com.talnovel.dgx.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.talnovel.dgx.R;

/**
 * 通用标题
 */

public class BaseAppBarLayout extends RelativeLayout {

    /**
     * Set during construction, because all constructors funnel into initView, so the setters below
     * can use it without a null check.
     */
    private TextView mTvTitle;

    public BaseAppBarLayout(Context context) {
        this(context, null);
    }

    public BaseAppBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        //获取自定义属性和默认值
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BaseAppBarLayout);
        // Attributes are read by styleable index, and each getter's second argument is the default
        // used when the attribute is absent from the XML.
        String title = ta.getString(8);
        int titleColor = ta.getColor(6, Color.WHITE);
        int backImageResId = ta.getResourceId(3, R.drawable.left_arrow);
        boolean fitSystemWindow = ta.getBoolean(5, false);
        // The default of Integer.MAX_VALUE makes the later Math.min keep the real status bar
        // height when no cap is given.
        int statusBarMaxHeight = ta.getDimensionPixelSize(4, Integer.MAX_VALUE);
        // The value -1 marks "not set", so the layout's own text size is kept unless a size
        // attribute is present.
        int titleSize = ta.getDimensionPixelSize(7, -1);
        Drawable titleDrawableRight = ta.getDrawable(1);
        float titleDrawablePadding = ta.getDimension(0, 0f);
        boolean isHideBack = ta.getBoolean(2, false);
        // All values are copied into locals before recycling, because the TypedArray must not be
        // used after recycle.
        ta.recycle();

        //加载布局和动作监听
        View conentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_appbar, this);
        // Inflating with this view as the root attaches the layout's children directly, so both
        // findViewById calls search inside this bar.
        mTvTitle = conentView.findViewById(R.id.tv_title);
        if (titleSize != -1) {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        mTvTitle.setText(title);
        mTvTitle.setTextColor(titleColor);
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, titleDrawableRight, null);
        mTvTitle.setCompoundDrawablePadding((int) titleDrawablePadding);
        ImageView mIvBack = findViewById(R.id.iv_back);
        if (isHideBack) {
            mIvBack.setVisibility(GONE);
        } else {
            mIvBack.setVisibility(VISIBLE);
            mIvBack.setImageResource(backImageResId);
            // The listener is installed only for an Activity context; under any other context the
            // visible back icon does nothing when clicked.
            if (getContext() instanceof Activity) {
                mIvBack.setOnClickListener(v -> {
                    if (getContext() != null) {
                        ((Activity) getContext()).onBackPressed();
                    }
                });
            }
        }
        //处理全屏状态
        if (fitSystemWindow) {
            // Posted so it runs after the view is attached, when getLayoutParams returns the
            // parent's params instead of the null it can return inside the constructor.
            post(() -> {
                int statusBarHeight = BarUtils.getStatusBarHeight();
                // For example, with a 72 px status bar and a 60 px cap, 60 px is added; with no
                // cap the full 72 px is used.
                statusBarHeight = Math.min(statusBarHeight, statusBarMaxHeight);
                int paddingTop = getPaddingTop() + statusBarHeight;
                setPadding(getPaddingLeft(), paddingTop,
                        getPaddingRight(), getPaddingBottom());
                ViewGroup.LayoutParams lp = getLayoutParams();
                // For example, a 144 px tall bar becomes 216 px with a 72 px status bar, so the
                // content keeps its height below the padding.
                lp.height += statusBarHeight;
                setLayoutParams(lp);
            });
        }
    }

    public void setTitleRightDrawableRes(@DrawableRes int resId) {
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), resId), null);
    }

    public void setTitle(CharSequence title) {
        // A null title is ignored, so the current text stays instead of being cleared.
        if (title != null) {
            mTvTitle.setText(title);
        }
    }

    public void setTitleTextColor(@ColorInt int color) {
        mTvTitle.setTextColor(color);
    }

    public void setOnTitleClickListener(OnClickListener l) {
        mTvTitle.setOnClickListener(l);
    }
}
