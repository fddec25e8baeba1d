/*
 * Shows a success screen whose button opens MainActivity with a logout extra and closes this
 * screen.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;

public class SuccessActivity extends Activity {

	private Button back_read_btn;
	private TextView jump_tv;
	private Boolean jumped = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success_activity);
		back_read_btn = (Button)findViewById(R.id.back_read_btn);
		back_read_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jump();
			}
		});
	}
	private void jump(){
		Intent intent_register = new Intent(SuccessActivity.this, MainActivity.class);
		// Passes logout as 1 to MainActivity.
		intent_register.putExtra("logout", 1);
		startActivity(intent_register);
		jumped = true;
		// Finishing removes this screen from the back stack, so pressing back in MainActivity does
		// not return here.
		finish();
		
	}
}
