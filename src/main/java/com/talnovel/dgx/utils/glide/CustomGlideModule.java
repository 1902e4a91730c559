/*
 * Configures Glide for the app: applyOptions gives it an LRU memory cache sized by Glide's own
 * per-device calculation, and default request options that decode to RGB_565, skip the memory
 * cache and keep transformed resources on disk. getRequestOptions returns a separate option set,
 * used by GlideUtils, that differs from those defaults only in asking for the memory cache to be
 * used. Manifest parsing is turned off.
 */
package com.talnovel.dgx.utils.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class CustomGlideModule extends AppGlideModule {

    public CustomGlideModule() {
    }

    /**
     * A new instance is built on each call because chained calls such as placeholder() change the
     * options object they are called on.
     */
    public static RequestOptions getRequestOptions() {
        return new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        // With no context nothing is configured, so Glide keeps its built-in defaults.
        if (null == context) {
            return;
        }
        super.applyOptions(context, builder);
        // The size is the one Glide calculates for this device. Decoded resources are evicted once their total passes
        // that size.
        builder.setMemoryCache(new LruResourceCache(new MemorySizeCalculator.Builder(context).build().getMemoryCacheSize()));
        builder.setDefaultRequestOptions(new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE));
    }

    /**
     * Returning false stops Glide from scanning the manifest for module declarations.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
