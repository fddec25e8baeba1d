/*
 * Shows any list as one text_list_item row per element, using each element's string form; a
 * recycled row is reused, otherwise the layout is inflated.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;

import java.util.ArrayList;

/**
 * 我的问诊：one text row per entry of the list.
 */
public class InquiryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list: elements may be of any type, since the text comes from String.valueOf.
     */
    private ArrayList list;

    public InquiryAdapter(Context context, ArrayList list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.text_list_item, null);
        }
        // Looked up on every call because no holder is kept; a null element shows as the text
        // "null".
        TextView text = (TextView) convertView.findViewById(R.id.item_text_tv);
        text.setText(String.valueOf(list.get(position)));
        return convertView;
    }
}
