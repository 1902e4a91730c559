/*
 * Fills the two views of a project row into a ProjectListNewAdapter.ViewHolder by id, and sets
 * them back to null on unbind. A second unbind throws IllegalStateException because target is
 * already null by then.
 */
package com.talnovel.dgx.ui_new.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;

public class ProjectListNewAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ProjectListNewAdapter.ViewHolder target;

    @UiThread
    public ProjectListNewAdapter$ViewHolder_ViewBinding(ProjectListNewAdapter.ViewHolder source, View view) {
        this.target = source;

        source.projectImg = Utils.findRequiredViewAsType(view, R.id.projectImg, "field 'projectImg'", ImageView.class);
        source.projectNameTv = Utils.findRequiredViewAsType(view, R.id.projectNameTv, "field 'projectNameTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProjectListNewAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.projectImg = null;
            target.projectNameTv = null;
        }
    }
}
