/*
 * Shows an article page in a WebView with JavaScript enabled; the URL comes from the articleUrl
 * extra and the back button closes the screen.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;

/**
 * 资讯详情: shows the page of extra articleUrl.
 */
public class ClinicDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_detail_activity);
		((TextView) findViewById(R.id.center_text)).setText(R.string.acts_clinic_detail);
		findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.clinic_detail_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view instead of the browser.
		webView.setWebViewClient(new WebViewClient());
		// Loading starts only after the WebViewClient is set, so the first page and any redirects
		// it triggers stay in this view.
		webView.loadUrl(getIntent().getStringExtra("articleUrl"));
	}
}
