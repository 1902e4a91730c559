package com.talnovel.dgx.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talnovel.dgx.R;

/**
 * This is empty view
 */

public class EmptyView extends RelativeLayout {

    /**
     * Both views come from R.layout.layout_empty_view and are set only in initView, which every
     * constructor calls, so the setters never see null fields.
     */
    private ImageView   emptyImg;
    private TextView    emptyDesTv;

    public EmptyView(Context context) {
        super(context);
        initView(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read by index, so 0 must stay the image and 1 the text in the EmptyView
        // styleable. Attributes that are absent return null, and the layout's own image and text
        // then stay.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView);
        String des = array.getString(1);
        Drawable img = array.getDrawable(0);
        // The array is recycled here, after the values are read and before inflating. Reading from
        // it after this point is not allowed.
        array.recycle();
        // With attachToRoot true, the inflated children are added to this view, and the returned
        // view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this, true);
        //initialize the view
        emptyImg = (ImageView) view.findViewById(R.id.empty_img);
        emptyDesTv = (TextView) view.findViewById(R.id.empty_des_tv);
        if (des != null) {
            emptyDesTv.setText(des);
        }

        //This is set empty or error image;
        if (img != null) {
            emptyImg.setImageDrawable(img);
        }
    }

    /**
     * Set the default image for the empty view
     */
    public EmptyView setEmptyImage(@DrawableRes int imgResourceId) {
        // If the id cannot be loaded, the failure is printed and ignored and the current image
        // stays.
        try {
            emptyImg.setImageResource(imgResourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Set the default image for the empty view
     */
    public EmptyView setEmptyImage(@NonNull Bitmap bitmap) {
        emptyImg.setImageBitmap(bitmap);
        return this;
    }

    /**
     * Set the default text for the empty view
     */
    public EmptyView setEmptyText(@NonNull String text) {
        emptyDesTv.setText(text);
        return this;
    }

    /**
     * Set the default "No data" text of the background drawable
     */
    public EmptyView setTextBackDrawable(@DrawableRes int drawable) {
        emptyDesTv.setBackgroundResource(drawable);
        return this;
    }

    /**
     * Set the default "No data" text background drawable
     */
    @SuppressWarnings("deprecation")
    public EmptyView setTextBackDrawable(@NonNull Drawable drawable) {
        emptyDesTv.setBackground(drawable);
        return this;
    }

    /**
     * Set the default "No data" text font color
     */
    public EmptyView setEmptyTextColor(@ColorRes int colorResourceId) {
        try {
            // If the color id cannot be resolved, the error is printed and the old color stays.
            emptyDesTv.setTextColor(ContextCompat.getColor(getContext(), colorResourceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Set the default "No data" text font size, in dp
     */
    public EmptyView setEmptyTextSize(int fontSize) {
        // The size is in dp, so it follows screen density but not the user's font scale. For
        // example, 14 means 14dp.
        emptyDesTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        return this;
    }

    public EmptyView setOnTextClickListener(OnClickListener listener){
        emptyDesTv.setOnClickListener(listener);
        return this;
    }
}
