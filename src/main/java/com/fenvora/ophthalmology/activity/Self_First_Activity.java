/*
 * Shows a single image: it reuses the self-test layout, hides its spinner and loads the URL from
 * the image extra into the web view. loadImageFromUrl separately fetches a URL's content stream
 * and decodes it into a Drawable.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fenvora.ophthalmology.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Self_First_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_diagnosis_activity);
		findViewById(R.id.pd_loading).setVisibility(View.GONE);
		((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("image"));
	}
	/**
	 * Does network I/O on the calling thread; an IOException from opening or reading the URL
	 * passes to the caller.
	 */
	public static Drawable loadImageFromUrl(String url) throws IOException 
    {  
        URL imageUrl = new URL(url);  
        Drawable drawable = Drawable.createFromStream(  
                (InputStream) imageUrl.getContent(), "src");  
       return drawable;  
    }  

}
