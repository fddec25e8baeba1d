/*
 * Holds a static number starting at 8 and a process-wide list of Activity instances, both mutable
 * by any caller.
 */
package com.fenvora.ophthalmology.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWayAdd {
	public static int readnum = 8;
	public static List<Activity> actList = new ArrayList<Activity>();
}
