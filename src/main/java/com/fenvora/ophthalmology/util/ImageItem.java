/*
 * Pairs a bitmap with its file path; both start null and are set through the setters.
 */
package com.fenvora.ophthalmology.util;

import android.graphics.Bitmap;

/**
 * 一张待上传的图片
 */
public class ImageItem {
	private Bitmap bitmap;
	private String imagePath;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
