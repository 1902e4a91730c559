/*
 * ButterKnife binding for one MessageListAdapter row. The constructor fills the holder's icon,
 * type and content views from the row layout, and unbind nulls them again. Each lookup is
 * required, so a row layout missing any of these ids fails as soon as the holder is bound.
 */
package com.talnovel.dgx.ui_new.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;

public class MessageListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MessageListAdapter.ViewHolder target;
    @UiThread
    public MessageListAdapter$ViewHolder_ViewBinding(MessageListAdapter.ViewHolder target, View source) {
        this.target = target;
        target.messageIcon = Utils.findRequiredViewAsType(source, R.id.messageIcon, "field 'messageIcon'", ImageView.class);
        target.messageTypeTv = Utils.findRequiredViewAsType(source, R.id.messageTypeTv, "field 'messageTypeTv'", TextView.class);
        target.messageContentTv = Utils.findRequiredViewAsType(source, R.id.messageContentTv, "field 'messageContentTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageListAdapter.ViewHolder target = this.target;
        // A second unbind throws, because target was already set to null, rather than silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageIcon = null;
        target.messageTypeTv = null;
        target.messageContentTv = null;
    }
}
