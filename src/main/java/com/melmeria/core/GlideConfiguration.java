/*
 * A Glide module that asks Glide to prefer the 16-bit RGB_565 format, which halves bitmap memory
 * against 32-bit ARGB_8888 at the cost of colour depth. It also moves the disk cache to external
 * cache storage.
 */
package com.melmeria.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.talleza.utilities.Logs;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Logs.verbose("GLIDECONF", "apply");
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        // 104857600 is 100 × 1024 × 1024 bytes, or 100 MiB.
        int cacheSize100MegaBytes = 104857600;
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, cacheSize100MegaBytes));
        Logs.verbose("GLIDECONF", Glide.getPhotoCacheDir(context).getPath());
    }

    /**
     * No custom components are registered, so Glide keeps its default loaders.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
