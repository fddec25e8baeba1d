/*
 * Hosts one ContentFragment in the fl_main container and passes the intent's "patientId" extra to
 * it under the key "id". The title bar is removed before the layout is set.
 */
package com.fenvora.ophthalmology.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.fragment.ContentFragment;

public class PersonalFileActivity extends FragmentActivity {
    private String vid;
    private String id;
    private String patientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal_fragment);
        patientId=getIntent().getStringExtra("patientId");
        initFragment();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        ContentFragment contentFragment = new ContentFragment();
        // replace removes anything already in fl_main. The arguments are attached before commit,
        // so the fragment sees them when it is created.
        beginTransaction.replace(R.id.fl_main, contentFragment);
        Bundle bundle = new Bundle();
        bundle.putString("id",patientId);
        contentFragment.setArguments(bundle);
        beginTransaction.commit();
    }
}
