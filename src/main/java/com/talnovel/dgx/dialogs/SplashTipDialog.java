/*
 * Startup dialog that asks the user to accept the service agreement and privacy policy before
 * continuing. The Protocol passed to newInstance is read back in init, from the arguments or from
 * saved state, and saved again in onSaveInstanceState. init then fills the text with two tappable
 * titles built by getClickableSpan: one opens ProtocolActivity with that Protocol, and the other
 * opens a web page. OK calls the OnAgreeListener, Cancel finishes SplashActivity, and the dialog
 * cannot be dismissed any other way.
 */
package com.talnovel.dgx.dialogs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Protocol;
import com.talnovel.dgx.ui.SplashActivity;
import com.talnovel.dgx.ui.mine.setting.login.ProtocolActivity;
import com.talnovel.dgx.ui.web.CommonWebViewActivity;

public class SplashTipDialog extends BaseDialogFragment {
    /**
     * Set through setOnAgreeListener; if never set, tapping OK does nothing.
     */
    private OnAgreeListener mOnAgreeListener;
    @BindView(R.id.content) TextView tipContentTv;
    private Protocol protocol;
    /**
     * These bracketed titles are inserted into the tip text and then searched for in
     * getClickableSpan, so their text must match exactly in both places.
     */
    private String protocolTitle = "《服务协议》";
    private String protocolTitleTwo = "《隐私政策》";

    /**
     * The Protocol goes into the arguments under "protocol", so the framework keeps it when it
     * recreates the fragment.
     */
    public static SplashTipDialog newInstance(Protocol mProtocol) {
        SplashTipDialog dialog = new SplashTipDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("protocol", mProtocol);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns this so that it can be chained right after newInstance.
     */
    public SplashTipDialog setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.mOnAgreeListener = onAgreeListener;
        return this;
    }

    @Override
    protected int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash_tip_dialog_layout;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // With cancelable false, neither back nor a tap outside closes the dialog, so the user
        // must choose OK or Cancel.
        setCancelable(false);
        // 获取协议
        if (getArguments() != null) {
            protocol = (Protocol) getArguments().getSerializable("protocol");
        }
        // Saved state is only a fallback for when the arguments hold no protocol.
        if (protocol == null && savedInstanceState != null) {
            protocol = (Protocol) savedInstanceState.getSerializable("protocol");
        }
        // Without a protocol the text is left unset, because the first link needs the protocol to
        // open its page.
        if (protocol == null) {
            return;
        }

        // 设置温馨提示的内容
        String tip = "请您务必审慎阅读、充分理解隐私政策各条款，包括但不限于：为" +
                "了向您提供新闻资讯和商品购买......\n\n您可阅读" + protocolTitle + "和" +
                protocolTitleTwo + "了解详细信息，如您同意，请点击" +
                "“同意”开始接受我们的服务。";

        // ClickableSpan only reacts to taps when the TextView has LinkMovementMethod.
        tipContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipContentTv.setText(getClickableSpan(tip, protocolTitle, protocolTitleTwo));
        // 点击后背景不要变色
        tipContentTv.setHighlightColor(Color.TRANSPARENT);

        // 设置最大高度，超过屏幕高度的3/10时滚动
        int maxHeight = ScreenUtils.getScreenHeight() * 3 / 10;
        // Falls back to 200dp when the screen height comes back as zero or less.
        if (maxHeight <= 0) {
            maxHeight = SizeUtils.dp2px(200);
        }
        tipContentTv.setMaxHeight(maxHeight);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Runs before super so that the protocol is included in the state written out.
        outState.putSerializable("protocol", protocol);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mOnAgreeListener != null) {
                    mOnAgreeListener.onAgree();
                }
                break;

            // 点击了取消。认为用户不同意隐私政策。关闭启动页
            case R.id.btn_cancel:
                // Finishes SplashActivity through ActivityUtils and does not call dismiss here.
                ActivityUtils.finishActivity(SplashActivity.class);
                break;
        }
    }

    @Override
    protected void setLayoutParams(WindowManager.LayoutParams params) {
        super.setLayoutParams(params);
        // Example: a 1080 px wide screen at density 3 gives 1080 - 180 = 900 px, leaving 30dp on
        // each side.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
    }

    /**
     * 点击“隐私政策”和“服务协议”全文
     *
     * @param content  全部内容
     * @param title    需要添加超链接的内容
     * @param titleTwo 需要添加超链接的第二段内容
     * @return 设置了超链接的字符串
     */
    private SpannableString getClickableSpan(String content, String title, String titleTwo) {
        // Each title gets the link colour, a click handler and an underline-free draw style;
        // indexOf uses the first occurrence of each title. A title not found gives -1, and setSpan
        // rejects that range, so both titles must appear in content.
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf(title);
        int end = start + title.length();
        //设置文本的颜色
        spannableString.setSpan(new ForegroundColorSpan(getColor()), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 服务协议
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Passes type 0, the whole Protocol and its title without the 《 and 》 brackets;
                // protocol is non-null here because init returns early without it.
                Intent intent = new Intent(requireContext(), ProtocolActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("protocol", protocol);
                intent.putExtra("title", protocol.getProtocolTitle()
                        .replace("《", "").replace("》", ""));
                startActivity(intent);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 去掉下划线
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor());
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        int startTwo = content.indexOf(titleTwo);
        int endTwo = startTwo + titleTwo.length();
        //设置文本的颜色
        spannableString.setSpan(new ForegroundColorSpan(getColor()), startTwo, endTwo,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 隐私政策
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens a fixed agreement page, with the title 隐私政策 taken from titleTwo once its
                // brackets are removed.
                CommonWebViewActivity.startActivity(tipContentTv.getContext(),
                        "https://www.app-portal.example/front/common/showAgreement.html?id=4", titleTwo.replace("《", "").replace("》", ""));
            }
        }, startTwo, endTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 去掉下划线
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor());
                ds.setUnderlineText(false);
            }
        }, startTwo, endTwo, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    private int getColor() {
        // getContext is non-null only while the fragment is attached, which holds while init and
        // the span drawing run.
        return ContextCompat.getColor(this.getContext(), R.color.blue_text);
    }

    @FunctionalInterface
    public interface OnAgreeListener {
        void onAgree();
    }
}
