/*
 * Binds a list of medical visit records to four row layouts, choosing one per row from its photo
 * status flag and whether it has a description. getItemViewType picks the layout. getView inflates
 * that layout once per recycled view, caches its child views in a ViewHolder, then fills them from
 * the record at that position. Photo rows nest a RecordPhotoAdapter grid, and tapping a photo
 * starts ImgGalleryActivity with the row's photo array and the tapped index. The list given to the
 * constructor is held by reference and must not be null, since getCount reads its size.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.activity.ImgGalleryActivity;
import com.fenvora.ophthalmology.bean.Patient;

import java.util.List;

/**
 * 就诊记录的adapter
 */
public class RecordAdapter extends BaseAdapter {
    public static String[] zhaopian;
    /**
     * Intent extra key that carries the index of the tapped photo within its grid to the gallery;
     * the photo array itself goes under "photo".
     */
    public static final String PHOTO_POSITION = "photo_position";
    private Context mContext;
    /**
     * Held as given, and rows read it at bind time, so changes to it show once the list redraws.
     */
    private List<Patient.MedicalData> mList;

    public RecordAdapter(Context context, List<Patient.MedicalData> list) {
        super();
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getViewTypeCount() {//返回view的种类个数
        // Must cover every type getItemViewType returns for real rows, 0 to 3, because the list
        // keeps a separate pool of recycled views per type and only hands back a view of the same
        // type.
        return 4;
    }

//    根据条件判断是哪种类型的view
    @Override
    public int getItemViewType(int position) {//获取当前position中数组中的选项位于哪一种view中
        Patient.MedicalData mData = mList.get(position);
        // StatusPhoto "0" means no photos and "1" means photos, and an empty miaoshu splits each
        // of these; for example StatusPhoto "1" with miaoshu "" gives 3, and "0" with "abc" gives
        // 1. Any other StatusPhoto yields -1. Both fields are dereferenced, so neither may be
        // null.
        return mData.StatusPhoto.equals("0")&& mData.miaoshu.isEmpty()? 0:
                mData.StatusPhoto.equals("0") && !mData.miaoshu.isEmpty()?1:
                        mData.StatusPhoto.equals("1") && !mData.miaoshu.isEmpty()?2:
                                mData.StatusPhoto.equals("1") && mData.miaoshu.isEmpty()?3:-1;

    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //view就是每个item的界面，0代表无照片无描述，1代表只有描述，2代表描述和照片，3代表只有照片
        final int type = getItemViewType(position);
        ViewHolder viewHolder;
        // A recycled convertView comes from the same view type, so its tag holds a ViewHolder
        // whose fields for this type are already set.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            //处理view的类型
            switch (type){
                case 0:
                    convertView = View.inflate(mContext, R.layout.medical_item, null);//相当于item;
                    viewHolder.dtCreate_tv = (TextView) convertView.findViewById(R.id.data);//看病时间
                    viewHolder.Title_tv = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.prescription_tv = (TextView) convertView.findViewById(R.id.prescription);
                    viewHolder.lsight_tv = (TextView) convertView.findViewById(R.id.lsight_tv);
                    viewHolder.eyepress_tv = (TextView) convertView.findViewById(R.id.eyepress_tv);
                    viewHolder.dname_tv = (TextView) convertView.findViewById(R.id.dname_tv);
                    viewHolder.checktime_press = (TextView) convertView.findViewById(R.id.checktime_press);
                    viewHolder.checktime_slight = (TextView) convertView.findViewById(R.id.checktime_slight);
                    viewHolder.up_iv = (ImageView) convertView.findViewById(R.id.up);
                    viewHolder.table = (TableLayout) convertView.findViewById(R.id.table);
                    viewHolder.down_iv = (ImageView) convertView.findViewById(R.id.down);
                    break;

                case 1:
                    convertView=View.inflate(mContext, R.layout.medical_item2, null);
                    viewHolder.dtCreate_tv2 = (TextView) convertView.findViewById(R.id.data2);
                    viewHolder.Title_tv2 = (TextView) convertView.findViewById(R.id.name2);
                    viewHolder.dname_tv2 = (TextView) convertView.findViewById(R.id.dname_tv2);
                    viewHolder.prescription_tv2 = (TextView) convertView.findViewById(R.id.prescription2);
                    break;

                case 2:
                    convertView = View.inflate(mContext, R.layout.medical_item3,null);
                    viewHolder.dname_tv3 = (TextView) convertView.findViewById(R.id.dname_docotor_tv3);
                    viewHolder.prescription_tv3 = (TextView) convertView.findViewById(R.id.prescription3);
                    viewHolder.item_gv3 = (GridView) convertView.findViewById(R.id.item_gv3);
                    viewHolder.data3 = (TextView) convertView.findViewById(R.id.data3);
                    break;

                case 3:
                    convertView = View.inflate(mContext, R.layout.medical_item4,null);
                    viewHolder.dname_tv4 = (TextView) convertView.findViewById(R.id.dname_tv4);
                    viewHolder.item_gv4 = (GridView) convertView.findViewById(R.id.item_gv4);
                    viewHolder.data4 = (TextView) convertView.findViewById(R.id.data4);
                    break;
            }

            // The tag keeps the holder with the view, so later binds of this view skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Patient.MedicalData mData = mList.get(position);

        //填充数据
        switch (type){
            case 0:
                final Resources res = mContext.getResources();
                // Keeps the characters at indexes 5 to 9 of dtCreate, so dtCreate must have at
                // least 10 characters or substring throws.
                viewHolder.dtCreate_tv.setText(mData.dtCreate.substring(5,10));
                viewHolder.dname_tv.setText(mData.DoctorName);
                // The localized label is prepended to the raw value. String.format with no
                // arguments still parses format specifiers in the resource string, so a literal
                // percent sign there must be written as "%%".
                viewHolder.prescription_tv.setText(String.format(res.getString(R.string.prescription)) + mData.Prescription);
                // Builds left label plus value, two spaces, then right label plus value, so both
                // eyes share one line; the sight line below is built the same way.
                viewHolder.eyepress_tv.setText(String.format(res.getString(R.string.left_eye)) + mData.LEyePress + "  "
                        + String.format(res.getString(R.string.right_eye)) + mData.REyePress);
                viewHolder.lsight_tv.setText(String.format(res.getString(R.string.left_eye)) + mData.LSight + "  "
                        + String.format(res.getString(R.string.right_eye)) + mData.RSight);
                // The same CheckDate fills both the sight and the pressure check-time labels.
                viewHolder.checktime_slight.setText(mData.CheckDate);
                viewHolder.Title_tv.setText(mData.Title);
                viewHolder.checktime_press.setText(mData.CheckDate);
                // The click listeners capture this row's holder, so each toggle affects only this
                // row.
                // up_iv collapses the table and down_iv expands it. Each swaps the arrows, so
                // exactly one arrow is visible at a time; every bind starts expanded.
                viewHolder.table.setVisibility(View.VISIBLE);
                viewHolder.up_iv.setVisibility(View.VISIBLE);
                viewHolder.down_iv.setVisibility(View.GONE);
                viewHolder.up_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.table.setVisibility(View.GONE);
                        viewHolder.up_iv.setVisibility(View.GONE);
                        viewHolder.down_iv.setVisibility(View.VISIBLE);
                    }
                });
                viewHolder.down_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.table.setVisibility(View.VISIBLE);
                        viewHolder.up_iv.setVisibility(View.VISIBLE);
                        viewHolder.down_iv.setVisibility(View.GONE);
                    }
                });
                break;

            case 1:
                viewHolder.dtCreate_tv2.setText(mData.dtCreate.substring(5,10));
                viewHolder.dname_tv2.setText(mData.DoctorName);
                // In this layout the prescription text view shows the description miaoshu, not the
                // Prescription field.
                viewHolder.prescription_tv2.setText(mData.miaoshu);
                viewHolder.Title_tv2.setText(mData.Title);
                break;

            case 2:
                // This local shadows the static field of the same name; being final, it is
                // captured by the click listener, so a tap sends this row's photos.
                final String[] zhaopian = mData.zhaopian;
                viewHolder.prescription_tv3.setText(mData.miaoshu);
                //设置图片的adapter
                viewHolder.item_gv3.setAdapter(new RecordPhotoAdapter(mContext, zhaopian));
                viewHolder.data3.setText(mData.dtCreate.substring(5,10));
                viewHolder.dname_tv3.setText(mData.DoctorName);
                //为照片设置点击事件
                viewHolder.item_gv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        Intent intent = new Intent(mContext, ImgGalleryActivity.class);
                        // The gallery receives the tapped index and the whole photo array of this
                        // record.
                        intent.putExtra(PHOTO_POSITION, position1);
                        intent.putExtra("photo", zhaopian);
                        mContext.startActivity(intent);
                    }
                });
                break;

            case 3:
                final String[] zhaopian1 = mData.zhaopian;
                viewHolder.item_gv4.setAdapter(new RecordPhotoAdapter(mContext,zhaopian1));
                // An empty or null DoctorName empties the label, which a recycled row may have filled.
                if(!TextUtils.isEmpty(mData.DoctorName)){
                    viewHolder.dname_tv4.setText(mData.DoctorName);
                }else{
                    viewHolder.dname_tv4.setText("");
                }
                // Same substring(5,10) cut as the other layouts, so dtCreate again needs at least
                // 10 characters.
                viewHolder.data4.setText(mData.dtCreate.substring(5,10));
                viewHolder.item_gv4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, ImgGalleryActivity.class);
                        intent.putExtra(PHOTO_POSITION, position);
                        intent.putExtra("photo", zhaopian1);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * One holder type serves all four layouts; a holder only has the fields for the layout it was
     * created with set, and the rest stay null.
     */
    class ViewHolder {
        TextView dtCreate_tv ;
        TextView Title_tv;
        TextView prescription_tv;
        TextView lsight_tv;
        TextView eyepress_tv;
        TextView dname_tv;
        TextView checktime_slight;
        TextView checktime_press;
        ImageView up_iv;
        ImageView down_iv;
        TableLayout table;
        GridView item_gv;

        TextView dtCreate_tv2;
        TextView Title_tv2;
        TextView dname_tv2;
        TextView prescription_tv2;

        TextView data3;
        TextView Title_tv3;
        GridView item_gv3;
        TextView dname_tv3;
        TextView prescription_tv3;

        TextView dname_tv4;
        TextView Title_tv4;
        GridView item_gv4;
        TextView data4;
    }
}
