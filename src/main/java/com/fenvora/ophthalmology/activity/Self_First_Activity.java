package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.fenvora.ophthalmology.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Self_First_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_diagnosis_activity);
		
	}
	public static Drawable loadImageFromUrl(String url) throws IOException 
    {  
        URL imageUrl = new URL(url);  
        Drawable drawable = Drawable.createFromStream(  
                (InputStream) imageUrl.getContent(), "src");  
       return drawable;  
    }  

}
