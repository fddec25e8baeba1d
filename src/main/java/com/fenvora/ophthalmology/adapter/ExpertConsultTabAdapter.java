/*
 * Binds each consultation record to a row showing its submission time, its report text, a status
 * message, a swipeable photo pager and buttons that depend on its status. getView chooses the
 * panel and button look from status and, for status 302, from orderStatus. Only two reupload
 * buttons lead to a network call: the one on a status 20 row and the one on a 302 row with order
 * 201. A reupload tap goes through reUpload to againTimeRequest, which posts type and serverId
 * with a token. Depending on the returned resSum, it then either opens AddDiagosisActivity or
 * shows a refusal toast. Taps on the result area or on the look text open ReadDetailActivity with
 * the record's nID and patientId.
 */
package com.fenvora.ophthalmology.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.activity.AddDiagosisActivity;
import com.fenvora.ophthalmology.activity.HospitalpartnerActivity;
import com.fenvora.ophthalmology.activity.ReadDetailActivity;
import com.fenvora.ophthalmology.bean.ConsultBean;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.view.HorizontalScrollViewPager;
import com.fenvora.ophthalmology.view.NoDoubleClickListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExpertConsultTabAdapter extends BaseAdapter {
    private List<ConsultBean.ConsultData> consultList;
    private Activity activity;

    private Handler handler;
    private int resSum;
    private HorizontalScrollViewPager mViewPager;
    private List<ImageView> listImg = new ArrayList<ImageView>();
    private ImageView[] mImageViews;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Runnable r;
    private String readnID;
    private String auditReadId;
    private String readpatientId;
    private String patientName;

    /**
     * Set to 2 when a status "20" row is bound and to 1 when a "302"/"201" row is bound; that
     * row's reUpload keeps the value, and againTimeRequest sends the one of the row tapped.
     */
    private int type;
    /**
     * new Handler() binds to the Looper of the calling thread, so the adapter has to be built on a
     * thread that has one, such as the main thread. swipeRefreshLayout is kept so it can be
     * toggled during photo swipes, and patientName is passed on to the reupload screen.
     */
    public ExpertConsultTabAdapter(Activity activity, List<ConsultBean.ConsultData> consultList, SwipeRefreshLayout swipeRefreshLayout,String patientName) {
        this.activity = activity;
        this.consultList = consultList;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.patientName = patientName;
        handler = new Handler();
    }

    @Override
    public int getCount() {
        return consultList.size();
    }

    @Override
    public Object getItem(int position) {
        return consultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.expertconsult_item, null);

            holder.consult_time_tv = (TextView) convertView.findViewById(R.id.consult_time_tv);

            holder.consult_result_tv = (TextView) convertView.findViewById(R.id.consult_result_tv);
            holder.loopViewPager  = (ViewPager) convertView.findViewById(R.id.loop_view_pager);
            holder.consult_status_tv = (Button)convertView.findViewById(R.id.consult_status_tv);
            holder.result_rela = (RelativeLayout)convertView.findViewById(R.id.result_rela);
            holder.consult_status2_tv = (Button)convertView.findViewById(R.id.consult_status2_tv);
            holder.consult_hosipal_status2_tv = (Button)convertView.findViewById(R.id.consult_hosipal_status2_tv);
            holder.default_state_rela = (RelativeLayout)convertView.findViewById(R.id.default_state_rela);
            holder.other_state_rela = (LinearLayout)convertView.findViewById(R.id.other_state_rela);
            holder.expertconsult_tv = (TextView)convertView.findViewById(R.id.expertconsult_tv);
            holder.consult_result_content_tv = (TextView)convertView.findViewById(R.id.consult_result_content_tv);
            holder.look_tv = (TextView) convertView.findViewById(R.id.look_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.consult_status_tv.setTag(position);
        holder.consult_status2_tv.setTag(position);
        final ConsultBean.ConsultData consultData = consultList.get(position);

        holder.consult_time_tv.setText(consultData.createTime);
        // A null or empty report shows the not_available string instead.
        if (TextUtils.isEmpty(consultData.readReport)) {
            holder.consult_result_content_tv.setText(R.string.not_available);
        } else {
            holder.consult_result_content_tv.setText(consultData.readReport);
        }
        if (TextUtils.isEmpty(consultData.rejectReason)) {
            // substring(5, 10) keeps characters 5 to 9 of createTime; for a value shaped
            // yyyy-MM-dd HH:mm that is the MM-dd part. A createTime shorter than 10 characters
            // throws StringIndexOutOfBoundsException.
            holder.expertconsult_tv.setText("您于" + consultData.createTime.substring(5, 10) + "提交的阅片," + consultData.statusName);
        } else {
            // When a reject reason is present, it is appended after the status name.
            holder.expertconsult_tv.setText("您于" + consultData.createTime.substring(5, 10) + ",提交的阅片"
                    + consultData.statusName + " " + "原因:" + consultData.rejectReason);
        }
        String[] photo = consultData.photo;
        holder.loopViewPager.setTag(position);
        auditReadId = consultData.nID;
        // A new ReadPagerAdapter is set on every bind, so the pager of a recycled row always shows
        // the current item's photo array.
        ReadPagerAdapter adapter = new ReadPagerAdapter(activity, photo);
        holder.loopViewPager.setAdapter(adapter);
        // 滑动图片时暂停下拉刷新，抬起或取消后恢复
        holder.loopViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        swipeRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                }

                // Returning false leaves the event to the ViewPager, so it keeps paging the photos
                // while the refresh layout is disabled.
                return false;
            }
        });


        // status must be non-null; each branch sets both panels' visibility itself because the row
        // may be recycled, and only a status "20" row keeps a click on the status button.
        holder.consult_status_tv.setOnClickListener(null);
        // Statuses other than the six tested here change neither panel's visibility nor the status
        // button, so such a row keeps whatever its previous bind set.
        if(consultData.status.equals("301")){
            //图片正在验证中
            holder.other_state_rela.setVisibility(View.GONE);
            holder.default_state_rela.setVisibility(View.VISIBLE);
            holder.consult_status_tv.setText(R.string.review);
            holder.consult_status_tv.setBackgroundResource(R.mipmap.yellow);
        }else if(consultData.status.equals("19")){
            //待阅片
            holder.other_state_rela.setVisibility(View.GONE);
            holder.default_state_rela.setVisibility(View.VISIBLE);
            holder.consult_status_tv.setText(R.string.reading);
            holder.consult_status_tv.setBackgroundResource(R.mipmap.green);
            holder.consult_status_tv.setTextColor(Color.rgb(64, 224, 61));
        }else if(consultData.status.equals("20")){
            // The value goes into the adapter-wide field and is also copied into the listener, so
            // this row's tap sends 2 even after a later row overwrites the field.
            type = 2;
            //可重新上传
            holder.other_state_rela.setVisibility(View.GONE);
            holder.default_state_rela.setVisibility(View.VISIBLE);
            holder.consult_status_tv.setText(R.string.reupload);
            holder.consult_status_tv.setBackgroundResource(R.drawable.btn_status_stryle);
            holder.consult_status_tv.setTextColor(Color.rgb(255, 255, 255));
             holder.consult_status_tv.setOnClickListener(new reUpload(position, type));
        }else if(consultData.status.equals("302")){
            // Only order status 201 shows the second panel, where the hospital button reuploads
            // with type 1 and the other button opens HospitalpartnerActivity. Order statuses 207,
            // 208 and 209 hide both panels.
            if(consultData.orderStatus.equals("201")){
                type = 1;
                holder.other_state_rela.setVisibility(View.VISIBLE);
                holder.default_state_rela.setVisibility(View.GONE);

                holder.consult_hosipal_status2_tv.setOnClickListener(new reUpload(position, type));
                holder.consult_status2_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, HospitalpartnerActivity.class);
                        activity.startActivity(intent);

                    }
                });
            }
            else if(consultData.orderStatus.equals("207") || consultData.orderStatus.equals("208") || consultData.orderStatus.equals("209")){
                holder.other_state_rela.setVisibility(View.GONE);
                holder.default_state_rela.setVisibility(View.GONE);

            }
        }else if(consultData.status.equals("21")){
            /**
             *阅片完成
             */
            holder.other_state_rela.setVisibility(View.GONE);
            holder.default_state_rela.setVisibility(View.VISIBLE);
            holder.consult_status_tv.setText(R.string.read_finish);
            holder.consult_status_tv.setBackgroundResource(R.drawable.btn_status_stryle2);
            holder.consult_status_tv.setTextColor(Color.rgb(255, 255, 255));

        }else if(consultData.status.equals("303")){
            holder.consult_status_tv.setText(R.string.reading);
            holder.other_state_rela.setVisibility(View.GONE);
            holder.default_state_rela.setVisibility(View.VISIBLE);
            holder.consult_status_tv.setBackgroundResource(R.mipmap.green);
            holder.consult_status_tv.setTextColor(Color.rgb(255, 255, 255));
        }

        // A new listener is made on each bind and carries this position, so a click on a recycled
        // row opens the current item's detail.
        holder.result_rela.setOnClickListener(new relaClick(position));
        holder.look_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ReadDetailActivity.class);
                // consultList is read when the click happens, using the position bound here, so
                // the extras reflect the list as it is at that moment.
                intent.putExtra("auditReadId", consultList.get(position).nID);
                intent.putExtra("patientId", consultList.get(position).patientId);
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * 查看详情
     */
    class relaClick implements View.OnClickListener{
        private int position;
        public relaClick(int pos){
                this.position = pos;
        }
        @Override
        public void onClick(View v) {
           // Only result_rela is handled; getView attaches this listener to that view alone, and
           // it opens the same detail screen as look_tv.
           switch (v.getId()){
               case R.id.result_rela:
                   Intent intent = new Intent(activity, ReadDetailActivity.class);
                   intent.putExtra("auditReadId", consultList.get(position).nID);
                   intent.putExtra("patientId", consultList.get(position).patientId);
                   activity.startActivity(intent);
                   break;
               default:
                   break;
           }
        }
    }



    class ViewHolder {
        TextView consult_time_tv;
        TextView consult_result_tv;
        ViewPager loopViewPager;

        Button consult_status_tv;
        Button consult_status2_tv;
        Button consult_hosipal_status2_tv;
        TextView expertconsult_tv;
        TextView consult_result_content_tv;
        RelativeLayout result_rela;
        RelativeLayout default_state_rela;
        LinearLayout other_state_rela;
        LinearLayout ll_point_group;
        TextView look_tv;

    }

    /**
     * 重新上传阅片
     */
    class reUpload extends NoDoubleClickListener{
        /**
         * position and type are fixed when getView builds the listener, so a tap uses its own
         * row's values rather than the shared type field.
         */
        private int position;
        private int type;
        public reUpload(int pos, int type){
            this.position = pos;
            this.type = type;
        }
        @Override
        protected void onNoDoubleClick(View v) {
            // nID and patientId are read from consultList at tap time, while patientName is the
            // value given to the constructor.
            againTimeRequest(Constant.paitentUrl + "/Readimage/againEditReadImage",consultList.get(position).nID,consultList.get(position).patientId,patientName,type);
        }
    }

    /**
     * 查询已上传次数，未满3次时进入重新上传页面
     */
    private void againTimeRequest( String url,final String nID, final String patientId, final String patientName, final int type) {
        // The same type and serverId go both into the JSON sent as the data parameter and into the
        // map from which the token is derived.
        JSONObject jsonObject = new JSONObject();
        try {
            // type is the one of the row whose reupload was tapped.
            jsonObject.put("type", type);
            jsonObject.put("serverId", nID);
        } catch (Exception e) {
            e.getMessage();
        }

        //参数列表
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("type", type);
        map.put("serverId", nID);

        AsyncHttpClient client  = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("data",jsonObject);

        // MD5Util.getToken receives the map, a salt string and the action name againEditReadImage;
        // its result goes out as the token parameter.
        String tokenStr = MD5Util.getToken(map, "YOUR_TOKEN_SALT", "againEditReadImage");
        params.put("token", tokenStr);
        // A fresh client is built for each tap. Only onSuccess with a JSONObject body is
        // overridden, so failures and bodies that are not objects produce no message.
        client.post(url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Other 2xx codes also reach onSuccess but are ignored here.
                if(statusCode == 200){
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONObject data    = jsonObject.getJSONObject("data");
                        data.getInt("sum");
                        // resSum is kept in the field. getInt throws if data or resSum is missing
                        // or not numeric, and the catch below swallows the exception, so neither a
                        // screen nor a toast appears.
                        resSum = data.getInt("resSum");
//    判断该类型是否上传图片已达到三次
    
                        if (resSum >0  && resSum <3) {
                            Intent intent1 = new Intent(activity, AddDiagosisActivity.class);
                            intent1.putExtra("time", "1");
                            intent1.putExtra("patientId", patientId);
                            intent1.putExtra("readAuditId", nID);
                            intent1.putExtra("name", patientName);
                            intent1.putExtra("type", type);

                            activity.startActivity(intent1);
                            Toast.makeText(activity,"最多上传3次,您已经上传"+(3-resSum)+"次",Toast.LENGTH_SHORT).show();
    
                        } else {
                            Toast.makeText(activity,"已经上传3次,不能再上传",Toast.LENGTH_SHORT).show();
    
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
    
                }
            }
        });
    }




}
