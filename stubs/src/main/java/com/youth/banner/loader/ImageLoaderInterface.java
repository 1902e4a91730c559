/*
 * Stand-in for com.youth.banner 1.x, not the original: only the members this app calls.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes the view of one page and loads an image (whatever was given to setImages) into it. */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
