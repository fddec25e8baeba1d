/*
 * Lazily created singleton; init with CacheType.DISK opens a Volley DiskBasedCache under the app's
 * cache directory, and MEMORY creates nothing.
 */
package com.fenvora.ophthalmology.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * 头像图片缓存
 */
public class ImageCacheManager {
	public enum CacheType {
		DISK, MEMORY
	}

	private static ImageCacheManager mInstance;
	private DiskBasedCache mDiskCache;

	public static ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	public void init(Context context, String uniqueName, int cacheSize,
			Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
		if (type == CacheType.DISK) {
			// The folder is named by the hash of uniqueName, so the same name always maps to the
			// same folder; cacheSize is the byte limit given to Volley.
			mDiskCache = new DiskBasedCache(new File(context.getCacheDir(), String.valueOf(uniqueName.hashCode())), cacheSize);
			mDiskCache.initialize();
		}
	}
}
