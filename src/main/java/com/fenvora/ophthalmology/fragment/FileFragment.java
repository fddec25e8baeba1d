/*
 * Fragment that inflates a file layout and attaches an ArrayAdapter built with no items, so the
 * list starts out empty.
 */
package com.fenvora.ophthalmology.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvora.ophthalmology.R;

public class FileFragment  extends BaseFragment{
    private ListView mFile_lv;
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_fragment, container, false);
        mFile_lv = (ListView) view.findViewById(R.id.cards_list);
        // No backing list is given, so the adapter has zero rows until items are added to it.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.image_detail);
        mFile_lv.setAdapter(adapter);

        return view;
    }

    /**
     * Returns null because the view is built in onCreateView.
     */
    @Override public View initView() {
        return null;
    }
}
