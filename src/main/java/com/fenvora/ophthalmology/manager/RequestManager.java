/*
 * Holds one Volley request queue built from the given context; calling init again replaces it.
 */
package com.fenvora.ophthalmology.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley请求队列
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}
}
