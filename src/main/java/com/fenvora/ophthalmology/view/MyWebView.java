/*
 * A WebView subclass that adds no behaviour and only passes the layout attributes on.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 自诊页面用的WebView
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
