package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.bean.DrawPaintBean;
import com.fenvora.ophthalmology.view.DrawPaintContainerModelAndView;

import java.util.List;

/**
 * 画病例：one row per case, with its check items below. Choosing an item goes through
 * DrawPaintContainerModelAndView, which clears the other cases and calls notifyDataSetChanged.
 */
public class DrawMedicalAdapter extends BaseAdapter {

    private Context context;
    private List<DrawPaintBean.DrawData> list;

    public DrawMedicalAdapter(Context context, List<DrawPaintBean.DrawData> list) {
        this.context = context;
        this.list = list;
    }

    public List<DrawPaintBean.DrawData> getData() {
        return list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawPaintContainerModelAndView container;
        DrawPaintBean.DrawData data = list.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.draw_medical_item, null);
            container = (DrawPaintContainerModelAndView) convertView.findViewById(R.id.draw_check_container);
            convertView.setTag(container);
            container.initComponent(convertView, this, data);
        } else {
            container = (DrawPaintContainerModelAndView) convertView.getTag();
            // The container holds only the check item views; the old ones are dropped before
            // the new case's items are added.
            container.removeAllViews();
            container.load(data);
        }
        return convertView;
    }
}
