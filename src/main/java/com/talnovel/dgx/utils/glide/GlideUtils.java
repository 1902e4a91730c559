/*
 * Static helpers that load images into ImageViews with Glide and build RequestOptions for
 * placeholders, circular avatars, screen-width sizing and rounded corners. Every loadImage
 * overload ends in the four-argument form, and the URL and resource-id forms start from
 * CustomGlideModule.getRequestOptions. The four-argument form drops the load when its context is a
 * destroyed Activity. The loadRoundImage overloads call Glide directly with a center crop followed
 * by rounded corners, and they make no destroyed-Activity check.
 */
package com.talnovel.dgx.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talnovel.dgx.R;

public class GlideUtils {

    /**
     * Drawable shown while a load is pending; shared by every helper that sets a placeholder.
     */
    private static int placeHolderResId = R.drawable.default_place_holder;

    public static RequestOptions userAvatarTransform() {
        return userAvatarTransform(true);
    }

    /**
     * With corner true the placeholder options also crop the image to a circle; with false only
     * the placeholder is set.
     */
    public static RequestOptions userAvatarTransform(boolean corner) {
        RequestOptions option = RequestOptions.placeholderOf(placeHolderResId);
        if (corner) {
            option = option.circleCrop();
        }
        return option;
    }

    public static RequestOptions commonPlaceHolderTransform() {
        return RequestOptions.placeholderOf(placeHolderResId);
    }

    public static RequestOptions overrideScreenWith() {
        return overrideScreenWith(0);
    }

    /**
     * Requests a square target of the app screen width less outerMargin, falling back to 720 when
     * ScreenUtils reports -1; e.g. width 1080 and margin 40 give 1040 px for both width and
     * height.
     */
    public static RequestOptions overrideScreenWith(int outerMargin) {
        int width = ScreenUtils.getAppScreenWidth();
        width = -1 == width ? 720 : width;
        return RequestOptions.overrideOf(width - outerMargin);
    }

    public static void loadImage(final Context context, ImageView imageView, final String url) {
        loadImage(context, imageView, url, placeHolderResId);
    }

    public static void loadImage(final Context context, ImageView imageView, int resId) {
        loadImage(context, imageView, resId, CustomGlideModule.getRequestOptions());
    }

    public static void loadImage(final Context context, ImageView imageView, final String url, @DrawableRes int placeHolder) {
        loadImage(context, imageView, url, CustomGlideModule.getRequestOptions().placeholder(placeHolder));
    }

    public static void loadImage(final Context context, ImageView imageView, Object resource, RequestOptions options) {
        // Glide.with throws for a destroyed Activity, so such a load is dropped instead; other
        // context types go through unchecked.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        Glide.with(context).load(resource).apply(options).into(imageView);
    }

    public static void loadRoundImage(Context context, ImageView imageView, String url) {
        // The radius is 5 dp converted to pixels, and CenterCrop runs first so the corners are cut
        // from the cropped image.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeHolderResId).transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(5))))
                .into(imageView);
    }

    /**
     * @param roundPx   ps:传入 dp 值
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int roundPx) {
        // The radius is treated as dp and converted, e.g. 8 becomes 8 times the screen density in
        // pixels.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeHolderResId).transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(roundPx))))
                .into(imageView);
    }

    public static void loadRoundImage(Context context, ImageView imageView, String url, RequestOptions option) {
        // The radius stays fixed at 5 dp whatever options are passed in.
        Glide.with(context).load(url).apply(option.transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(5))))
                .into(imageView);
    }

    public static void loadRoundImage(Context context, ImageView imageView, String url, RequestOptions option, int roundPx) {
        // Unlike the other overloads, roundPx reaches RoundedCorners without conversion, so here
        // it is a pixel count.
        Glide.with(context).load(url).apply(option.transforms(new CenterCrop(), new RoundedCorners(roundPx)))
                .into(imageView);
    }

}
