/*
 * Binds notice records to my_message_item rows, showing each one's content and addDate. getView
 * reuses a recycled row and its tagged ViewHolder when given one, otherwise inflates the layout
 * and caches both TextViews, then rewrites both texts from the record at that position.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.bean.MyMessageBean;

import java.util.List;

/**
 * 我的消息：content and date of each notice. It keeps the caller's list, so a notice the
 * activity removes from it goes away on notifyDataSetChanged.
 */
public class MyMessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount and getView read this list live on each call, so the adapter always reflects the
     * list's current contents.
     */
    private List<MyMessageBean.Message.Data> list;

    public MyMessageAdapter(Context context, List<MyMessageBean.Message.Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so after a removal each later notice takes a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_message_item, null);
            holder = new ViewHolder();
            holder.content_tv = (TextView) convertView.findViewById(R.id.message_content_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.message_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are written every time, so a recycled row cannot show an older notice.
        MyMessageBean.Message.Data message = list.get(position);
        holder.content_tv.setText(message.content);
        holder.time_tv.setText(message.addDate);
        return convertView;
    }

    class ViewHolder {
        TextView content_tv;
        TextView time_tv;
    }
}
