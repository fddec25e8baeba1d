/*
 * Shows family members in a list. Each row has two alternative sections: rela_way, with a server
 * photo in a circular view, and rela_way2, with a local icon and, for some members, the last two
 * characters of the name drawn over it. getView picks the section from isUser, from whether photo
 * is set, and for unregistered members without a photo from the space-stripped relation. It then
 * fills the section with the name and with the phone and id numbers masked in the middle. For
 * isUser "1" or "0", every case sets both sections' visibility, so a recycled row never keeps the
 * section from its previous bind.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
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

/**
 * descripiton : 家庭成员界面的adapter
 */
public class SeeDoctorManagerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null; each element needs non-null relation, isUser and phone, since getView
     * calls methods on them directly.
     */
    private List<SdManagerBean.ManagerBean> mList;

    public SeeDoctorManagerAdapter(Context context, List<SdManagerBean.ManagerBean> data) {
        mContext = context;
        mList = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        if (convertView == null) {
            mholder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.sdmanager_item, null);
            mholder.picture = (CircleImageView) convertView.findViewById(R.id.picture);
            mholder.name = (TextView) convertView.findViewById(R.id.name);
            mholder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
            mholder.idcard = (TextView) convertView.findViewById(R.id.idcard);
            mholder.rela_way = (RelativeLayout) convertView.findViewById(R.id.rela_way);
            mholder.rela_way2 = (RelativeLayout) convertView.findViewById(R.id.rela_way2);
            mholder.picture2 = (ImageView) convertView.findViewById(R.id.picture2);
            mholder.name2 = (TextView) convertView.findViewById(R.id.name2);
            mholder.name_inner2 = (TextView) convertView.findViewById(R.id.name_inner2);
            mholder.phone_tv2 = (TextView) convertView.findViewById(R.id.phone_tv2);
            mholder.idcard2 = (TextView) convertView.findViewById(R.id.idcard2);

            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }
        SdManagerBean.ManagerBean mBean = mList.get(position);
        // Spaces are stripped both to decide whether a relation was given and for the icon match
        // further down, so padded text still finds its icon.
        String relation = mBean.relation.replaceAll(" ", "");
//判断成员是否是已注册用户
        if (mBean.isUser.equals("1")) {//用户是注册用户
            // A registered member without a photo gets the default icon, and name_inner2 is
            // cleared, since only unregistered members get the name overlay.
            if (TextUtils.isEmpty(mBean.photo)) {//用户未设置头像
                mholder.rela_way.setVisibility(View.GONE);
                mholder.rela_way2.setVisibility(View.VISIBLE);
                mholder.picture2.setImageResource(R.mipmap.default_icon);
                mholder.name2.setText(mBean.name);
                mholder.name_inner2.setText("");
                if (!TextUtils.isEmpty(mBean.idCode)) {//获取身份证号码
                    String idCode = mBean.idCode;
//隐藏身份证号中间部分
                    String newidCard = idCode.substring(0, 3) + "**********" + idCode.substring(14);
                    mholder.idcard2.setText(newidCard);
                } else {
                    mholder.idcard2.setText("");
                }
                // Keeps the first 3 characters and everything from index 7, with four stars
                // between, so "12345678901" shows as "123****8901"; a phone shorter than 7
                // characters throws.
                mholder.phone_tv2.setText(mBean.phone.substring(0, 3) + "****" + mBean.phone.substring(7));//手机号码
            } else if (!TextUtils.isEmpty(mBean.photo)) {
                mholder.rela_way.setVisibility(View.VISIBLE);
                mholder.rela_way2.setVisibility(View.GONE);
                mholder.name.setText(mBean.name);
                if (!TextUtils.isEmpty(mBean.idCode)) {//获取身份证号码
                    String idCode = mBean.idCode;
//隐藏身份证号中间部分
                    String newidCard = idCode.substring(0, 3) + "**********" + idCode.substring(14);
                    mholder.idcard.setText(newidCard);
                } else {
                    mholder.idcard.setText("");
                }
                mholder.phone_tv.setText(mBean.phone.substring(0, 3) + "****" + mBean.phone.substring(7));
                String iconUrl = Constant.imageUrl + mBean.photo;
                // Universal Image Loader loads Constant.imageUrl plus the stored path
                // asynchronously into the circular view.
                ImageLoader.getInstance().displayImage(iconUrl, mholder.picture);
            }
        } else if (mBean.isUser.equals("0")) {//不是注册用户

//未设置头像并且没有填写关系
            if (TextUtils.isEmpty(mBean.photo) && TextUtils.isEmpty(relation)) {
                mholder.rela_way.setVisibility(View.GONE);
                mholder.rela_way2.setVisibility(View.VISIBLE);
                mholder.name2.setText(mBean.name);
                mholder.picture2.setImageResource(R.mipmap.icon_blank);
                // Names of up to two characters go in whole; longer ones keep their last two, so
                // "ABCD" shows "CD".
                if (mBean.name.length() <= 2) {
                    mholder.name_inner2.setText(mBean.name);
                } else
                    mholder.name_inner2.setText(mBean.name.substring(mBean.name.length() - 2));
                mholder.phone_tv2.setText(mBean.phone.substring(0, 3) + "****" + mBean.phone.substring(7));
                String idCode = mBean.idCode;
//隐藏身份证号中间部分
                String newidCard = TextUtils.isEmpty(idCode) ? "" : idCode.substring(0, 3) + "**********" + idCode.substring(14);
                mholder.idcard2.setText(newidCard);
//未设置头像但填写了关系，按关系显示头像
            } else if (TextUtils.isEmpty(mBean.photo) && !TextUtils.isEmpty(relation)) {
                mholder.rela_way.setVisibility(View.GONE);
                mholder.rela_way2.setVisibility(View.VISIBLE);
                mholder.name2.setText(mBean.name);
                mholder.phone_tv2.setText(mBean.phone.substring(0, 3) + "****" + mBean.phone.substring(7));
                String idCode = mBean.idCode;
//隐藏身份证号中间部分
                String newidCard = TextUtils.isEmpty(idCode) ? "" : idCode.substring(0, 3) + "**********" + idCode.substring(14);
                mholder.idcard2.setText(newidCard);
                // Cleared first so that only the "其它" case below puts initials over the icon; the
                // other relations show their own icon with no overlay.
                mholder.name_inner2.setText("");

                // "其它" ("other") gets the same blank icon and name overlay as a member with no
                // relation; its visibility, phone and id lines repeat what was already set above.
                if(relation.equals("其它")) {
                    mholder.rela_way.setVisibility(View.GONE);
                    mholder.rela_way2.setVisibility(View.VISIBLE);
                    if(mBean.name.length()<=2){
                        mholder.name_inner2.setText(mBean.name);
                    }else{
                        mholder.name_inner2.setText(mBean.name.substring(mBean.name.length() - 2));

                    }

                    mholder.picture2.setImageResource(R.mipmap.icon_blank);
                    mholder.phone_tv2.setText(mBean.phone.substring(0,3)+"****"+mBean.phone.substring(7));
                    mholder.idcard2.setText(newidCard);
                } else if (relation.equals("儿子")) {
                    mholder.picture2.setImageResource(R.mipmap.icon_son);
                } else if (relation.equals("女儿")) {
                    mholder.picture2.setImageResource(R.mipmap.icon_girl);
                } else if (relation.equals("丈夫")) {
                    mholder.picture2.setImageResource(R.mipmap.icon_husband);
                } else if (relation.equals("妻子")) {
                    mholder.picture2.setImageResource(R.mipmap.icon_wife);
                } else if (relation.equals("爸爸")) {
                    mholder.picture2.setImageResource(R.mipmap.icon_dad);
                } else if (relation.equals("妈妈")) {
                    // A relation matching none of these leaves picture2 with the image from its
                    // previous bind.
                    mholder.picture2.setImageResource(R.mipmap.icon_mum);
                }
            } else if (!TextUtils.isEmpty(mBean.photo)) {
                mholder.rela_way.setVisibility(View.VISIBLE);
                mholder.rela_way2.setVisibility(View.GONE);
                mholder.name.setText(mBean.name);
                String idCode = mBean.idCode;
//隐藏身份证号中间部分
                String newidCard = TextUtils.isEmpty(idCode) ? "" : idCode.substring(0, 3) + "**********" + idCode.substring(14);
                mholder.idcard.setText(newidCard);
                mholder.phone_tv.setText(mBean.phone.substring(0, 3) + "****" + mBean.phone.substring(7));
                String iconUrl1 = Constant.imageUrl + mBean.photo;
                ImageLoader.getInstance().displayImage(iconUrl1, mholder.picture);
            }
        }
        return convertView;
    }
    /**
     * Fills the photo section with the son icon as a local image rather than a remote photo,
     * masking id and phone as getView does. idCode must hold at least 14 characters and phone at
     * least 7, since neither is checked for null or length here.
     */
    private void settingway(ViewHolder holder, SdManagerBean.ManagerBean mBean) {

        holder.rela_way.setVisibility(View.VISIBLE);
        holder.rela_way2.setVisibility(View.GONE);

        holder.picture.setImageResource(R.mipmap.icon_son);
        holder.name.setText(mBean.name);
        String idCode = mBean.idCode;
        //隐藏身份证号中间部分
        String newidCard = idCode.substring(0,3) + "**********" + idCode.substring(14);
        holder.idcard.setText(newidCard);
        holder.phone_tv.setText(mBean.phone.substring(0,3)+"****"+mBean.phone.substring(7));
    }

    /**
     * Fills the icon section with the blank icon and with the name's last two characters as
     * overlay. A name shorter than two characters makes substring throw, and idCode and phone have
     * the same length needs as in getView.
     */
    private void settingway2(ViewHolder holder, SdManagerBean.ManagerBean mBean) {
        holder.rela_way.setVisibility(View.GONE);
        holder.rela_way2.setVisibility(View.VISIBLE);
        holder.picture2.setImageResource(R.mipmap.icon_blank);
        holder.name2.setText(mBean.name);
        holder.name_inner2.setText(mBean.name.substring(mBean.name.length() - 2));
        holder.phone_tv2.setText(mBean.phone.substring(0,3)+"****"+mBean.phone.substring(7));
        String idCode = mBean.idCode;
        //隐藏身份证号中间部分
        String newidCard = idCode.substring(0,3) + "**********" + idCode.substring(14);
        holder.idcard2.setText(newidCard);
    }

    /**
     * Holds both sections' views at once, since one row layout contains both and getView switches
     * between them by visibility.
     */
    class ViewHolder {
        public CircleImageView picture;
        public TextView name;
        public TextView phone_tv;
        public TextView idcard;
        public RelativeLayout rela_way;
        public RelativeLayout rela_way2;
        public ImageView picture2;
        public TextView name2;
        public TextView name_inner2;
        public TextView phone_tv2;
        public TextView idcard2;

    }
}
