/*
 * Binds hospital records to rows of the hospital_item layout. getView inflates a row only when no
 * recycled view is offered, keeps its three TextViews in a ViewHolder stored as the view's tag,
 * and then fills them from the record at the given position.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.bean.HospitalBean;

import java.util.List;

/**
 * 合作医院：name, level and address of each hospital.
 */
public class HospitalAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    private List<HospitalBean.HospitalData> list;

    public HospitalAdapter(Context context, List<HospitalBean.HospitalData> list) {
        this.context = context;
        this.list = list;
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
        // The id is just the position, so it follows the row's place rather than the hospital.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hospital_item, null);
            holder = new ViewHolder();
            holder.name_tv = (TextView) convertView.findViewById(R.id.hospital_name_tv);
            holder.level_tv = (TextView) convertView.findViewById(R.id.hospital_level_tv);
            holder.address_tv = (TextView) convertView.findViewById(R.id.hospital_address_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder, so the findViewById lookups are not
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every call, so a recycled row never keeps the previous
        // hospital's text.
        HospitalBean.HospitalData hospital = list.get(position);
        holder.name_tv.setText(hospital.hospital_name);
        holder.level_tv.setText(hospital.hospital_level);
        holder.address_tv.setText(hospital.hospital_address);
        return convertView;
    }

    class ViewHolder {
        TextView name_tv;
        TextView level_tv;
        TextView address_tv;
    }
}
