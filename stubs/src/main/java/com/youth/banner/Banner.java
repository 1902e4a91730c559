/*
 * Stand-in for com.youth.banner 1.x (com.youth.banner.Banner), not the original: only the
 * members this app calls. A FrameLayout holding a looping ViewPager and a row of dots, turned
 * by a Handler.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * With more than one image the pager holds count + 2 pages: a copy of the last image before
 * the first and a copy of the first after the last, so it turns round without a jump back.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final int DOT_COLOR_SELECTED = 0xFFFFFFFF;
    private static final int DOT_COLOR_NORMAL = 0x88FFFFFF;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> imageUrls = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int indicatorGravity = BannerConfig.CENTER;
    private int delayTime = 2000;
    private boolean isAutoPlay = true;
    private boolean playing;
    private int count;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && isAutoPlay) {
                int cur = viewPager.getCurrentItem();
                // The wrap normally happens when the scroll settles; do it here if it has not.
                if (cur >= count + 1) {
                    cur = 1;
                    viewPager.setCurrentItem(cur, false);
                } else if (cur == 0) {
                    cur = count;
                    viewPager.setCurrentItem(cur, false);
                }
                viewPager.setCurrentItem(cur + 1);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    /**
     * The attribute set goes only to FrameLayout. The library's Banner also reads its own XML
     * attributes, such as delay time, auto-play and indicator size, but this stub ignores all of
     * them, so only the setter calls have any effect.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | indicatorGravity);
        lp.bottomMargin = dp(10);
        addView(indicator, lp);
    }

    public Banner setImages(List<?> urls) {
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        count = imageUrls.size();
        return this;
    }

    /** Replaces the images and shows them from the first one. */
    public void update(List<?> urls) {
        setImages(urls);
        start();
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | gravity;
        indicator.setLayoutParams(lp);
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the pages and dots for the current images and starts turning if auto-play is on. */
    public Banner start() {
        stopAutoPlay();
        setupIndicator();
        List<View> pages = new ArrayList<>();
        int pageCount = count > 1 ? count + 2 : count;
        for (int i = 0; i < pageCount; i++) {
            pages.add(createPage(imageUrls.get(toRealPosition(i))));
        }
        viewPager.setAdapter(new BannerPagerAdapter(pages));
        int first = count > 1 ? 1 : 0;
        viewPager.setCurrentItem(first, false);
        selectDot(0);
        if (isAutoPlay && count > 1) {
            startAutoPlay();
        }
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(task);
        playing = true;
        handler.postDelayed(task, delayTime);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(task);
    }

    @SuppressWarnings("unchecked")
    private View createPage(Object url) {
        Context context = getContext();
        View view = imageLoader != null ? imageLoader.createImageView(context) : null;
        if (view == null) {
            view = new ImageView(context);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (imageLoader != null) {
            imageLoader.displayImage(context, url, view);
        }
        return view;
    }

    private void setupIndicator() {
        indicator.removeAllViews();
        dots.clear();
        // Only the dot style shows an indicator here, and every other style value hides it. The
        // library's Banner also draws number and title indicators for its other styles.
        if (bannerStyle != BannerConfig.CIRCLE_INDICATOR || count <= 1) {
            indicator.setVisibility(View.GONE);
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        int size = dp(8);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(DOT_COLOR_NORMAL);
            dot.setBackground(drawable);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = dp(4);
            lp.rightMargin = dp(4);
            indicator.addView(dot, lp);
            dots.add(dot);
        }
    }

    private void selectDot(int realPosition) {
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable drawable = (GradientDrawable) dots.get(i).getBackground();
            drawable.setColor(i == realPosition ? DOT_COLOR_SELECTED : DOT_COLOR_NORMAL);
        }
    }

    /** Page index in the pager -> index in the image list. */
    private int toRealPosition(int page) {
        if (count <= 1) {
            return page;
        }
        int real = (page - 1) % count;
        return real < 0 ? real + count : real;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds it still; lifting it starts the timer again.
        if (isAutoPlay && count > 1) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer pauses while detached and resumes on attach if it was playing.
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(toRealPosition(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (count <= 1 || state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        int cur = viewPager.getCurrentItem();
        if (cur == 0) {
            viewPager.setCurrentItem(count, false);
        } else if (cur == count + 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        private final List<View> pages;

        BannerPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = pages.get(position);
            container.addView(view);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(toRealPosition(position));
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
