/*
 * Builds and shows app-styled dialogs. Each public method creates an AlertDialog and calls
 * showContent, which shows it and swaps in R.layout.alert_dialog_layout; the method then fills the
 * title, message and buttons in that window. Views exist only after show, so every filler works on
 * the window that showContent returns; a null window means the activity was finishing, and the
 * dialog is left unshown. setOneButton and setTwoButtons wire buttons that dismiss first and then
 * call the listener. createInputDialog swaps the message view for an EditText and is shared with
 * UIHelper's password dialog, whose caller then replaces the button handlers.
 */
package com.talnovel.dgx.widgets.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;

import java.util.List;

/**
 * 提示框工具：单按钮提示、双按钮确认、多行文字提示、输入框
 * （布局 R.layout.alert_dialog_layout）
 */
public class AlertDialogUtil {

    /**
     * Button texts used when okText or cancelText is null or empty, as tested with
     * TextUtils.isEmpty.
     */
    private static final String DEFAULT_OK = "确定";
    private static final String DEFAULT_CANCEL = "取消";

    private AlertDialogUtil() {
    }

    /**
     * 只有“确定”按钮的提示框，点击后关闭
     */
    public static Dialog alert(Context context, String message) {
        // With a null listener the OK button only closes the dialog.
        return alert(context, message, null);
    }

    /**
     * 只有“确定”按钮的提示框，点击后关闭并回调 {@link AlertListener#doConfirm()}。
     * 按返回键关闭时不回调
     */
    public static Dialog alert(Context context, String message, AlertListener listener) {
        // The dialog is returned even when showContent found a finishing activity; in that case it
        // was never shown and has no content.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = showContent(context, dialog);
        if (window != null) {
            setTitle(window, null);
            setMessage(window, message, true);
            // A null okText falls back to DEFAULT_OK, and the cancel button and divider are
            // hidden.
            setOneButton(window, dialog, null, listener);
        }
        return dialog;
    }

    /**
     * “确定”“取消”两个按钮的确认框
     */
    public static Dialog confirm(Context context, String message, ConfirmListener listener) {
        // Null button texts make setTwoButtons use the defaults.
        return confirm(context, message, null, null, listener);
    }

    /**
     * 两个按钮的确认框，按钮文字为空时用“确定”“取消”。
     * 点击按钮后关闭并回调；按返回键关闭时不回调
     */
    public static Dialog confirm(Context context, String message, String okText, String cancelText,
                                 ConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = showContent(context, dialog);
        if (window != null) {
            setTitle(window, null);
            setMessage(window, message, true);
            setTwoButtons(window, dialog, okText, cancelText, listener);
        }
        return dialog;
    }

    /**
     * 多行文字的提示框（每项一行，左对齐），一个按钮
     *
     * @param okText 按钮文字，为空时“确定”
     * @param title  标题，为空时不显示
     */
    public static void alertWithMultipeText(Context context, List<String> lines, String okText, String title,
                                            AlertListener listener) {
        // Title, message and buttons are filled only when a window came back; on a finishing
        // activity nothing is shown.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = showContent(context, dialog);
        if (window != null) {
            setTitle(window, title);
            // The lines are joined with newlines and aligned to the start instead of centred, so
            // ["a", "b"] shows as two rows.
            setMessage(window, joinLines(lines), false);
            setOneButton(window, dialog, okText, listener);
        }
    }

    /**
     * 多行文字的确认框（每项一行，左对齐），两个按钮
     *
     * @param okText     确定按钮文字，为空时“确定”
     * @param title      标题，为空时不显示
     * @param cancelText 取消按钮文字，为空时“取消”
     */
    public static void alertWithMultipeText(Context context, List<String> lines, String okText, String title,
                                            String cancelText, ConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = showContent(context, dialog);
        if (window != null) {
            setTitle(window, title);
            setMessage(window, joinLines(lines), false);
            setTwoButtons(window, dialog, okText, cancelText, listener);
        }
    }

    /**
     * 带一个输入框的对话框，点击“确定”后关闭并把输入框交给
     * {@link PromptListener#onOkClick(EditText)}
     *
     * @param title      标题
     * @param hint       输入框提示，可为空
     * @param isPassword 是否按密码方式输入
     */
    public static void promptOne(Activity activity, String title, String hint, boolean isPassword,
                                 final PromptListener listener) {
        // okText and cancelText are null, so the buttons show the defaults.
        final AlertDialog dialog = createInputDialog(activity, title, hint, isPassword, null, null);
        Window window = dialog.getWindow();
        // On a finishing activity createInputDialog returns a dialog that was never shown and has
        // none of the layout's views, so there are no buttons to wire.
        if (!dialog.isShowing() || window == null) {
            return;
        }
        final EditText editText = window.findViewById(R.id.content);
        // This replaces the dismiss-only handler set in createInputDialog. The dialog is dismissed
        // before the listener gets the EditText.
        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOkClick(editText);
                }
            }
        });
        // The cancel handler is replaced as well so that onCancelClick runs; closing with the back
        // key calls neither method.
        window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
    }

    /**
     * Shows a two-button dialog whose message is replaced by an EditText (id R.id.content). The
     * caller sets the button handlers; before that both buttons only close the dialog. The dialog
     * is not shown (and has no views) when the activity is finishing.
     */
    static AlertDialog createInputDialog(Context context, String title, String hint, boolean isPassword,
                                         String okText, String cancelText) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = showContent(context, dialog);
        if (window == null) {
            return dialog;
        }
        setTitle(window, title);
        // The layout's message TextView is a placeholder; the EditText takes over its position and
        // layout params.
        TextView content = window.findViewById(R.id.content);
        ViewGroup parent = (ViewGroup) content.getParent();
        // The index is kept so the EditText goes back into the same slot among its siblings.
        int index = parent.indexOfChild(content);
        // The removed view's params object is reused for the EditText and widened to fill the row,
        // so the field is not sized to an empty message.
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parent.removeViewAt(index);

        EditText editText = new EditText(window.getContext());
        // Same id, so layout rules that refer to the message still hold.
        editText.setId(R.id.content);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        // TYPE_TEXT_VARIATION_PASSWORD is combined with TYPE_CLASS_TEXT so the typed characters
        // are masked.
        editText.setInputType(isPassword
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        parent.addView(editText, index, lp);

        // A null listener leaves both buttons only dismissing; promptOne and UIHelper overwrite
        // the handlers after this returns.
        setTwoButtons(window, dialog, okText, cancelText, null);
        // AlertDialog blocks the soft keyboard when it has no input field of its own.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the soft keyboard when the window opens, and the focus request directs typing
        // into the EditText.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText.requestFocus();
        return dialog;
    }

    /**
     * Shows the dialog and puts the app's layout in its window. Returns null, leaving the dialog
     * unshown, when the activity behind the context is finishing or destroyed.
     */
    private static Window showContent(Context context, AlertDialog dialog) {
        Activity activity = findActivity(context);
        // A context that is not an Activity, such as the application context, makes findActivity
        // return null, and the dialog is shown anyway.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return null;
        }
        // Shown first: AlertDialog installs its own content on show, which would replace ours.
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        // This replaces AlertDialog's own views, so every later findViewById looks in the app
        // layout.
        window.setContentView(R.layout.alert_dialog_layout);
        // Clears the default window background so that only the layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return window;
    }

    /**
     * Unwraps ContextWrapper layers, for example a theme wrapper around an activity, until an
     * Activity is found. Returns null when the chain ends in a context that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A null or empty title hides the title row; a layout without title_tv is left unchanged.
     */
    private static void setTitle(Window window, String title) {
        TextView titleTv = window.findViewById(R.id.title_tv);
        if (titleTv == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null message shows as empty text. center is true for single-message dialogs; multi-line
     * dialogs align to the start and centre vertically.
     */
    private static void setMessage(Window window, String message, boolean center) {
        TextView content = window.findViewById(R.id.content);
        content.setText(message == null ? "" : message);
        content.setGravity(center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    /**
     * A newline goes only between entries: ["a", "b"] gives "a\nb", an empty or null list gives
     * "", and a null entry is appended as the text null.
     */
    private static String joinLines(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        if (lines != null) {
            for (String line : lines) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * Wires the OK button to dismiss and then call doConfirm, and hides the cancel button and
     * divider when the layout has them.
     */
    private static void setOneButton(Window window, final Dialog dialog, String okText,
                                     final AlertListener listener) {
        TextView okBtn = window.findViewById(R.id.btn_ok);
        okBtn.setText(TextUtils.isEmpty(okText) ? DEFAULT_OK : okText);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.doConfirm();
                }
            }
        });
        View cancelBtn = window.findViewById(R.id.btn_cancel);
        if (cancelBtn != null) {
            cancelBtn.setVisibility(View.GONE);
        }
        View line = window.findViewById(R.id.line_between_confirm_cancel);
        if (line != null) {
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons dismiss before calling the listener, so a listener that opens another screen
     * runs with the dialog already closed.
     */
    private static void setTwoButtons(Window window, final Dialog dialog, String okText, String cancelText,
                                      final ConfirmListener listener) {
        TextView okBtn = window.findViewById(R.id.btn_ok);
        okBtn.setText(TextUtils.isEmpty(okText) ? DEFAULT_OK : okText);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        });
        TextView cancelBtn = window.findViewById(R.id.btn_cancel);
        // Visibility is set explicitly so the result does not depend on the layout's default or on
        // setOneButton.
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText(TextUtils.isEmpty(cancelText) ? DEFAULT_CANCEL : cancelText);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        View line = window.findViewById(R.id.line_between_confirm_cancel);
        if (line != null) {
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * doConfirm is called after the single button has dismissed the dialog.
     */
    public interface AlertListener {
        void doConfirm();
    }

    /**
     * Each method runs after the matching button has dismissed the dialog.
     */
    public interface ConfirmListener {
        void onOkClick();

        void onCancelClick();
    }

    /**
     * onOkClick receives the field itself, so the callee reads its text after the dialog has
     * closed.
     */
    public interface PromptListener {
        void onOkClick(EditText editText);

        void onCancelClick();
    }
}
