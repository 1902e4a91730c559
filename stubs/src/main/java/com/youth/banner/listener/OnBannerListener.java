/*
 * Stand-in for com.youth.banner 1.x, not the original: only the members this app calls.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: index of the clicked image in the list given to setImages/update. */
    void OnBannerClick(int position);
}
