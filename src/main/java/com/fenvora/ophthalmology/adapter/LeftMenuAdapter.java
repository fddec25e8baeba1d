/*
 * Supplies the rows of a list of manager entries, where each row shows an avatar area on a
 * background colour that marks one selected row. The list is passed in at construction, and
 * setSelectedPosition picks the highlighted index. getView reuses inflated rows through a
 * ViewHolder kept in the row's tag, so every branch that picks an avatar sets the visibility of
 * all three avatar views. Entries with isUser "1" show either a remote photo loaded through
 * ImageLoader or a default icon. Entries with isUser "0" can also show a fixed avatar for their
 * relation label, or a blank icon with the last two characters of the name.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.bean.SdManagerBean;
import com.fenvora.ophthalmology.view.CircleImageView;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {

    /**
     * -1 matches no position, so at first no row gets the selected colour.
     */
    private int selectedPosition = -1;

    private Context mContext;

    /**
     * The list is held by reference, and getCount and getView read it directly, so edits made by
     * the host show once the list view redraws.
     */
    private List<SdManagerBean.ManagerBean> mList;

    public LeftMenuAdapter(Context mContext, List<SdManagerBean.ManagerBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }


    /**
     * Only stores the index and does not notify the list, so the new colour appears the next time
     * getView binds each row.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the entry when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle. The holder caches the four
        // child views, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.user_item, null);
            holder.picture = (CircleImageView) convertView.findViewById(R.id.picture);
            holder.picture2 = (ImageView) convertView.findViewById(R.id.picture2);
            holder.name_inner2 = (TextView) convertView.findViewById(R.id.name_inner2);
            holder.left_item_linear = (RelativeLayout) convertView.findViewById(R.id.left_item_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SdManagerBean.ManagerBean managerBean = mList.get(position);
        // Both branches set a colour, so a recycled row never keeps the previous row's highlight.
        if (selectedPosition == position) {
            holder.left_item_linear.setBackgroundColor(Color.rgb(34, 163, 220));//设置颜色

        } else {
            holder.left_item_linear.setBackgroundColor(Color.rgb(112, 199, 235));//设置颜色

        }
        // Spaces are removed so that a label padded or split by spaces still equals the fixed
        // labels below. relation, isUser and name are used without null checks, so each entry must
        // carry all three.
        String relationStr = managerBean.relation.replaceAll(" ", "");
        // User rows never show the name text. They show only the remote photo, or the default icon
        // when there is no photo path.
        if (managerBean.isUser.equals("1")) {
            if (TextUtils.isEmpty(managerBean.photo)) {
                holder.picture.setVisibility(View.GONE);
                holder.picture2.setVisibility(View.VISIBLE);
                holder.picture2.setImageResource(R.mipmap.default_icon);
                holder.name_inner2.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(managerBean.photo)) {
                holder.picture.setVisibility(View.VISIBLE);
                holder.picture2.setVisibility(View.GONE);
                holder.name_inner2.setVisibility(View.GONE);
                // The stored photo is a path that is appended to the shared image URL prefix.
                // ImageLoader then fetches it asynchronously into the circular view.
                String iconUrl = Constant.imageUrl + managerBean.photo;
                ImageLoader.getInstance().displayImage(iconUrl, holder.picture);
            }


        } else if (managerBean.isUser.equals("0")) {

            // With neither a photo nor a relation, the row shows a blank icon with name text laid
            // over it.
            if (TextUtils.isEmpty(managerBean.photo) && TextUtils.isEmpty(relationStr)) {
                holder.picture.setVisibility(View.GONE);
                holder.picture2.setVisibility(View.VISIBLE);
                holder.picture2.setImageResource(R.mipmap.icon_blank);
                holder.name_inner2.setVisibility(View.VISIBLE);
                // Names of two characters or fewer are shown whole. Longer names are cut to their
                // last two characters, e.g. a name of length 3, "abc", becomes substring(1) =
                // "bc".
                if (managerBean.name.length() <= 2) {
                    holder.name_inner2.setText(managerBean.name);
                } else {
                    holder.name_inner2.setText(managerBean.name.substring(managerBean.name.length() - 2));
                }
            } else if (TextUtils.isEmpty(managerBean.photo) && !TextUtils.isEmpty(relationStr))

            {
                // A relation without a photo uses the circular view with a bundled avatar resource
                // instead of a network image.
                holder.picture.setVisibility(View.VISIBLE);
                holder.picture2.setVisibility(View.GONE);
                holder.name_inner2.setVisibility(View.GONE);
                // Each known relation label maps to a fixed avatar. The comparison uses the
                // space-stripped relationStr.
                if (relationStr.equals("儿子")) {
                    holder.picture.setImageResource(R.mipmap.icon_son);
                } else if (relationStr.equals("女儿")) {
                    holder.picture.setImageResource(R.mipmap.icon_girl);
                } else if (relationStr.equals("丈夫")) {
                    holder.picture.setImageResource(R.mipmap.icon_husband);
                } else if (relationStr.equals("妻子")) {
                    holder.picture.setImageResource(R.mipmap.icon_wife);
                } else if (relationStr.equals("爸爸")) {
                    holder.picture.setImageResource(R.mipmap.icon_dad);
                } else if (relationStr.equals("妈妈")) {
                    holder.picture.setImageResource(R.mipmap.icon_mum);
                } else if (relationStr.equals("其它")) {
                    // The last label falls back to the blank icon with overlaid name text, as in
                    // the no-relation case, so it undoes the visibility set just above.
                    holder.picture.setVisibility(View.GONE);
                    holder.picture2.setVisibility(View.VISIBLE);
                    holder.name_inner2.setVisibility(View.VISIBLE);
                    holder.picture2.setImageResource(R.mipmap.icon_blank);

                    if (managerBean.name.length() <= 2) {
                        holder.name_inner2.setText(managerBean.name);
                    } else {
                        holder.name_inner2.setText(managerBean.name.substring(managerBean.name.length() - 2));
                    }
                }
            } else if (!TextUtils.isEmpty(managerBean.photo)) {
                holder.picture.setVisibility(View.VISIBLE);
                holder.picture2.setVisibility(View.GONE);
                holder.name_inner2.setVisibility(View.GONE);
                String iconUrl = Constant.imageUrl + managerBean.photo;
                ImageLoader.getInstance().displayImage(iconUrl, holder.picture);
            }

        }



        return convertView;
    }

    /**
     * There is one holder per inflated row, stored as that row's tag.
     */
    class ViewHolder {
        public CircleImageView picture;//头像
        public ImageView picture2;
        public TextView name_inner2;//没有头像的内部名称
        public RelativeLayout left_item_linear;
    }
}
