/*
 * Runs a web-based self test. request posts an empty data object with a token, reads data.url from
 * a 200 reply and loads it in the web view. MyWebViewClient records each followed link in urlStr.
 * After every page finishes, addImageClickListner injects a script that sends image taps to
 * JavascriptInterface.openImage under the name imagelistner, which shows the image in
 * Self_First_Activity. The title-bar back button and the hardware back key both step back through
 * web history before closing the activity, and urlStr decides the title-bar case.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.view.MyWebView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelfDiagnosisActivity extends Activity {

	private TextView center_text;
	private MyWebView webview;
	private RelativeLayout rela_back;
	private WebSettings settings;
	// 默认的字体大小
	protected int realTextSize = 2;
	private int tempTextSize;
	private ProgressBar pd_loading;
	private String urlStr;
	/**
	 * Gets the first loaded URL and every link followed through MyWebViewClient.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_diagnosis_activity);
		center_text = (TextView)findViewById(R.id.center_text);
		center_text.setText(R.string.self_test);
		rela_back = (RelativeLayout)findViewById(R.id.rela_back);
		webview = (MyWebView)findViewById(R.id.webview);
		settings = webview.getSettings();
		pd_loading = (ProgressBar)findViewById(R.id.pd_loading);
		// JavaScript must be on for the test pages and for the injected image script.
		settings.setJavaScriptEnabled(true);
		pd_loading.setVisibility(View.VISIBLE);
		
		request(Constant.paitentUrl + "/Diagnosis/getDiagnosisUrl");
		rela_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through web history unless the current page is convDiagnosis; on that
				// page, or with no history, the last branches finish the activity.
				if(webview.canGoBack() && !urlStr.equals(Constant.paitentUrl + "/Diagnosis/convDiagnosis")){
					webview.goBack();
				}else if(webview.canGoBack() && urlStr.equals(Constant.paitentUrl + "/Diagnosis/farVisualAcuityStart?type=1")){
					Intent intent_jump = new Intent(SelfDiagnosisActivity.this, SelfDiagnosisActivity.class);
					startActivity(intent_jump);
				}
				else if((Constant.paitentUrl + "/Diagnosis/convDiagnosis").equals(urlStr)){
					finish();
				}else {
					finish();
				}
			}
		});
	
	}
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The back key goes through web history first and falls to the default, which closes the
        // activity, only when there is no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack(); 
            return true;  
        }  
        return super.onKeyDown(keyCode, event);
    }
	private void request(String url) {
		JSONObject patient_jb = new JSONObject();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", patient_jb);
		Map<String,Object> map = new HashMap<String,Object>();
		
		// The token is built from an empty map, the fixed salt and the method name
		// getDiagnosisUrl.
		String token = MD5Util.getToken(map, "TOKEN_SALT_PLACEHOLDER", "getDiagnosisUrl");
		params.put("token", token);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					try {
						// The spinner is hidden before parsing, so a malformed reply leaves the
						// screen with no spinner and nothing loaded.
						pd_loading.setVisibility(View.GONE);
						JSONObject obj = new JSONObject(response.toString());
						 JSONObject json = obj.getJSONObject("data");
						 // urlStr is first set here; the title-bar back logic compares against it.
						 urlStr = json.getString("url");
						 loadHistoryUrls.add(urlStr);
						 webview.loadUrl(urlStr);
						   // The name imagelistner must match window.imagelistner in the injected
						   // script, or image taps do nothing.
						   webview.addJavascriptInterface(new JavascriptInterface(SelfDiagnosisActivity.this), "imagelistner");            
				           webview.setWebViewClient(new MyWebViewClient());
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		});
	}
	private void addImageClickListner() {           //这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去            
        webview.loadUrl("javascript:(function(){"             
                        +"var objs = document.getElementsByTagName(\"img\"); "                              
                        + " for(var i=0;i<objs.length;i++) " + " {"                                             
                        + "    objs[i].onclick=function() " + "     {  "                                            
                        + "          window.imagelistner.openImage(this.src);  "            
                        +"      }"                                             
                        + " }"                  
                        + "})()"
        ); 
    }
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the web view load the link itself; the URL is only recorded.
			// Pages reached by goBack do not pass through here, so urlStr keeps the last followed
			// link.
			loadHistoryUrls.add(url);
			urlStr = url;
			return false;
		}
		@Override		
		public void onPageFinished(WebView view, String url) {             
                view.getSettings().setJavaScriptEnabled(true);     //重新设置onPageFinished   
                super.onPageFinished(view, url);     
                // Runs after every page load, because each new page has fresh img elements with no
                // handlers.
                addImageClickListner();      
        }       
        @Override     
        public void onPageStarted(WebView view, String url, Bitmap favicon) {     
                view.getSettings().setJavaScriptEnabled(true);    //重新设置onPageStarted   
                super.onPageStarted(view, url, favicon);  
        }  
        @Override
        public void onReceivedError(WebView view, int errorCode,
        		String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
        }
	}
	
	 /**
	  * Bridge object exposed to page script; it holds the activity as the context used to start
	  * new activities.
	  */
	 public class JavascriptInterface {      
	         private Context context;           
	         public JavascriptInterface(Context context){                  
	                 this.context = context;           
	         }              
	         /**
	          * Only methods with this annotation can be called from page script.
	          */
	         @android.webkit.JavascriptInterface
	         public void openImage(String img){                
	                Intent intent = new Intent();  
	                intent.putExtra("image", img);  
	                // The tapped image's src is passed as the image extra, which
	                // Self_First_Activity loads.
	                intent.setClass(context, Self_First_Activity.class);  
	                context.startActivity(intent);  //打开图像显示Activity    
	                 System.out.println(img);        //调试语句   
	         }   
	     }
}
