/*
 * Shows the about screen with a title, a back button that closes it, and the version name read
 * from the package manager for this app's own package.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;

/**
 * 关于: the app's name and version name.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		((TextView) findViewById(R.id.center_text)).setText(R.string.acts_about);
		findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the package lookup throws, the exception is swallowed and the version view keeps
		// whatever the layout gave it.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version_tv)).setText(getString(R.string.acts_version, version));
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
