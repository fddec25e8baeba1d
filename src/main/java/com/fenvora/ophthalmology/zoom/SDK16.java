/*
 * Calls View.postOnAnimation, which runs the runnable at the next animation frame (API 16+).
 */
package com.fenvora.ophthalmology.zoom;

import android.annotation.TargetApi;
import android.view.View;

/** 
* 针对API大于等于16的定义实现
 */

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable){
		view.postOnAnimation(runnable);
	}

}
