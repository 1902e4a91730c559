/*
 * Drives a top image carousel from a list of advertisements. onGetLargeBanner shows a placeholder
 * for an empty list, ignores a list equal to the current one, and otherwise either configures and
 * starts the banner on the first non-empty list or swaps in new images afterwards. Taps open the
 * item's partner link in a web view once the link passes validation. stopAutoPlay and
 * startAutoPlay toggle scrolling only after a list has been shown.
 */
package com.talnovel.dgx.ui_new.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.AdvertisementInfo;
import com.talnovel.dgx.ui.home.WebViewActivity;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class BannerHelper {

    /**
     * Last list shown. The click listener and the autoplay toggles read it, so it must be replaced
     * rather than changed in place.
     */
    private List<AdvertisementInfo> topBannerList = new ArrayList<>();
    private Banner mBannerHead;
    private Context mContext;
    private ImageView defaultBanner;
    private GifImageView loadingView;
    /**
     * Records the requested play state so repeated stop or start calls reach the banner only once.
     */
    private boolean isAutoPlay = true;

    /**
     * Finds the views by id in a container. Only this constructor sets loadingView, so the second
     * one leaves it null.
     */
    public BannerHelper(Context mContext, View view) {
        this.mContext = mContext;
        this.mBannerHead = view.findViewById(R.id.topBannerView);
        this.defaultBanner = view.findViewById(R.id.defaultBanner);
        this.loadingView = view.findViewById(R.id.loadingView);
    }

    public BannerHelper(Context context, Banner topBannerView, ImageView defaultBanner) {
        this.mBannerHead = topBannerView;
        this.defaultBanner = defaultBanner;
        this.mContext = context;
    }

    public void onGetLargeBanner(final List<AdvertisementInfo> dataList) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // A null or empty list shows the placeholder and keeps the previous list, so autoplay
        // toggles still act on the old content.
        if (dataList == null || dataList.size() == 0) {
            defaultBanner.setVisibility(View.VISIBLE);
            return;
        } else {
            defaultBanner.setVisibility(View.GONE);
        }
        List<String> images = new ArrayList<>(10);
        // True when a non-empty list was already shown. It chooses update over full setup.
        boolean firstLoad = topBannerList.size() != 0;
        // The lists count as unchanged only when the sizes match and every element's toString
        // matches at the same index. For example, three old items against three new items that all
        // match returns early, while three against four skips the comparison.
        boolean specialRefresh = topBannerList.size() == dataList.size();
        if (specialRefresh) {
            for (int i = 0; i < topBannerList.size(); i++) {
                if (!dataList.get(i).toString().equals(topBannerList.get(i).toString())) {
                    specialRefresh = false;
                    break;
                }
            }
            if (specialRefresh) {
                return;
            }
        }
        topBannerList = dataList;
        if (topBannerList.size() == 0) {
            mBannerHead.setVisibility(View.GONE);
            return;
        }
        // Each image path is the picture URL appended to a fixed host.
        for (AdvertisementInfo data : topBannerList) {
            images.add("https://www.agriplatform.example" + data.getPictureUrl());
        }

        // Later loads only replace the images. The else branch configures the banner and runs
        // once, on the first non-empty list.
        if (firstLoad) {
            mBannerHead.update(images);
        } else {
            mBannerHead.setImages(images);
            mBannerHead.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            mBannerHead.setIndicatorGravity(BannerConfig.CENTER);
            mBannerHead.setImageLoader(new ImageLoaderInterface<ImageView>() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // String paths load through GlideUtils with a placeholder, and any other type
                    // goes straight to Glide.
                    if (path instanceof String) {
                        GlideUtils.loadImage(context, imageView, (String) path, R.drawable.default_place_holder);
                    } else {
                        Glide.with(context).load(path).into(imageView);
                    }
                }

                @Override
                public ImageView createImageView(Context context) {
                    return new ImageView(context);
                }
            });
            mBannerHead.setBannerAnimation(Transformer.Default);
            mBannerHead.isAutoPlay(true);
            // Pages advance every 3000 ms.
            mBannerHead.setDelayTime(3000);
            // The offscreen limit equals the image count, so all pages of the first list stay
            // alive.
            mBannerHead.setOffscreenPageLimit(images.size());
            // Reads the current list, so a tap after a refresh opens the new link. The guard stops
            // an out-of-range position from throwing.
            mBannerHead.setOnBannerListener(position -> {
                if (position >= topBannerList.size()) {
                    return;
                }
                clickOnBannerItem(topBannerList.get(position));
            });
            mBannerHead.start();
        }
    }


    /**
     * 点击轮播图
     */
    private void clickOnBannerItem(AdvertisementInfo data) {
        // Does nothing when the link is empty or fails validation.
        String linkUrl = data.getPartnerUrl();
        if (!TextUtils.isEmpty(linkUrl)) {
            // A prefix is added only when the link lacks an "http" start, so both http and https
            // links pass through unchanged.
            if (!linkUrl.startsWith("http")) {
                linkUrl = "http://" + linkUrl;
            }
            boolean result;
            // A trailing slash is removed only for validation. The Intent still gets the link with
            // the slash.
            if (linkUrl.length() > 2 && linkUrl.endsWith("/")) {
                result = FormatUtil.validateUrl(linkUrl.substring(0, linkUrl.length() - 1));
            } else {
                result = FormatUtil.validateUrl(linkUrl);
            }
            if (result) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("linkUrl", linkUrl);
                intent.putExtra("title", data.getTitle());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Does nothing before any list has been shown, and when autoplay is already stopped.
     */
    public void stopAutoPlay() {
        if (topBannerList.size() == 0) {
            return;
        }
        if (isAutoPlay) {
            isAutoPlay = false;
            if (mBannerHead != null) {
                mBannerHead.stopAutoPlay();
            }
        }
    }

    public void startAutoPlay() {
        if (topBannerList.size() == 0) {
            return;
        }
        if (!isAutoPlay) {
            isAutoPlay = true;
            if (mBannerHead != null) {
                mBannerHead.startAutoPlay();
            }
        }
    }
}
