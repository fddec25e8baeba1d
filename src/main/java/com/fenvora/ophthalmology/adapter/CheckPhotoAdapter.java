package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvora.ophthalmology.R;

/**
 * Binds one image per entry of photoList; each entry is a path appended to a fixed host, not a
 * full URL.
 */
public class CheckPhotoAdapter extends BaseAdapter {

    String[] photoList;
    Context context;
    public CheckPhotoAdapter(Context context, String[] photoList){
        this.photoList = photoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // photoList must be non-null; an empty array gives an empty grid.
        return photoList.length;
    }

    @Override
    public Object getItem(int position) {
        return photoList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the lookup by id runs only
        // once per inflated view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.recordphotoimg, null);
            holder = new ViewHolder();
            holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.record_grid_image);
            convertView.setTag(holder);
        }
        // The entry is concatenated as-is, so it must supply its own leading separator after the
        // host.
        String mphoto = "http://api.eyecare.example" + photoList[position];
        Uri uri = Uri.parse(mphoto);
        holder.iv.setImageURI(uri);
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView iv;
    }
}
