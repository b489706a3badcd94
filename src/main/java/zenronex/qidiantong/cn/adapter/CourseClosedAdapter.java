/*
 * Renders course rows from a JSON array: lecturer avatar, enrolment count, title, start time,
 * lecturer name, a public or private badge and a price label. It then compares the course's start
 * and end times with the current clock. That comparison decides whether the row shows an
 * in-progress marker or an ended label, and which background colour it uses. Rows reuse a cached
 * ViewHolder. A JSONException is logged and leaves the row partly bound.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.utils.RoundImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseClosedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Course objects indexed by list position; the array's length is the row count.
     */
    private JSONArray lists;
    private SimpleDateFormat sdf;

    //构造方法 过去的课程 lists是课程数据 context是上下文
    public CourseClosedAdapter(JSONArray lists, Context context) {
        this.context = context;
        this.lists = lists;
        // Uses the same pattern as the formatter built inside getView; the parsing there uses that
        // local copy.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        return lists.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        //每个子项
        final ViewHolder viewHolder;
        // A new row is inflated and its widgets are looked up once; recycled rows take the holder
        // from their tag.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_collect, null);
            viewHolder = new ViewHolder();
            //子项控件
            viewHolder.collect_image = (RoundImageView) view.findViewById(R.id.collect_image);//头像
            viewHolder.tv_baoming_number = (TextView) view.findViewById(R.id.tv_baoming_number);//报名人数
            viewHolder.tv_kecheng_introduce = (TextView) view.findViewById(R.id.tv_kecheng_introduce);//课程介绍
            viewHolder.tv_kecheng_time = (TextView) view.findViewById(R.id.tv_kecheng_time);//课程时间
            viewHolder.tv_kecheng_price = (TextView) view.findViewById(R.id.tv_kecheng_price);//价格
            viewHolder.tv_kecheng_state1 = (TextView) view.findViewById(R.id.tv_kecheng_state1);//免费状态
            viewHolder.tv_kecheng_state2 = (TextView) view.findViewById(R.id.tv_kecheng_state2);//收费状态
            viewHolder.tv_kecheng_name = (TextView) view.findViewById(R.id.tv_kecheng_name);//老师姓名
            viewHolder.tv_video_status = (TextView) view.findViewById(R.id.tv_video_status);//视频状态
            viewHolder.tv_video_state = (TextView) view.findViewById(R.id.tv_video_state);//视频直播状态
            viewHolder.ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            JSONObject jsonObject = lists.getJSONObject(position);
            //设置头像
            if (!jsonObject.getString("lecturerImage").equals("") && jsonObject.getString("lecturerImage").substring(0, 4).equals("http")) {
                Picasso.with(context).load(jsonObject.getString("lecturerImage")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.collect_image);
            } else {
                Picasso.with(context).load(HttpApi.urls + jsonObject.getString("lecturerImage")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.collect_image);
            }
            //设置公开课和私密课状态
            if (jsonObject.getString("type").equals("PUBLIC")) {
                viewHolder.tv_kecheng_state1.setVisibility(View.VISIBLE);
                viewHolder.tv_kecheng_state2.setVisibility(View.GONE);
            } else if (jsonObject.getString("type").equals("PRIVATE")) {
                viewHolder.tv_kecheng_state1.setVisibility(View.GONE);
                viewHolder.tv_kecheng_state2.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_baoming_number.setText(jsonObject.getString("people") + "人已报名");//设置报名人数
            viewHolder.tv_kecheng_introduce.setText(jsonObject.getString("title"));//设置介绍
            // The first 19 characters keep the yyyy-MM-dd HH:mm:ss part of the start time and drop
            // anything after it before "[直播]" is added.
            viewHolder.tv_kecheng_time.setText(jsonObject.getString("startTime").substring(0, 19) + "[直播]");//设置时间
            viewHolder.tv_kecheng_name.setText(jsonObject.getJSONObject("lecturer").getString("name"));//设置老师名字
            //押金为真或价格为0显示“免费”，否则显示真实金额
            if (jsonObject.get("deposit").toString().equals("true")) {
                viewHolder.tv_kecheng_price.setText("免费");
                viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#12ba2d"));
            } else {
                // The price is parsed as a double, so "0" and "0.00" both count as zero and show
                // as free; any other price is shown as the raw text in orange.
                if (Double.parseDouble(jsonObject.get("price").toString()) == 0) {
                    viewHolder.tv_kecheng_price.setText("免费");
                    viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#12ba2d"));
                } else {
                    viewHolder.tv_kecheng_price.setText(jsonObject.get("price").toString());
                    viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#fcb10f"));
                }
            }

            // The current time is taken once, so both the end check and the start check below
            // compare against the same moment.
            Calendar c1 = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = null;
            Date date2 = null;

            try {
                // Both times are cut to 19 characters so they fit the yyyy-MM-dd HH:mm:ss pattern
                // exactly.
                date1 = sdf1.parse(jsonObject.get("endTime").toString().substring(0, 19));
                date2 = sdf1.parse(jsonObject.get("startTime").toString().substring(0, 19));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            calendar1.setTime(date1);
            calendar2.setTime(date2);
            //判断时间是否在结束时间之前
            if (calendar1.getTimeInMillis() - c1.getTimeInMillis() > 0) {
                viewHolder.tv_video_state.setVisibility(View.INVISIBLE);
                //判断是否已到开始时间
                if (calendar2.getTimeInMillis() - c1.getTimeInMillis() <= 0) {
                    viewHolder.tv_video_status.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_video_status.setVisibility(View.GONE);
                }
                viewHolder.ll_back.setBackgroundColor(context.getResources().getColor(R.color.kechengback));
            } else {
                // The end time is at or before now: the row shows "已结束", hides the in-progress
                // marker and switches to the finished background.
                viewHolder.tv_video_state.setVisibility(View.VISIBLE);
                viewHolder.tv_video_state.setText("已结束");
                viewHolder.tv_video_status.setVisibility(View.GONE);
                viewHolder.ll_back.setBackgroundColor(context.getResources().getColor(R.color.kechengback_over));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    private class ViewHolder {
        private RoundImageView collect_image;
        private TextView tv_baoming_number;
        private TextView tv_kecheng_introduce;
        private TextView tv_kecheng_time;
        private TextView tv_kecheng_price;
        private TextView tv_kecheng_state1;
        private TextView tv_kecheng_state2;
        private TextView tv_kecheng_name;
        private TextView tv_video_status;
        private TextView tv_video_state;
        private LinearLayout ll_back;
    }
}
