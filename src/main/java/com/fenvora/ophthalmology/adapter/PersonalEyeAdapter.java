package com.fenvora.ophthalmology.adapter;

import android.content.Context;

import com.fenvora.ophthalmology.bean.ChronicBean;
import com.fenvora.ophthalmology.bean.EyeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkbox list of eye diseases: PersonalChronicAdater over a copy of the entries (same fields,
 * same order, so mChecked lines up with the caller's list).
 */
public class PersonalEyeAdapter extends PersonalChronicAdater {

	public PersonalEyeAdapter(Context context, List<EyeBean.EyeData> dataList) {
		super(context, null, toChronic(dataList));
	}

	private static List<ChronicBean.ChronicData> toChronic(List<EyeBean.EyeData> eyeList) {
		ChronicBean bean = new ChronicBean();
		List<ChronicBean.ChronicData> list = new ArrayList<>();
		for (EyeBean.EyeData eye : eyeList) {
			ChronicBean.ChronicData data = bean.new ChronicData();
			data.diseaseId = eye.diseaseId;
			data.diseaseName = eye.diseaseName;
			data.isCheck = eye.isCheck;
			list.add(data);
		}
		return list;
	}
}
