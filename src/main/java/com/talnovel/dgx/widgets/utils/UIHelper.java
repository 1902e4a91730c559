/*
 * Shared screen helpers: a tip text with a tappable service phone number, and a check of the
 * user's security setup that sends them to the first missing step through AlertDialogUtil.confirm.
 * There is also a transaction-password dialog built on AlertDialogUtil.createInputDialog, and a
 * helper that sizes a ListView to the total height of its rows. Every helper is static and works
 * on the views or activity passed in, and results come back through the two listener interfaces.
 */
package com.talnovel.dgx.widgets.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.mine.setting.auth.PhoneAuthActivity;
import com.talnovel.dgx.ui.mine.setting.auth.RealNameAuthActivity;
import com.talnovel.dgx.ui.mine.setting.auth.TradePwdAuthActivity;

/**
 * 界面相关的公共操作
 */
public class UIHelper {

    private UIHelper() {
    }

    /**
     * 在提示文字中显示客服电话，电话号码可点击拨打。
     * 文字中有 %s 时电话替换到该处，否则接在文字后面
     */
    public static void setServerPhone(final Activity activity, TextView textView, final String serverPhone, String text) {
        if (textView == null) {
            return;
        }
        // A null phone or text becomes empty so the span bounds below are computed from real
        // strings.
        String phone = serverPhone == null ? "" : serverPhone;
        String tip = text == null ? "" : text;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start;
        // Only the first %s is replaced. Text "Call %s today" with phone "400-000-0000" gives
        // start 5 and a span from 5 to 17; without %s, "Hotline: " gives start 9.
        int placeholder = tip.indexOf("%s");
        if (placeholder >= 0) {
            builder.append(tip, 0, placeholder);
            start = builder.length();
            builder.append(phone);
            // Skips the two placeholder characters and appends the rest of the text.
            builder.append(tip, placeholder + 2, tip.length());
        } else {
            builder.append(tip);
            start = builder.length();
            builder.append(phone);
        }
        // The colour is read through activity, so activity must be non-null here.
        final int phoneColor = ContextCompat.getColor(activity, R.color.main_color);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Dashes and spaces are dropped, e.g. "400-000-0000" dials 4000000000. ACTION_DIAL
                // only fills in the dialer.
                String number = serverPhone == null ? "" : serverPhone.replace("-", "").replace(" ", "");
                if (number.length() == 0) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // No dialer on the device.
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(phoneColor);
                ds.setUnderlineText(false);
            }
        }, start, start + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        // LinkMovementMethod passes taps to the ClickableSpan, and the transparent highlight hides
        // the press colour.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 检查安全信息：绑定手机、实名认证、交易密码都已完成时回调 true；
     * 否则提示去完成缺少的那一项并回调 false
     */
    public static void checkSafeInfo(final Activity activity, UserLoginInfo userLoginInfo, OnUiHelperCallBack callBack) {
        if (userLoginInfo == null) {
            if (callBack != null) {
                callBack.onCallBack(false);
            }
            return;
        }
        // The checks run in the order phone, real name, trade password, and only the first unmet
        // one is prompted. A status counts as done only when it equals "1", so null or any other
        // value leads to a prompt.
        if (!"1".equals(userLoginInfo.getMobileStatus())) {
            goToAuth(activity, "为了您的资金安全，请先绑定手机！", "去绑定", PhoneAuthActivity.class);
        } else if (!"1".equals(userLoginInfo.getUserStatus())) {
            goToAuth(activity, "为了您的资金安全，请先完成实名认证！", "去认证", RealNameAuthActivity.class);
        } else if (!"1".equals(userLoginInfo.getTranPasswordStatus())) {
            goToAuth(activity, "为了您的资金安全，请先设置交易密码！", "去设置", TradePwdAuthActivity.class);
        } else {
            if (callBack != null) {
                callBack.onCallBack(true);
            }
            return;
        }
        // Reached after any prompt: the callback gets false at once while the dialog is still
        // open, not after the user answers.
        if (callBack != null) {
            callBack.onCallBack(false);
        }
    }

    private static void goToAuth(final Activity activity, String message, String okText, final Class<?> target) {
        // Tapping OK opens the target activity; cancel only closes the dialog.
        AlertDialogUtil.confirm(activity, message, okText, "取消", new AlertDialogUtil.ConfirmListener() {
            @Override
            public void onOkClick() {
                activity.startActivity(new Intent(activity, target));
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * 输入交易密码的对话框。密码不为空时关闭对话框并回调（密码原文，未加密）
     *
     * @param okText 确定按钮文字
     */
    public static void showPayPwdEditDialog(final Activity activity, String okText, final OnDealPwdOkListener listener) {
        // No hint and no cancel text; input is masked, and an empty okText falls back to the
        // default in setTwoButtons.
        final AlertDialog dialog = AlertDialogUtil.createInputDialog(activity, "请输入交易密码", null,
                true, okText, null);
        Window window = dialog.getWindow();
        // Nothing is wired when the activity was finishing and the dialog was never shown.
        if (!dialog.isShowing() || window == null) {
            return;
        }
        final EditText editText = window.findViewById(R.id.content);
        // Only the OK handler is replaced; cancel keeps the dismiss-only handler from
        // createInputDialog and sends no callback.
        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so an entry of only spaces counts as empty.
                String pwd = editText.getText().toString().trim();
                // An empty entry keeps the dialog open.
                if (pwd.length() == 0) {
                    ToastUtil.show("请输入交易密码");
                    return;
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onDealPwdOk(pwd);
                }
            }
        });
        // Only the buttons close it, as in the goods detail password dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 把 ListView（放在 ScrollView 中时）的高度设为全部条目的高度之和
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before layout the width is 0 or less, and rows are then measured with an unspecified
        // width.
        int listWidth = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = listWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each row is created fresh, with no recycled view, and then measured at its natural
            // height.
            View item = adapter.getView(i, null, listView);
            // Rows inflated without a parent have no layout params, so a full-width,
            // content-height set is supplied before measuring.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Without layout params there is nothing to resize, and the measured total is dropped.
        if (params == null) {
            return;
        }
        // For example, 3 rows of 50 px with 2 px dividers and no padding give 150 + 2 × 2 = 154;
        // an empty adapter gives only the padding.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * Receives the trimmed, non-empty password after the dialog has closed.
     */
    public interface OnDealPwdOkListener {
        void onDealPwdOk(String pwd);
    }

    /**
     * isSafe is true only when all three checks pass.
     */
    public interface OnUiHelperCallBack {
        void onCallBack(boolean isSafe);
    }
}
