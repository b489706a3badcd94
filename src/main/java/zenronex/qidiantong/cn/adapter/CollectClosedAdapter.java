/*
 * Renders a JSONArray of course entries into rows of the closed-course layout. Each row shows the
 * lecturer image, public or private tag, sign-up count, title, untrimmed start time, price and an
 * ended label. With flag set to 1, a row's delete button posts the entry's courseCollectId and the
 * saved access token to the delete endpoint. The same click removes the entry from the shared
 * array at once and reports the position to an optional DeleteCallBack. The reply arrives later
 * and only produces a login screen or a toast; it never changes the array.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.interfaces.DeleteCallBack;
import zenronex.qidiantong.cn.utils.RoundImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectClosedAdapter extends BaseAdapter {
    /**
     * The same array is returned by getlist and changed by deletes, so callers and getCount see
     * removals at once.
     */
    private JSONArray lists;
    private Context context;
    private int flag = 0;
    private RequestQueue mQueue;
    /**
     * Source of the access token sent with each delete.
     */
    private SharedPreferences preferences;
    /**
     * Null unless setcallback is called; deletes then only change the array and the callback is
     * skipped.
     */
    private DeleteCallBack deleteclick;


    /**
     * The application context must be a MyApplication, or this cast throws ClassCastException.
     * A flag of 1 shows the delete button on every row; any other value hides it.
     */
    public CollectClosedAdapter(JSONArray lists, Context context, int flag) {
        this.context = context;
        this.lists = lists;
        this.flag = flag;
        mQueue = ((MyApplication) context.getApplicationContext()).getRequestQueue();
        preferences = context.getSharedPreferences("myuser_info", Context.MODE_PRIVATE);

    }

    /**
     * The listener reads this field when clicked, so setting it after rows are bound still takes
     * effect.
     */
    public void setcallback(DeleteCallBack deleteclick) {
        this.deleteclick = deleteclick;
    }

    @Override
    public int getCount() {
        // Each entry is one row.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_baoming_close, null);
            viewHolder = new ViewHolder();
            viewHolder.collect_image = (RoundImageView) view.findViewById(R.id.collect_image);//图片
            viewHolder.tv_baoming_number = (TextView) view.findViewById(R.id.tv_baoming_number);//报名人数
            viewHolder.tv_kecheng_introduce = (TextView) view.findViewById(R.id.tv_kecheng_introduce);//内容
            viewHolder.tv_kecheng_time = (TextView) view.findViewById(R.id.tv_kecheng_time);//时间点
            viewHolder.tv_kecheng_price = (TextView) view.findViewById(R.id.tv_kecheng_price);//价格
            viewHolder.tv_kecheng_state1 = (TextView) view.findViewById(R.id.tv_kecheng_state1);//公开
            viewHolder.tv_kecheng_state2 = (TextView) view.findViewById(R.id.tv_kecheng_state2);//私密
            viewHolder.tv_baoming_closed = (TextView) view.findViewById(R.id.tv_baoming_closed);//已结束
            viewHolder.ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);//删除

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Re-applied on each bind since a recycled row keeps whatever visibility it had.
        if (flag == 1) {
            viewHolder.ll_delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_delete.setVisibility(View.GONE);
        }

        try {
            final JSONObject jsonObject = lists.getJSONObject(position);
            // Addresses starting with "http" load directly, and relative or empty paths are
            // appended to HttpApi.urls. A non-empty value under four characters throws
            // StringIndexOutOfBoundsException, which escapes the JSONException handler.
            if (!(jsonObject.getString("lecturerImage").equals("")) && jsonObject.getString("lecturerImage").substring(0, 4).equals("http")) {
                Picasso.with(context).load(jsonObject.getString("lecturerImage")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.collect_image);
            } else {
                Picasso.with(context).load(HttpApi.urls + jsonObject.getString("lecturerImage")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(viewHolder.collect_image);

            }
            // An unknown type touches neither tag, so a recycled row keeps the previous entry's
            // tags.
            if (jsonObject.getString("type").equals("PUBLIC")) {
                viewHolder.tv_kecheng_state2.setVisibility(View.GONE);
                viewHolder.tv_kecheng_state1.setVisibility(View.VISIBLE);

            } else if (jsonObject.getString("type").equals("PRIVATE")) {
                viewHolder.tv_kecheng_state1.setVisibility(View.GONE);
                viewHolder.tv_kecheng_state2.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_baoming_number.setText(jsonObject.getString("peopleNumber") + "人已报名");
            viewHolder.tv_kecheng_introduce.setText(jsonObject.getString("title"));
            // Unlike the end time below, the start time is shown in full without trimming.
            viewHolder.tv_kecheng_time.setText(jsonObject.getString("startTime") + "[直播]");

            // 获取当前时间
            Calendar c1 = Calendar.getInstance();
            // endTime must begin with a 19-character yyyy-MM-dd HH:mm:ss value. A parse failure
            // leaves end_date null, and setTime then throws NullPointerException before the price
            // is bound.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date end_date = null;
            try {
                end_date = sdf1.parse(jsonObject.get("endTime").toString().substring(0, 19));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(end_date);
            // Both branches show the same ended label, so every row displays it whatever the end
            // time; the comparison only decides which branch runs.
            if (endCalendar.getTimeInMillis() - c1.getTimeInMillis() <= 0) {
                viewHolder.tv_baoming_closed.setVisibility(View.VISIBLE);
                viewHolder.tv_baoming_closed.setText("已结束");
            } else {
                viewHolder.tv_baoming_closed.setVisibility(View.VISIBLE);
                viewHolder.tv_baoming_closed.setText("已结束");
            }
            // deposit is compared as text, so true in either boolean or string form shows the
            // course as free whatever its price.
            if (jsonObject.get("deposit").toString().equals("true")) {//免费
                viewHolder.tv_kecheng_price.setText("免费");
                viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#12ba2d"));
            } else {//不免费
                // A price that parses to zero, such as "0" or "0.0", also counts as free. Other
                // prices are shown exactly as sent, so "12.50" keeps its trailing zero.
                // Non-numeric text throws NumberFormatException, which is not caught.
                if (Double.parseDouble(jsonObject.get("price").toString()) == 0) {
                    viewHolder.tv_kecheng_price.setText("免费");
                    viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#12ba2d"));
                } else {
                    viewHolder.tv_kecheng_price.setText(jsonObject.get("price").toString());
                    viewHolder.tv_kecheng_price.setTextColor(Color.parseColor("#fcb10f"));
                }

            }
        } catch (JSONException e) {
            // Binding stops at the first missing key, leaving the rest of the row as the recycled
            // view had it.
            e.printStackTrace();
        }
        // A fresh listener on each bind captures that bind's position. After a removal, rows
        // already on screen keep the positions they were bound with until they are bound again.
        viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the entry cannot be read the request is skipped, yet the removal and
                    // callback below still run.
                    JSONObject jsonObject = lists.getJSONObject(position);
                    course_collect_delete_data(jsonObject.getString("courseCollectId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // JSONArray.remove needs API level 19. Below it the entry stays in the array,
                // though the callback still reports the position.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    lists.remove(position);
                }
                if (deleteclick != null) {
                    deleteclick.delete(position);
                }
            }
        });
        return view;
    }

    //删除接口
    private void course_collect_delete_data(final String collect_id) {
        // Volley calls these listeners on the main thread, so the toasts and the LoginActivity
        // start run there.
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_collect_delete_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("course_collect_put", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    // code arrives as a string, with "0" for failure and "1" for success. Only an
                    // exact expired-token message leads to the login screen.
                    if (jb.getString("code").toString().equals("0")) {//接口请求失败  ---返回值有误
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {//接口请求成功
                        String s1 = jb.get("data").toString();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Shows the error text; the entry already removed from the array is not restored.
                Toast.makeText(context, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            //添加post请求头
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                // Matches the form-encoded body that Volley builds from getParams.
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            //添加post请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // If no token was saved, an empty string is sent.
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("id", collect_id);
                Log.i("courseid", collect_id);
                return map;
            }
        };
        // The tag is shared with other requests so they can be cancelled together.
        request.setTag("volleypost");
        mQueue.add(request);
    }

    //返回到个数据
    public JSONArray getlist() {
        // Returns the live array rather than a copy, so deletions show up in it.
        return lists;
    }

    private class ViewHolder {
        private LinearLayout ll_delete;
        private TextView tv_baoming_number;
        private TextView tv_kecheng_introduce;
        private TextView tv_kecheng_time;
        private TextView tv_kecheng_price;
        private TextView tv_kecheng_state1;
        private TextView tv_kecheng_state2;
        private RoundImageView collect_image;
        private TextView tv_baoming_closed;


    }
}
