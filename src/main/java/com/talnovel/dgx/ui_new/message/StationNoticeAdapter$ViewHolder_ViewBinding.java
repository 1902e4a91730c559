/*
 * ButterKnife binding for a StationNoticeAdapter row. The constructor assigns the title and
 * summary TextViews and fails if either id is missing from the row layout; unbind nulls both.
 */
package com.talnovel.dgx.ui_new.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;

public class StationNoticeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StationNoticeAdapter.ViewHolder target;
    @UiThread
    public StationNoticeAdapter$ViewHolder_ViewBinding(StationNoticeAdapter.ViewHolder target, View source) {
        this.target = target;
        target.newsTitleTv = Utils.findRequiredViewAsType(source, R.id.newsTitleTv, "field 'newsTitleTv'", TextView.class);
        target.newsSummaryTv = Utils.findRequiredViewAsType(source, R.id.newsSummaryTv, "field 'newsSummaryTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StationNoticeAdapter.ViewHolder target = this.target;
        // Throws on a repeated unbind, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newsTitleTv = null;
        target.newsSummaryTv = null;
    }
}
