/*
 * Sets up the image loader once per process, before any activity starts, with a default required
 * size of 600, the launcher icon as placeholder, ARGB_8888 bitmaps and a memory cache capped at a
 * third of the maximum heap.
 */
package com.cyvebex.appyi;

import android.app.Application;
import android.graphics.Bitmap;

import com.wangjie.imageloadersample.imageloader.CacheConfig;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化ImageLoader
		ImageLoader.init(getApplicationContext(),
                new CacheConfig().setDefRequiredSize(600).setDefaultResId(R.drawable.ic_launcher)
                        .setBitmapConfig(Bitmap.Config.ARGB_8888)
                                // Memory Cache Size, bytes
                        .setMemoryCachelimit(Runtime.getRuntime().maxMemory() / 3));
	}
}
