/*
 * Reuses the add form for editing: super.onCreate builds and binds the views, then this fills them
 * from extras and overrides method and fields so that save posts editPatientVisit with visitId
 * added.
 */
package com.fenvora.ophthalmology.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;

import java.util.Arrays;
import java.util.Map;

/**
 * 编辑就诊人: the add form filled from SDManagerDetailActivity's extras, saved with visitId through
 * Appointment/editPatientVisit. The detail screen reloads in onResume.
 */
public class SDManagerEditActivity extends AddSeeDoctorActivity {
	private String visitId;
	private String relation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: it inflates the layout and assigns the protected views filled below.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.center_text)).setText(R.string.acts_edit_see_doctor);
		Intent intent = getIntent();
		visitId = intent.getStringExtra("visitId");
		sd_name_et.setText(intent.getStringExtra("name"));
		sd_phone_et.setText(intent.getStringExtra("phone"));
		sd_idcode_et.setText(intent.getStringExtra("idCode"));
		sd_female_rb.setChecked(getString(R.string.acts_female).equals(intent.getStringExtra("sex")));
		relation = intent.getStringExtra("relation");
		int index = Arrays.asList(getResources().getStringArray(R.array.acts_relations)).indexOf(relation);
		if (index >= 0) {
			sd_relation_sp.setSelection(index);
			// A relation found in the list is cleared here so that fields() sends the spinner's
			// current choice instead.
			relation = null;
		} else { // 本人: not one of the relations, kept as it is
			sd_relation_sp.setVisibility(View.GONE);
		}
	}

	@Override
	protected String method() {
		return "editPatientVisit";
	}

	@Override
	protected Map<String, Object> fields() {
		Map<String, Object> map = super.fields();
		map.put("visitId", visitId);
		// When relation is still set, the original text replaces the hidden spinner's value that
		// super.fields() put in.
		if (relation != null) {
			map.put("relation", relation);
		}
		return map;
	}
}
