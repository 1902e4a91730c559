/*
 * Stand-in for com.youth.banner 1.x, not the original: only the members this app calls.
 */
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {

    /** Banner style: a row of dots, one per image, the current one highlighted. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator gravity: centred at the bottom. */
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;
}
