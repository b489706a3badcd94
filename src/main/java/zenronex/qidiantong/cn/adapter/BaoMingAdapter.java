/*
 * Shows course entries from a JSONArray in item_baoming rows. Each element supplies "teacherName"
 * and "people", and its nested "course" object supplies the lecturer image, type, title, start and
 * end times, deposit and price. getView binds a recycled or new row, picks the PUBLIC or PRIVATE
 * label and the price text and colour, then compares the start and end times with the current
 * clock to choose between the live label and the ended label. A JSONException stops the binding
 * for that row, and the fields not yet reached keep what the recycled row showed.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class BaoMingAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;
    public BaoMingAdapter(JSONArray jsonArray, Context context) {
        this.context = context;
        this.lists = jsonArray;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if(convertView == null){
            view = View.inflate(context, R.layout.item_baoming, null);
            viewHolder = new ViewHolder();
            viewHolder.collect_image = (RoundImageView)view.findViewById(R.id.collect_image);
            viewHolder.tv_baoming_number = (TextView)view.findViewById(R.id.tv_baoming_number);
            viewHolder.tv_kecheng_introduce = (TextView)view.findViewById(R.id.tv_kecheng_introduce);
            viewHolder.tv_kecheng_time = (TextView)view.findViewById(R.id.tv_kecheng_time);
            viewHolder.tv_kecheng_price = (TextView)view.findViewById(R.id.tv_kecheng_price);
            viewHolder.tv_kecheng_state1 = (TextView)view.findViewById(R.id.tv_kecheng_state1);
            viewHolder.tv_kecheng_state2 = (TextView)view.findViewById(R.id.tv_kecheng_state2);
            viewHolder.tv_video_name = (TextView)view.findViewById(R.id.tv_video_name);
            viewHolder.tv_video_status = (TextView) view.findViewById(R.id.tv_video_status);
            viewHolder.tv_video_state = (TextView) view.findViewById(R.id.tv_video_state);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        try {
            JSONObject jsonObject = lists.getJSONObject(position);
            JSONObject coursejson = jsonObject.getJSONObject("course");
            // The empty check must come first because substring(0, 4) throws on shorter strings.
            // An empty value goes to the else branch and is loaded as HttpApi.urls alone. A
            // non-empty value of one to three characters still makes substring throw.
            if (!coursejson.getString("lecturerImage").equals("") && coursejson.getString("lecturerImage").substring(0, 4).equals("http")) {
                Picasso.with(context).load(coursejson.getString("lecturerImage")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.collect_image);
            } else {
                Picasso.with(context).load(HttpApi.urls + coursejson.getString("lecturerImage")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.collect_image);
            }

            // Any type other than PUBLIC or PRIVATE leaves both labels as the recycled row had
            // them.
            if (coursejson.getString("type").equals("PUBLIC")) {
                viewHolder.tv_kecheng_state2.setVisibility(View.GONE);
                viewHolder.tv_kecheng_state1.setVisibility(View.VISIBLE);

            } else if (coursejson.getString("type").equals("PRIVATE")) {
                viewHolder.tv_kecheng_state1.setVisibility(View.GONE);
                viewHolder.tv_kecheng_state2.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_baoming_number.setText("");
            viewHolder.tv_video_name.setText(jsonObject.getString("teacherName"));
            // The count is joined to the suffix as text, so a "people" of 15 gives "15人已报名".
            viewHolder.tv_baoming_number.setText(jsonObject.getString("people")+"人已报名");
            viewHolder.tv_kecheng_introduce.setText(coursejson.getString("title"));
            // The first 19 characters are exactly the length of the yyyy-MM-dd HH:mm:ss pattern. A
            // shorter startTime throws StringIndexOutOfBoundsException.
            viewHolder.tv_kecheng_time.setText(coursejson.getString("startTime").substring(0,19)+"[直播]");

            // deposit is compared through toString, so both a boolean true and the string "true"
            // pick "免费". Otherwise a price that parses to 0, such as "0.00", also shows "免费" in
            // #12ba2d. A price that does not parse as a number throws NumberFormatException, which
            // the JSONException catch does not handle.
            if (coursejson.get("deposit").toString().equals("true")) {
                viewHolder.tv_kecheng_price.setText("免费");
                viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#12ba2d"));
            } else if (Double.parseDouble(coursejson.get("price").toString()) == 0) {
                viewHolder.tv_kecheng_price.setText("免费");
                viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#12ba2d"));
            } else {
                // Any other price shows as its raw text, e.g. 99.5 stays "99.5", in #fcb10f.
                viewHolder.tv_kecheng_price.setText(coursejson.get("price").toString());
                viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#fcb10f"));
            }
            // 当前时间
            Calendar c1 = Calendar.getInstance();
            // The pattern parses in the device's default time zone, so both times are read as
            // local clock values.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //比较当前时间是否大于结束时间
            Date endDate = null;
            Date startDate = null;
            // On ParseException the matching Date stays null, and the setTime call below then
            // throws a NullPointerException that neither catch handles.
            try {
                endDate = sdf1.parse(coursejson.get("endTime").toString().substring(0, 19));
                startDate = sdf1.parse(coursejson.get("startTime").toString().substring(0, 19));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // These calendars are only read through getTimeInMillis and compared with c1, which
            // was taken before parsing.
            Calendar endCalendar = Calendar.getInstance();
            Calendar startCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);
            startCalendar.setTime(startDate);

            // There are three states. Before start, both labels are hidden. From start until end,
            // the live label shows. Once end is at or before now, only "已结束" shows.
            if ((endCalendar.getTimeInMillis() - c1.getTimeInMillis()) > 0) {
                viewHolder.tv_video_state.setVisibility(View.INVISIBLE);
                //比较当前时间是否大于开始时间，如果大于开始时间则显示直播中
                if ((startCalendar.getTimeInMillis() - c1.getTimeInMillis()) <= 0) {
                    viewHolder.tv_video_status.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_video_status.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv_video_state.setVisibility(View.VISIBLE);
                // The text is set on every ended row, since no other branch writes to this label.
                viewHolder.tv_video_state.setText("已结束");
                viewHolder.tv_video_status.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Holds the row's child views, found once per inflated row.
     */
    private class ViewHolder{
        private RoundImageView collect_image;
        private TextView tv_video_name,tv_baoming_number,tv_kecheng_introduce,tv_kecheng_time,tv_kecheng_price,tv_kecheng_state1,tv_kecheng_state2,tv_video_status,tv_video_state;

    }

}
