/*
 * Maps a day number to a Chinese short weekday name: 1 gives 周日 (Sunday), 2 gives 周一 and so on up
 * to 7, which gives 周六 (Saturday); any other value, such as 0 or 8, returns an empty string.
 */
package com.fenvora.ophthalmology.util;

public class Utils {
	/**
	 * 将int类型的数字转换成所在星期中的中文日期
	 */
	public static String weekDay(int value){
		String dayString = "";
		switch(value){
		case 1:
			dayString = "周日";
			break;
		case 2:
			dayString = "周一";
			break;
		case 3:
			dayString = "周二";
			break;
		case 4:
			dayString = "周三";
			break;
		case 5:
			dayString = "周四";
			break;
		case 6:
			dayString = "周五";
			break;
		case 7:
			dayString = "周六";
			break;
		}
		return dayString;
	} 
}
