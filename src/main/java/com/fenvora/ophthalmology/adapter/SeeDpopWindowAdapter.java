package com.fenvora.ophthalmology.adapter;

import android.content.Context;

import com.fenvora.ophthalmology.bean.FileBean;

import java.util.List;

/**
 * 选择就诊人弹窗的列表：the user and his family members, with MedicalhistoryAdapter's rows.
 */
public class SeeDpopWindowAdapter extends MedicalhistoryAdapter {

    public SeeDpopWindowAdapter(Context mContext, List<FileBean.Person> mList) {
        super(mContext, mList);
    }
}
