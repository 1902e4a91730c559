/*
 * Stand-in for com.youth.banner 1.x, not the original: only the members this app calls.
 */
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

/** Page animations, given to Banner.setBannerAnimation as classes. */
public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
}
