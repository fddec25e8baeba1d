/*
 * Saves a bitmap as picName plus .png in the Photo_LJ folder at the root of external storage,
 * creating the folder first if needed; IO errors are printed, not thrown.
 */
package com.fenvora.ophthalmology.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片存到 SD卡/Photo_LJ/名称.png，提交阅片时从这里上传
 */
public class FileUtils {
	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/Photo_LJ/");
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, picName + ".png"));
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
