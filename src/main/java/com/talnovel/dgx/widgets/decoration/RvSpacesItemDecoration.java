/*
 * An item decoration that gives every item the same fixed offsets on each side, set at
 * construction and never changed. The string constructor puts the whole space on one side chosen
 * by name, and the four-int constructor sets all four sides.
 */
package com.talnovel.dgx.widgets.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 条目间距
 */
public class RvSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    /**
     * 单方向间距
     *
     * @param mode  "top_decoration"、"bottom_decoration"、"left_decoration" 或 "right_decoration"，
     *              间距加在每个条目的这一侧
     * @param space 间距（px）
     */
    public RvSpacesItemDecoration(String mode, int space) {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // A null or unrecognised mode matches none of these branches, so all offsets stay 0.
        if ("top_decoration".equals(mode)) {
            top = space;
        } else if ("bottom_decoration".equals(mode)) {
            bottom = space;
        } else if ("left_decoration".equals(mode)) {
            left = space;
        } else if ("right_decoration".equals(mode)) {
            right = space;
        }
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    /**
     * 每个条目四周的间距（px）
     */
    public RvSpacesItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The offsets apply to every item, including the first and last, so the list edges get the
        // same space as the gaps between items.
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
