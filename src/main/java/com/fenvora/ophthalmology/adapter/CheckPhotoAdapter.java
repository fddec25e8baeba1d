package com.fenvora.ophthalmology.adapter;

import android.content.Context;

/**
 * Binds one image per entry of photoList; each entry is a path appended to the image host, not a
 * full URL. The grid itself is RecordPhotoAdapter's.
 */
public class CheckPhotoAdapter extends RecordPhotoAdapter {

    public CheckPhotoAdapter(Context context, String[] photoList){
        super(context, photoList);
    }
}
