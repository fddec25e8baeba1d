/*
 * Shows each history string as a button, followed by one trailing add button. Both buttons sit in
 * one shared row layout and swap visibility by position. Tapping the add button opens
 * PersonalChronicActivity, passing the held id under "id" and the whole string array under "str".
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.activity.PersonalChronicActivity;

public class PersonalHistoryAdapter extends BaseAdapter {

    private Context context;
    private String[] historyItems;
    private String id;

    public PersonalHistoryAdapter(Context context, String[] historyItems, String id) {
        super();
        this.context = context;
        this.historyItems = historyItems;
        this.id = id;
    }

    @Override
    public int getCount() {
        // One extra row for the add button
        return historyItems.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only below historyItems.length. The trailing add row has no backing string, so its
        // position is out of range here.
        return historyItems[position];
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
            viewHolder.item_btn = (Button) convertView.findViewById(R.id.item_btn);
            viewHolder.item_btn2 = (Button) convertView.findViewById(R.id.item_btn2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With 3 strings, positions 0 to 2 show text buttons and position 3 shows the add button.
        // Each branch hides the other button, so recycled rows switch cleanly.
        if (position < historyItems.length) {
            viewHolder.item_btn.setVisibility(View.VISIBLE);
            viewHolder.item_btn2.setVisibility(View.GONE);
            viewHolder.item_btn.setText(historyItems[position]);
        } else {
            viewHolder.item_btn2.setVisibility(View.VISIBLE);
            viewHolder.item_btn.setVisibility(View.GONE);
            viewHolder.item_btn2.setBackgroundResource(R.mipmap.add_history);
            // The listener is attached only when binding the add row. It reads the array and id at
            // click time.
            viewHolder.item_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalChronicActivity.class);
                    intent.putExtra("id", id);
                    // The array travels in a Bundle merged into the intent's extras, next to the
                    // "id" extra.
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("str", historyItems);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }
        return convertView;

    }

    class ViewHolder {
        Button item_btn;
        Button item_btn2;

    }

}
