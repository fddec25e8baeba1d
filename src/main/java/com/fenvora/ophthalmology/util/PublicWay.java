/*
 * Holds a static number starting at 5 and a process-wide list of Activity instances, both mutable
 * by any caller.
 */
package com.fenvora.ophthalmology.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 5;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
