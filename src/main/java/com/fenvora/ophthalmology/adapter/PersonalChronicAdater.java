/*
 * Lists chronic-disease entries as checkable rows and keeps each row's checked state in the public
 * mChecked list, which is indexed like dataList. The constructor seeds mChecked from each entry's
 * isCheck flag. A checkbox click writes the user's choice back at the position held in the
 * checkbox tag. getView restores both the check state and the background colour from mChecked on
 * every bind.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.bean.ChronicBean;

import java.util.ArrayList;
import java.util.List;

public class PersonalChronicAdater extends BaseAdapter {

	private Context context;
	private List<ChronicBean.ChronicData> dataList;
	public List<Boolean> mChecked;
	private String[] historyItems;

	public PersonalChronicAdater(Context context, String[] historyItems,
								 List<ChronicBean.ChronicData> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
		// Only "0" and "1" add a value, so every isCheck must be one of them for mChecked to stay
		// aligned with dataList. For example, flags "1","0" give [true, false].
		mChecked = new ArrayList<>();
		this.historyItems=historyItems;
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isCheck.equals("0")) {
				mChecked.add(false);
			} else if (dataList.get(i).isCheck.equals("1") ) {
				mChecked.add(true);
			}
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.chronometer_item, null);
			viewHolder = new ViewHolder();
			viewHolder.type_chrono_tv = (TextView) convertView
					.findViewById(R.id.type_chrono_tv);
			viewHolder.checkbox_item = (CheckBox) convertView.findViewById(R.id.checkbox_item);
			// The state is recorded on click rather than on check change, so only user taps update
			// mChecked, and the setChecked call made while binding leaves it untouched.
			viewHolder.checkbox_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// The row may have been reused, so read the position it currently shows
					mChecked.set((Integer) cb.getTag(), cb.isChecked());
				}
			});
			viewHolder.bg_rela=(RelativeLayout)convertView.findViewById(R.id.bg_rela);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.checkbox_item.setTag(position);
		final ChronicBean.ChronicData chronicData = dataList.get(position);
		viewHolder.type_chrono_tv.setText(chronicData.diseaseName);

		// The state comes from mChecked, not from the view, because a recycled checkbox still
		// carries the previous row's state.
		viewHolder.checkbox_item.setChecked(mChecked.get(position));

		// The background is set explicitly here, so it is correct even if a listener from an
		// earlier bind fired during setChecked above.
		if(mChecked.get(position).equals(true)){
			viewHolder.bg_rela.setBackgroundResource(R.color.title_bg);
		}else{
			viewHolder.bg_rela.setBackgroundResource(R.color.uncheck);
		}


		// A new listener is attached on each bind. It only recolours this row as the box toggles,
		// e.g. checking shows title_bg and unchecking shows uncheck.
		viewHolder.checkbox_item
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
							if(isChecked){
								viewHolder.bg_rela.setBackgroundResource(R.color.title_bg);
							}else{
								viewHolder.bg_rela.setBackgroundResource(R.color.uncheck);
							}




						}

				});

		return convertView;
	}

	class ViewHolder {
		TextView type_chrono_tv;
		CheckBox checkbox_item;
		RelativeLayout bg_rela;
	}

}
