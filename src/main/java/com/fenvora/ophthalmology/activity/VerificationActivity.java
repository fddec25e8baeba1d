/*
 * Declares an activity with no layout; its only override is the persistable-state onCreate, which
 * just forwards to super.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public class VerificationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}
}
