/*
 * Shows a mixed list of Person entries in two row layouts, user rows and visit rows, chosen per
 * position from each entry's getType(). getView inflates the layout for that type once per
 * recycled view and wires a "more" text that opens PersonalFileActivity. On every bind it fills
 * the text, queues a Volley ImageRequest for the photo on the shared MyApplication.queue, and sets
 * a click handler that opens AddActivity with the entry's id under "userid" or "visitid". The
 * photo URL is also stored as a tag on the row, so a response that arrives after the row has been
 * rebound can be dropped.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.fenvora.ophthalmology.MyApplication;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.activity.AddActivity;
import com.fenvora.ophthalmology.activity.PersonalFileActivity;
import com.fenvora.ophthalmology.bean.FileBean;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.view.CircleImageView;

import java.util.List;

public class MedicalhistoryAdapter extends BaseAdapter {

    private Context mContext;

    private List<FileBean.Person> mList;

    public MedicalhistoryAdapter(Context mContext, List<FileBean.Person> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * isAssignableFrom is true when the returned class is the named bean class or one of its
     * supertypes. The UserBean test therefore runs first and decides ties. The fallback -1 is the
     * framework's value for a view type the list must not recycle.
     */
    @Override
    public int getItemViewType(int position) {
        FileBean.Person testBean = mList.get(position);
        Class<? extends FileBean.Person> type = testBean.getType();
        if (type.isAssignableFrom(FileBean.UserBean.class)) {
            return 0;
        }
        if (type.isAssignableFrom(FileBean.VisitBean.class)) {
            return 1;
        }
        return -1;
    }

    /**
     * This must match the number of types returned above (0 and 1). ListView keeps a separate
     * recycle pool per type, so a convertView passed in always comes from the same layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;
        // The type is computed before inflating so the new view's layout, and the later cast of
        // the entry, agree with it.
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    convertView = View.inflate(mContext, R.layout.file_item, null);
                    holder.picture = (CircleImageView) convertView.findViewById(R.id.picture);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.introduce = (TextView) convertView.findViewById(R.id.introduce);
                    holder.data = (ImageView) convertView.findViewById(R.id.data);
                    holder.more_tv= (TextView) convertView.findViewById(R.id.more_tv);
                    // This listener does not depend on position, so setting it once at inflation
                    // stays correct when the row is reused.
                    holder.more_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mContext,PersonalFileActivity.class);
                            mContext.startActivity(intent);

                        }
                    });
                    break;
                case 1:
                    convertView = View.inflate(mContext, R.layout.file_item2, null);
                    holder.picture2 = (CircleImageView) convertView.findViewById(R.id.picture2);
                    holder.name2 = (TextView) convertView.findViewById(R.id.name2);
                    holder.introduce2 = (TextView) convertView.findViewById(R.id.introduce2);
                    holder.data2 = (ImageView) convertView.findViewById(R.id.data2);
                    holder.who_file2 = (TextView) convertView.findViewById(R.id.who_file2);
                    // The visit layout's more_file2 view goes into the shared more_tv field, so
                    // both layouts use one holder field for their "more" link.
                    holder.more_tv=(TextView)convertView.findViewById(R.id.more_file2);
                    holder.more_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mContext,PersonalFileActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileBean.Person data = mList.get(position);
        switch (type) {
            case 0:
                // The cast relies on getItemViewType having returned 0 only for UserBean entries.
                final FileBean.UserBean userData = (FileBean.UserBean) data;
                holder.name.setText(userData.getmName());
                // The listener is replaced on every bind so that it captures the id of the entry
                // currently in this row.
                holder.data.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddActivity.class);
                        intent.putExtra("userid", userData.getId());
                        mContext.startActivity(intent);
                    }
                });
                // The photo path is appended to the fixed server prefix. As on visit rows, the tag
                // marks the request this row expects.
                final String mphoto = Constant.imageUrl + ((FileBean.UserBean) data).getMphoto();
                holder.data.setTag(mphoto);
                // A max width and height of 0 make Volley decode at full size. RGB_565 uses 2
                // bytes per pixel with no alpha.
                ImageRequest imageRequest = new ImageRequest(mphoto, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Volley delivers responses on the main thread. If the row was bound to
                        // URL A and then rebound to URL B before A returned, the tag now holds B,
                        // so A's bitmap is ignored.
                        if (mphoto.equals(holder.data.getTag())) {
                            holder.picture.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
                MyApplication.queue.add(imageRequest);
                break;
            case 1:

                final FileBean.VisitBean visit = (FileBean.VisitBean) data;

                holder.name2.setText(visit.getName());

                // The relation is wrapped in parentheses, e.g. "X" is shown as "(X)".
                holder.who_file2.setText("(" + visit.getRelation() + ")");

                final String visitPhotoUrl = Constant.imageUrl + ((FileBean.VisitBean) data).getPhoto();
                // The tag goes on the data2 view but guards the picture2 image, mirroring the user
                // row's use of data and picture.
                holder.data2.setTag(visitPhotoUrl);
                ImageRequest imageRequest2 = new ImageRequest(visitPhotoUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Skip the result if the row has been reused for another entry
                        if (bitmap != null && holder.data2.getTag() != null && holder.data2.getTag().equals(visitPhotoUrl)) {
                            holder.picture2.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
                MyApplication.queue.add(imageRequest2);
                holder.data2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddActivity.class);
                        // The target activity is the same as for user rows, but the id is keyed
                        // "visitid" instead of "userid".
                        intent.putExtra("visitid", visit.getId());
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * One holder class serves both layouts, and each row fills only the fields of its own layout.
     */
    class ViewHolder {
        public CircleImageView picture;
        public TextView name;
        public TextView introduce;
        public ImageView data;
        public TextView who_file;
        public TextView more_file;

        public CircleImageView picture2;
        public TextView name2;
        public TextView introduce2;
        public ImageView data2;

        public TextView who_file2;
        public TextView more_file2;
        TextView more_tv;
    }


}
