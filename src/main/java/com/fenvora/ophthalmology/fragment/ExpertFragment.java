/*
 * Shows the expert_fragment layout with one button that opens AddDiagosisActivity. The click
 * copies patientId, name and the icon bitmap from the host activity's own intent into the new one;
 * an extra the host lacks is passed on as null.
 */
package com.fenvora.ophthalmology.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.activity.AddDiagosisActivity;

/**
 * 专家阅片：没有参数，患者取自宿主Activity的Intent
 */
public class ExpertFragment extends Base2Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.expert_fragment, container, false);
		Button expert_agree_btn = (Button) rootView.findViewById(R.id.expert_agree_btn);
		expert_agree_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so the host's current intent is used.
				Intent from = getActivity().getIntent();
				Intent intent = new Intent(getActivity(), AddDiagosisActivity.class);
				intent.putExtra("patientId", from.getStringExtra("patientId"));
				intent.putExtra("name", from.getStringExtra("name"));
				intent.putExtra("icon", (android.graphics.Bitmap) from.getParcelableExtra("icon"));
				startActivity(intent);
			}
		});
		return rootView;
	}
}
