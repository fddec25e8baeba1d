/*
 * Feeds a list with ClinicData items, each shown in one of two layouts: with an image when
 * isImages is "1", and text-only otherwise. getItemViewType picks the type. getView inflates the
 * matching layout only when no row is recycled, caches its lookups in a ViewHolder stored as the
 * row's tag, then fills in title and content. For the image type it also hands the images URL to
 * the shared ImageLoader singleton.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.bean.ClinicBean;

import java.util.List;

public class ClinicAdapter extends BaseAdapter {

    private List<ClinicBean.ClinicData> list;
    private Context context;

    public ClinicAdapter(Context context, List<ClinicBean.ClinicData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, 0 and 1, so the list
        // only ever recycles a row into a row of the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ClinicBean.ClinicData clinicData = list.get(position);
        // "1" maps to the type with image and any other value to the one without; isImages must
        // be non-null or equals throws.
        return clinicData.isImages.equals("1")? 1:0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The type is computed once and decides both which layout is inflated and which fields are
        // bound further down.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
               case 0:
                    convertView = View.inflate(context, R.layout.clinic_item_noiv, null);
                    holder = new ViewHolder();
                    holder.name_clinic_tv = (TextView) convertView.findViewById(R.id.name_clinic_tv);
                    holder.answer_clinic_tv = (TextView) convertView.findViewById(R.id.answer_clinic_tv);
                    holder.clinic_icon_iv = (ImageView)convertView.findViewById(R.id.clinic_icon_iv);
                    break;
                case 1:

                    convertView = View.inflate(context, R.layout.clinic_item, null);
                    holder = new ViewHolder();
                    holder.name_clinic_tv = (TextView) convertView.findViewById(R.id.name_clinic_tv);
                    holder.answer_clinic_tv = (TextView) convertView.findViewById(R.id.answer_clinic_tv);
                    holder.clinic_icon_iv = (ImageView)convertView.findViewById(R.id.clinic_icon_iv);
                    break;
                default:
                    break;
            }
            // Storing the holder on the row lets a recycled convertView skip the findViewById
            // lookups; the list hands back only views of the same type, so the cast below matches
            // the layout.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClinicBean.ClinicData clinicData = list.get(position);
        switch (type) {
            case 0:
                holder.name_clinic_tv.setText(clinicData.title);
                holder.answer_clinic_tv.setText(clinicData.content);
                break;
            case 1:
                holder.name_clinic_tv.setText(clinicData.title);
                holder.answer_clinic_tv.setText(clinicData.content);

                // The tag is set to the URL just before the check, so the load runs whenever
                // images is non-null; with a null images no load is requested and the recycled
                // view keeps whatever drawable it had.
                holder.clinic_icon_iv.setTag(clinicData.images);
                if(holder.clinic_icon_iv.getTag() != null && holder.clinic_icon_iv.getTag().equals(clinicData.images)){
                    ImageLoader.getInstance().displayImage(clinicData.images,holder.clinic_icon_iv);
                }
                break;
            default:
                break;

        }
        return convertView;
    }

    public class ViewHolder {
        private TextView name_clinic_tv;
        private TextView context_clinic_tv;
        private TextView time_clinic_tv;
        private TextView answer_clinic_tv;
        private ImageView clinic_icon_iv;

    }
}
