/*
 * Writes a bitmap as a full-quality JPEG into the app's private files directory under fileName,
 * replacing any file of that name; IO errors are only printed.
 */
package com.fenvora.ophthalmology.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把裁剪后的头像存到应用的私有目录
 */
public class FileUtil {

	public static void saveFile(Context context, String fileName, Bitmap bitmap) {
		try {
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
