/*
 * Shows each Doctor.DoctorCh as a row with photo, name, professional title, major and hospital
 * name. The constructor builds one DisplayImageOptions that every row reuses. getView inflates
 * doctor_item only when no view is recycled and caches the lookups in a ViewHolder tag. It then
 * passes the photo URL and those options to the ImageLoader singleton.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.bean.Doctor;
import com.fenvora.ophthalmology.view.CircleImageView;

import java.util.List;

public class DoctorAdapter extends BaseAdapter{
    private List<Doctor.DoctorCh> list;
    private Context context;
	private DisplayImageOptions options;
	private ListView mListView;

	public DoctorAdapter(Context context, List<Doctor.DoctorCh> list, ListView mListView) {
        this.context = context;
        this.list = list;
		this.mListView = mListView;
		// Shows default_icon while an image loads and when the URI is empty, and caches loaded
		// images in memory and on disk so rows scrolled back into view reuse them.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.default_icon)
				.showImageForEmptyUri(R.mipmap.default_icon).cacheInMemory()
				.cacheOnDisc().build();
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent gives a row without parent layout params.
			convertView = View.inflate(context, R.layout.doctor_item, null);
			holder = new ViewHolder();
			holder.icon_iv = (CircleImageView) convertView
					.findViewById(R.id.icon_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.doctor_good_content = (TextView) convertView
					.findViewById(R.id.doctor_good_content);
			holder.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Doctor.DoctorCh doctor = list.get(position);
		holder.name_tv.setText(doctor.doctorName);
		// Because the tag is set to the URL right before the check, the load is requested whenever
		// doctorPhoto is non-null; a null photo skips the call on this bind.
		holder.icon_iv.setTag(doctor.doctorPhoto);
		if (holder.icon_iv.getTag() != null
				&& holder.icon_iv.getTag().equals(doctor.doctorPhoto)) {
			ImageLoader.getInstance().displayImage(doctor.doctorPhoto,
					holder.icon_iv, options);
		}
		holder.title_tv.setText(doctor.professional);
		holder.doctor_good_content.setText(doctor.major);
		holder.address_tv.setText(doctor.hospitalName);
		return convertView;
	}

    class ViewHolder{
		CircleImageView icon_iv;
		TextView name_tv;
		TextView title_tv;
		TextView doctor_good_content;
		TextView address_tv;
    }




}
