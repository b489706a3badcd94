package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.interfaces.DeleteCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lecturer's own courses. With flag 1 each row shows a delete control: the course is deleted
 * on the server, then removed from this list and the screen is told through DeleteCallBack.
 */
public class MyGongkaiKeAdapter extends CourseClosedAdapter {
    private JSONArray lists;
    private Context context;
    private int flag = 0;
    private RequestQueue mQueue;
    private SharedPreferences preferences;
    private DeleteCallBack deleteclick;

    public MyGongkaiKeAdapter(Context context, JSONArray lists) {
        this(context, lists, 0);
    }

    public MyGongkaiKeAdapter(Context context, JSONArray lists, int flag) {
        super(lists, context);
        this.context = context;
        this.lists = lists;
        this.flag = flag;
        mQueue = ((MyApplication) context.getApplicationContext()).getRequestQueue();
        preferences = context.getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
    }

    public void setcallback(DeleteCallBack deleteclick) {
        this.deleteclick = deleteclick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View ll_delete = view.findViewById(R.id.ll_delete);
        ll_delete.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    course_delete_data(lists.getJSONObject(position).getString("id"), position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    //删除课程
    private void course_delete_data(final String courseid, final int position) {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_delete_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("course_delete", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            lists.remove(position);
                        }
                        if (deleteclick != null) {
                            deleteclick.delete(position);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("id", courseid);
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    public JSONArray getlist() {
        return lists;
    }
}
