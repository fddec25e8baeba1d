/*
 * Adds nothing to ClinicAdapter; the constructor hands the context and list straight to it.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;

import com.fenvora.ophthalmology.bean.ClinicBean;

import java.util.List;

/**
 * 首页的五篇文章：same rows as ClinicAdapter.
 */
public class HomeClinicAdapter extends ClinicAdapter {

    public HomeClinicAdapter(Context context, List<ClinicBean.ClinicData> list) {
        super(context, list);
    }
}
