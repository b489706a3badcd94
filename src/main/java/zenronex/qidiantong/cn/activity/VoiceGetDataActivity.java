/*
 * Shows the voice-notification records of the logged-in merchant as a pull-to-refresh list that
 * loads one page per POST. A pull-down resets page to 1 and starts a fresh jsonArrays, and a
 * pull-up moves page forward. Both then call getData, which queues a Volley request whose
 * parameters are read only when it is sent. Its listener appends each returned page to jsonArrays
 * and rebinds the list to the whole accumulated array. The page counter and the array are shared
 * between the refresh callbacks and the response callbacks, all of which run on the main thread.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.GetVoiceDataAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.VoiceDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音通知获取数据
 *
 */
public class VoiceGetDataActivity extends Activity {

	private RequestQueue mQueue;
	private SharedPreferences preferences;
	private PullToRefreshListView lv_data;
	private Gson gson;
	private LayoutInflater inflater;
	/**
	 * 1-based page index sent as pageIndex; the response and error listeners lower it again
	 * whenever a requested page yields nothing, so the counter tracks the last page that actually
	 * loaded.
	 */
	private int page = 1;
	private ImageView iv_back;
	private List<VoiceDataBean> datalist = new ArrayList<VoiceDataBean>();
	/**
	 * Rows gathered over all pages since the last pull-down. Its object identity also tells which
	 * load a response belongs to, which is why a pull-down replaces it instead of clearing it.
	 */
	private JSONArray jsonArrays = new JSONArray();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the framework throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_voice_getdata);
		// Holds the accesstoken and userId values that getParams sends with every page request.
		preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
		mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
		gson = ((MyApplication) getApplicationContext()).getGson();
		initView();
	}
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
		iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first page loads with page still 1, before the refresh mode and listener below are
		// attached.
		getData();
		// BOTH enables the pull-down and pull-up gestures, which map to the two callbacks of the
		// listener set below.
		lv_data.setMode(PullToRefreshBase.Mode.BOTH);
		//设置上滑下拉文字更新
		lv_data.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		lv_data.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		lv_data.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		lv_data.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		lv_data.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		lv_data.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// A new array, not a cleared one, so any page still in flight fails the sent check
				// in getData and cannot be appended to the fresh list.
				jsonArrays = new JSONArray();
				getData();
				// The refresh indicator closes after a fixed 500 ms whether or not the server has
				// answered; the rows themselves appear later, when the listener runs.
				lv_data.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Call onRefreshComplete when the list has been refreshed.    
						lv_data.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is incremented before the request because getParams reads it when the
				// request is built for sending. The listener steps it back when the page brought
				// no rows.
				page++;
				getData();
				lv_data.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Call onRefreshComplete when the list has been refreshed.    
						lv_data.onRefreshComplete();
					}
				}, 500);
			}
		});
	}


	private List<VoiceDataBean> getData() {
		List<VoiceDataBean> datalist = new ArrayList<VoiceDataBean>();
		// The rows this request is for; after a pull-down has replaced them, its answer is dropped.
		final JSONArray sent = jsonArrays;
		StringRequest request = new StringRequest(Request.Method.POST,HttpApi.geted_voiceurl,new Response.Listener<String>() {
			public void onResponse(String response) {
				if (sent != jsonArrays) return;
				Log.i("aa", "post请求成功" + response);
				try {
					JSONObject jb = new JSONObject(response);
					// Only code "0" (toast the server's msg) and "1" (append data) are handled.
					// Any other code, or a JSON parse error, leaves the list unchanged. A page
					// that brought no rows (code "0", an empty or unparsable page) is asked for
					// again by the next pull-up.
					if (jb.getString("code").toString().equals("0")) {
						Toast.makeText(VoiceGetDataActivity.this,
								jb.getString("msg"), Toast.LENGTH_LONG).show();
						page--;
					} else if (jb.getString("code").toString().equals("1")) {
						// getString on a nested object or array returns its JSON text, so this
						// parsing works whether the server sends data and array as nested JSON or
						// as JSON-encoded strings.
						JSONObject jsonObject = new JSONObject(jb.get("data").toString());
						JSONArray jsonArray = new JSONArray(jsonObject.getString("array"));
						for (int i1 = 0; i1 < jsonArray.length(); i1++) {
							jsonArrays.put(jsonArray.get(i1));
						}
						// A new adapter is built over the whole accumulated array on every page,
						// so the list always shows every row loaded since the last pull-down.
						GetVoiceDataAdapter adapter = new GetVoiceDataAdapter(VoiceGetDataActivity.this, jsonArrays);
						lv_data.setAdapter(adapter);
						// setAdapter resets the scroll position, so it is moved to (page*10)-9;
						// for page 3 that is position 21, just past the rows of the first two
						// ten-row pages.
						lv_data.getRefreshableView().setSelection(
								(page * 10) - 9);// 指定当前显示的行数
						adapter.notifyDataSetChanged();
						if (jsonArray.length() == 0) page--;
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					page--;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("aa", "post请求失败" + volleyError.toString());
				// Steps back only when this request still belongs to the current list; after a
				// pull-down the counter has already been reset to 1 and must stay there.
				if (sent == jsonArrays) page--;
				Toast.makeText(VoiceGetDataActivity.this, volleyError.toString(),
						Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> pars = new HashMap<String, String>();
				pars.put("Content-Type", "application/x-www-form-urlencoded");
				return pars;
			}

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Missing preference values are sent as empty strings rather than left out;
				// loadLevel is always 1.
				map.put("accessToken", preferences.getString("accesstoken",""));
				map.put("merchant", preferences.getString("userId",""));
				map.put("loadLevel", "1");
				map.put("pageIndex", String.valueOf(page));
				return map;
			}
		};
		request.setTag("volleypost");
		mQueue.add(request);
		return datalist;
	}
}
