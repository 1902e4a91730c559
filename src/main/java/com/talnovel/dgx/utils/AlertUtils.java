/*
 * Builds and shows a custom alert dialog from settings collected in a fluent Builder. A caller
 * chains Builder setters and then calls show, which creates a stateless AlertUtils. That object
 * shows an AlertDialog and fills its window's title, message and buttons from the builder's
 * fields. Each button click runs its optional listener and then dismisses the dialog. With no
 * setters called, the message is centered, only the confirm button shows, and the dialog can be
 * cancelled.
 */
package com.talnovel.dgx.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.talnovel.dgx.R;

/**
 * <pre>
 *     desc   : 自定义App的AlertDialog工具类
 * </pre>
 */
public final class AlertUtils {
    private AlertUtils() {
    }

    private AlertDialog showDialog(Context context, @NonNull Builder builder) {
        View alertDialogLayout = View.inflate(context, R.layout.alert_dialog_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(alertDialogLayout);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.alert_dialog_layout);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setViewData(window, builder, dialog);
        }
        // One flag controls both the back key and touches on the dim area outside the dialog.
        dialog.setCancelable(builder.canCancelable);
        dialog.setCanceledOnTouchOutside(builder.canCancelable);
        return dialog;
    }

    private void setViewData(Window window, @NonNull Builder builder, AlertDialog dialog) {
        //标题
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = window.findViewById(R.id.title_tv);
            title.setVisibility(View.VISIBLE);
            title.setText(builder.title);
        }
        //提示信息
        TextView tipContent = window.findViewById(R.id.content);
        tipContent.setText(builder.tipContent);
        // Centering is on by default; passing false keeps the gravity from the layout rather than
        // forcing a different one.
        if (builder.isCenter) {
            tipContent.setGravity(Gravity.CENTER);
        }
        // Zero means no color was set, because real resource ids are nonzero; in that case the
        // layout's text color stays.
        if (0 != builder.contentColor) {
            tipContent.setTextColor(getColor(window, builder.contentColor));
        }
        //确认按钮
        TextView confirmBtn = window.findViewById(R.id.btn_ok);
        // A null or empty label keeps the button text from the layout.
        if (!TextUtils.isEmpty(builder.confirmStr)) {
            confirmBtn.setText(builder.confirmStr);
        }
        if (0 != builder.confirmTextColor) {
            confirmBtn.setTextColor(getColor(window, builder.confirmTextColor));
        }
        // The listener field is read at click time, not at show time, so a listener set on the
        // builder after show still fires. A null listener just dismisses.
        confirmBtn.setOnClickListener(v -> {
            if (null != builder.onConfirmListener)
                builder.onConfirmListener.onConfirm();
            dialog.dismiss();
        });
        //取消按钮
        TextView cancelBtn = window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(builder.cancelStr)) {
            cancelBtn.setText(builder.cancelStr);
        }
        if (0 != builder.cancelTextColor) {
            cancelBtn.setTextColor(getColor(window, builder.cancelTextColor));
        }
        cancelBtn.setOnClickListener(v -> {
            if (null != builder.onCancelListener)
                builder.onCancelListener.onCancel();
            dialog.dismiss();
        });

        // isShowOne defaults to true, so the cancel button and its divider stay hidden unless
        // isShowOne(false) is called.
        if (builder.isShowOne) {
            cancelBtn.setVisibility(View.GONE);
            window.findViewById(R.id.line_between_confirm_cancel).setVisibility(View.GONE);
        }
    }

    /**
     * Turns a color resource id into an ARGB int, using the window's context.
     */
    private int getColor(Window window, @ColorRes int resId) {
        return ContextCompat.getColor(window.getContext(), resId);
    }


    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * The fields are package-private and are read directly by setViewData, both while building the
     * dialog and later inside the click lambdas.
     */
    public static class Builder {
        //标题
        String title;
        //文本内容居中
        boolean isCenter = true;
        //确认、取消按钮文本
        String confirmStr, cancelStr;
        //文本颜色、确认文本颜色、取消文本颜色
        int contentColor, confirmTextColor, cancelTextColor;
        //是否只显示确定按钮,默认显示一个按钮
        boolean isShowOne = true;
        //提示文字内容
        String tipContent;
        //取消按钮回调
        OnCancelListener onCancelListener;
        //确定按钮回调
        OnConfirmListener onConfirmListener;
        //点击返回键,遮盖层是否可以取消
        boolean canCancelable = true;

        /**
         * This is the only way to get a Builder, because the constructor is private.
         */
        public static Builder getInstance() {
            return new Builder();
        }

        private Builder() {
        }

        /**
         * @param center 文字是否居于中间
         */
        public Builder setCenter(boolean center) {
            isCenter = center;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param confirmStr 确定按钮文本
         */
        public Builder setConfirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        /**
         * @param cancelStr 取消按钮文本
         */
        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        /**
         * @param contentColor 提示文本颜色
         */
        public Builder setContentColor(@ColorRes int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        /**
         * @param confirmTextColor 确定按钮文本颜色
         */
        public Builder confirmTextColor(@ColorRes int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        /**
         * @param cancelTextColor 取消按钮文本颜色
         */
        public Builder cancelTextColor(@ColorRes int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        /**
         * @param isShowOne 只显示一个按钮，默认显示确定按钮
         */
        public Builder isShowOne(boolean isShowOne) {
            this.isShowOne = isShowOne;
            return this;
        }

        /**
         * @param tipContent 提示内容
         */
        public Builder setTipContent(String tipContent) {
            this.tipContent = tipContent;
            return this;
        }

        /**
         * @param onCancelListener 取消按钮回调
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * @param onConfirmListener 确定按钮回调
         */
        public Builder setOnConfirmListener(OnConfirmListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        /**
         * @param canCancelable 点击返回键,遮盖层是否可以取消
         */
        public Builder setCanCancelable(boolean canCancelable) {
            this.canCancelable = canCancelable;
            return this;
        }

        /**
         * Every call shows a new dialog bound to this same builder, so one builder can show
         * several dialogs.
         */
        public void show(Context context) {
            build().showDialog(context, this);
        }

        /**
         * AlertUtils holds no fields, so a fresh instance for each show shares nothing between
         * dialogs.
         */
        private AlertUtils build() {
            return new AlertUtils();
        }
    }
}
