package com.fenvora.ophthalmology.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 我的收藏：the same text rows as InquiryAdapter.
 */
public class CollectionAdapter extends InquiryAdapter {

    public CollectionAdapter(Context context, ArrayList list) {
        super(context, list);
    }
}
