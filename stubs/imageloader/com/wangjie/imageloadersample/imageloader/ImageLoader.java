package com.wangjie.imageloadersample.imageloader;

import android.content.Context;

/**
 * Stand-in for the image loader library, which no registry serves: init keeps the application
 * context and the configuration it is given. The app shows its images through Glide.
 */
public class ImageLoader {
    static Context context;
    static CacheConfig config;

    public static void init(Context context, CacheConfig config) {
        ImageLoader.context = context;
        ImageLoader.config = config;
    }
}
