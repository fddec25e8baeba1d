/*
 * Shows a single button that forwards the patient id, name and icon bitmap it received in its
 * arguments to AddDiagosisActivity as intent extras under the same keys.
 */
package com.fenvora.ophthalmology.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.activity.AddDiagosisActivity;

public class CommonFragment extends Base2Fragment {
	private Bitmap bitmap;
	private String vid;
	private String id;
	private String name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_fragment, container, false);
		Button common_agree_btn=(Button) rootView.findViewById(R.id.common_agree_btn);
		// Arguments must be set before the view is created; the three values are read once here
		// and later reused by the click handler.
		Bundle bundle = getArguments();
		id = bundle.getString("patientId");
		name = bundle.getString("name");
		bitmap=(Bitmap) bundle.getParcelable("icon");
		
		common_agree_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),AddDiagosisActivity.class);
				intent.putExtra("patientId", id);
				intent.putExtra("name", name);
				// The bitmap is put into the intent as a Parcelable, so the receiving activity
				// reads it back under the key icon.
				intent.putExtra("icon", bitmap);
				
				startActivity(intent);
			}
		});
		
		return rootView;
	}
}
