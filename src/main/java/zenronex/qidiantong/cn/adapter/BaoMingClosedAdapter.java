/*
 * Shows course entries from a JSONArray in the same item_baoming layout that BaoMingAdapter uses,
 * but marks only whether each course has ended. Each element supplies "teacherName" and "people",
 * and its "course" object supplies the lecturer image, type, title, times, deposit and price.
 * getView binds a recycled or new row, then compares endTime with the current clock to show or
 * hide tv_baoming_closed. startTime is only displayed here, never compared. A JSONException ends
 * the binding for that row, leaving later fields as the recycled row had them.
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

public class BaoMingClosedAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public BaoMingClosedAdapter(JSONArray lists, Context context) {
        this.context = context;
        this.lists = lists;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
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
            viewHolder.tv_baoming_closed = (TextView)view.findViewById(R.id.tv_baoming_closed);
            viewHolder.tv_video_name = (TextView)view.findViewById(R.id.tv_video_name);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        try {

            JSONObject jsonObject = lists.getJSONObject(position);
            JSONObject coursejson = jsonObject.getJSONObject("course");
            // The empty check guards substring(0, 4), and an empty value is loaded as HttpApi.urls
            // alone. A non-empty value shorter than four characters still makes substring throw.
            if (!coursejson.getString("lecturerImage").equals("") && coursejson.getString("lecturerImage").substring(0, 4).equals("http")) {
                Picasso.with(context).load(coursejson.getString("lecturerImage")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.collect_image);
            } else {
                Picasso.with(context).load(HttpApi.urls + coursejson.getString("lecturerImage")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.collect_image);
            }

            // Any other type leaves both labels as the recycled row had them.
            if (coursejson.getString("type").equals("PUBLIC")) {
                viewHolder.tv_kecheng_state2.setVisibility(View.GONE);
                viewHolder.tv_kecheng_state1.setVisibility(View.VISIBLE);

            } else if (coursejson.getString("type").equals("PRIVATE")) {
                viewHolder.tv_kecheng_state1.setVisibility(View.GONE);
                viewHolder.tv_kecheng_state2.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_baoming_number.setText("");
            viewHolder.tv_video_name.setText(jsonObject.getString("teacherName"));
            // A "people" of 15 gives "15人已报名".
            viewHolder.tv_baoming_number.setText(jsonObject.getString("people")+"人已报名");
            viewHolder.tv_kecheng_introduce.setText(coursejson.getString("title"));
            // startTime must have at least 19 characters, the length of the parse pattern, or
            // substring throws.
            viewHolder.tv_kecheng_time.setText(coursejson.getString("startTime").substring(0,19)+"[直播]");

            // 当前时间
            Calendar c1 = Calendar.getInstance();
            // Parsing uses the device's default time zone.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //比较当前时间是否大于结束时间
            Date endDate = null;

            // On ParseException, endDate stays null and endCalendar.setTime below throws.
            try {
                endDate = sdf1.parse(coursejson.get("endTime").toString().substring(0, 19));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);

            // An end at or before now shows the label. For example, an end one minute ago gives a
            // negative difference, so the label becomes VISIBLE. The text is set in both branches,
            // so a hidden label still holds "已结束".
            if ((endCalendar.getTimeInMillis() - c1.getTimeInMillis()) <= 0) {
                viewHolder.tv_baoming_closed.setVisibility(View.VISIBLE);
                viewHolder.tv_baoming_closed.setText("已结束");
            } else {
                viewHolder.tv_baoming_closed.setVisibility(View.GONE);
                viewHolder.tv_baoming_closed.setText("已结束");
            }

            // deposit matches "true" as either a boolean or a string. Failing that, a price
            // parsing to 0 also shows "免费". A non-numeric price throws NumberFormatException,
            // which the JSONException catch does not handle.
            if (coursejson.get("deposit").toString().equals("true")) {
                viewHolder.tv_kecheng_price.setText("免费");
                viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#12ba2d"));
            } else if (Double.parseDouble(coursejson.get("price").toString()) == 0) {
                viewHolder.tv_kecheng_price.setText("免费");
                viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#12ba2d"));
            } else {
                // A non-zero price shows as its raw text in #fcb10f.
                viewHolder.tv_kecheng_price.setText(coursejson.get("price").toString());
                viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#fcb10f"));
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
        private TextView tv_video_name,tv_baoming_number,tv_kecheng_introduce,tv_kecheng_time,tv_kecheng_price,tv_kecheng_state1,tv_kecheng_state2,tv_baoming_closed;

    }
}
