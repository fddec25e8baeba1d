/*
 * Feeds the reading-request picture grid from the shared Bimp.tempSelectBitmap list and reads it
 * live on each call, so after notifyDataSetChanged the grid reflects picks and deletions made
 * elsewhere. Cells reuse a view holder.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.util.Bimp;

/**
 * 阅片申请的图片格：the chosen pictures (Bimp.tempSelectBitmap), then an "add" cell at position
 * size(), left out once 8 are chosen.
 */
public class AddPhotoAdapter extends BaseAdapter {

    private static final int MAX = 8;
    private Context context;

    public AddPhotoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int size = Bimp.tempSelectBitmap.size();
        // With 3 pictures there are 4 cells, the last being the add cell; at 8 there are 8 cells
        // and no add cell.
        return size == MAX ? MAX : size + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.add_photo_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.add_photo_iv);
            // The holder rides on the view's tag, so a recycled view skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the cell at index size() can be the add cell, and getCount includes that cell only
        // below 8.
        if (position == Bimp.tempSelectBitmap.size()) {
            holder.image.setImageResource(R.mipmap.add_history);
        } else {
            holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;
    }
}
