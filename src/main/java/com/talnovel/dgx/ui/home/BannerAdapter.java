/*
 * Supplies an endlessly looping banner pager: each page is an ImageView whose picture path is
 * appended to a fixed host prefix, and tapping it opens WebViewActivity for the banner's partner
 * link. The adapter keeps its own list, filled from the caller's list in the constructor and in
 * updateBanners.
 */
package com.talnovel.dgx.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.AdvertisementInfo;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告列表适配器
 *
 */
public class BannerAdapter extends PagerAdapter {

    private List<AdvertisementInfo> infos = new ArrayList<>(10);
    private String baseUrl;
    private Context mContext;

    public BannerAdapter(List<AdvertisementInfo> info, Context context){
        this.mContext = context;
        infos.clear();
        infos.addAll(info);
        // Prepended to every picture path in instantiateItem.
        baseUrl = "https://www.farmfund.example";
    }

    public void updateBanners(List<AdvertisementInfo> info) {

        if (info != null && infos != null) {

            infos.clear();
            infos.addAll(info);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The count is effectively unbounded, so the pager can scroll forward without end;
        // instantiateItem maps positions back onto the list.
        return infos != null ? Integer.MAX_VALUE: 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager recreate all pages after
        // notifyDataSetChanged, so updated banners appear.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Needs at least one banner, or the modulo divides by zero; e.g. position 7 with 3 banners
        // gives index 1.
        int index = position % infos.size();
        AdvertisementInfo info = infos.get(index);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);
        // The list index is stored on the view so the click listener can find its banner without
        // the pager position.
        imageView.setTag(R.id.glide_image_index, index);
        GlideUtils.loadImage(mContext, imageView,baseUrl + info.getPictureUrl(), R.drawable.load_error);
        imageView.setOnClickListener(v -> {
            int position1 = (int) v.getTag(R.id.glide_image_index);
            AdvertisementInfo sliderBean = infos.get(position1);
            String linkUrl = sliderBean.getPartnerUrl();
            if (linkUrl == null) {
                return;
            }
            if(!TextUtils.isEmpty(linkUrl) && !linkUrl.startsWith("http")) {
                linkUrl = "http://" + linkUrl;
            }
            if (linkUrl.length() > 2 && linkUrl.endsWith("/")) {
                linkUrl = linkUrl.substring(0, linkUrl.length() - 1);
            }
            boolean validLink = FormatUtil.validateUrl(linkUrl);
            if (validLink) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("linkUrl", sliderBean.getPartnerUrl());
                intent.putExtra("title", sliderBean.getTitle());
                mContext.startActivity(intent);
            }
        });
        return imageView;
    }

}
