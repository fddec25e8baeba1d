/*
 * Shows each string of eyestr as a button, followed by one trailing add button. Both buttons share
 * the personalhistory_item layout and swap visibility by position. Tapping the add button opens
 * PersonalEyeActivity with the held id under "id".
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.activity.PersonalEyeActivity;

public class PersonalHistoryEyeAdapter extends BaseAdapter {

    private Context context;
    private String[] eyestr;
    private String id;

    public PersonalHistoryEyeAdapter(Context context, String[] eyestr, String id) {
        super();
        this.context = context;
        this.eyestr = eyestr;
        this.id = id;
    }

    @Override
    public int getCount() {
        // Adds one extra row for the add button, e.g. 2 strings give 3 rows.
        return eyestr.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only below eyestr.length. The add row at the last position has no backing string.
        return eyestr[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.personalhistory_item,
                    null);
            viewHolder.eyeBtn = (Button) convertView.findViewById(R.id.item_btn);
            viewHolder.item_btn2 = (Button) convertView.findViewById(R.id.item_btn2);//这个就是添加按钮
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Positions below eyestr.length are text rows and the final position is the add row. Each
        // branch hides the other button so recycled rows switch cleanly.
        if (position < eyestr.length) {
            viewHolder.eyeBtn.setVisibility(View.VISIBLE);
            viewHolder.item_btn2.setVisibility(View.GONE);
            viewHolder.eyeBtn.setText(eyestr[position]);
        } else {
            viewHolder.eyeBtn.setVisibility(View.GONE);
            viewHolder.item_btn2.setVisibility(View.VISIBLE);
            viewHolder.item_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike the chronic-history adapter, only the id is passed, not the strings.
                    Intent intent = new Intent(context, PersonalEyeActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);
                }
            });

        }
        return convertView;

    }

    class ViewHolder {
        Button eyeBtn;
        Button item_btn2;

    }

}
