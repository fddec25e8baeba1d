/*
 * Sets up process-wide singletons at startup: it records itself for getInstance, creates the
 * shared Volley queue, and initializes Universal Image Loader with its default configuration and
 * Fresco.
 */
package com.fenvora.ophthalmology;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载(Universal Image Loader、Fresco)和Volley请求队列
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	public static RequestQueue queue;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance and queue stay null until this runs, so callers can use them only after the
		// Application has been created.
		instance = this;
		queue = Volley.newRequestQueue(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Fresco.initialize(this, null, null, false);
	}
}
