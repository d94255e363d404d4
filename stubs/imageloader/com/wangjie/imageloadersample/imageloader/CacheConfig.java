package com.wangjie.imageloadersample.imageloader;

import android.graphics.Bitmap;

/**
 * Stand-in for the image loader library's cache settings, which no registry serves: it keeps the
 * values MyApplication sets, each setter returning this for chaining.
 */
public class CacheConfig {
    int defRequiredSize;
    int defaultResId;
    Bitmap.Config bitmapConfig;
    long memoryCacheLimit;

    public CacheConfig setDefRequiredSize(int defRequiredSize) {
        this.defRequiredSize = defRequiredSize;
        return this;
    }

    public CacheConfig setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
        return this;
    }

    public CacheConfig setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
        return this;
    }

    public CacheConfig setMemoryCachelimit(long memoryCacheLimit) {
        this.memoryCacheLimit = memoryCacheLimit;
        return this;
    }
}
