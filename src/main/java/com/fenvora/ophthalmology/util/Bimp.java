/*
 * One shared static list of chosen ImageItem entries.
 */
package com.fenvora.ophthalmology.util;

import java.util.ArrayList;

/**
 * 阅片申请中已选的图片
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
