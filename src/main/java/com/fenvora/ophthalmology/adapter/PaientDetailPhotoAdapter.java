package com.fenvora.ophthalmology.adapter;

import android.content.Context;

/**
 * 病例详情的检查图片：same grid as RecordPhotoAdapter; a null array gives an empty grid.
 */
public class PaientDetailPhotoAdapter extends RecordPhotoAdapter {

    public PaientDetailPhotoAdapter(Context context, String[] photoStr) {
        super(context, photoStr);
    }
}
