/*
 * Feeds a grid with one image cell per photo path, loading each cell's image from
 * Constant.imageUrl followed by the path at that index. Cells are recycled through a ViewHolder
 * tag, so only new cells inflate the layout.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;

/**
 * descripiton : 就诊记录的填充图片的适配器
 * (also the photo grid of a reading report and of a record's detail: CheckPhotoAdapter, PaientDetailPhotoAdapter)
 */
public class RecordPhotoAdapter extends BaseAdapter {

    /**
     * These are relative photo paths. A null array gives an empty grid.
     */
    private String[] photoStr;
    private Context mContext;

    public RecordPhotoAdapter(Context context, String[] photoStr) {
        this.mContext = context;
        this.photoStr = photoStr;
    }

    @Override
    public int getCount() {
        return photoStr == null ? 0 : photoStr.length;
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here, but a null array makes getCount 0, so the grid never asks
        // for an item.
        return photoStr[position];
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.recordphotoimg,null);
            holder =new ViewHolder();
            holder.iv = (SimpleDraweeView) convertView.findViewById(R.id.record_grid_image);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The base and the entry are joined by plain concatenation, with no separator added or
        // removed.
        String mphoto = Constant.imageUrl + photoStr[position];
        Uri uri = Uri.parse(mphoto);
        // SimpleDraweeView fetches and shows the image itself, and setting a new URI on a recycled
        // cell replaces what it showed before.
        holder.iv.setImageURI(uri);
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView iv;
    }
}
