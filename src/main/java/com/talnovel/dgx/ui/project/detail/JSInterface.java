/*
 * Exposes one method to page JavaScript when this object is registered on a WebView. showBigImg
 * ignores any URL that FormatUtil.validateUrl rejects; otherwise it opens ImageViewerActivity from
 * the stored context, passing the URL under the "imgUrl" extra.
 */
package com.talnovel.dgx.ui.project.detail;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.talnovel.dgx.ui.ImageViewerActivity;
import com.talnovel.dgx.utils.FormatUtil;

public class JSInterface {

    private Context mContext;
    private StringBuilder dates = new StringBuilder();

    public JSInterface(Context context) {
        this.mContext = context;
    }

    /**
     * 点击查看大图
     */
    @JavascriptInterface
    public void showBigImg(String bigImgUrl) {
        if (!FormatUtil.validateUrl(bigImgUrl)) {
            return;
        }
        Intent intent = new Intent(mContext, ImageViewerActivity.class);
        intent.putExtra("imgUrl", bigImgUrl);
        mContext.startActivity(intent);
    }
}
