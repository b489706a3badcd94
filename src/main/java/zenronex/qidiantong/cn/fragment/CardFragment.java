/*
 * Shows two server-fed card lists in one pull-to-refresh list, with paging. Each loader posts a
 * form request through the shared Volley queue with the stored username and userId, a page size of
 * 10, the current page and a flag: 1 for continue_cardlists and 3 for old_cardlists. Its callback
 * parses the returned data array with Gson and installs a new CardAdapter over both lists. The
 * first_ loaders swap each list for a fresh one holding page 1, while the plain loaders append the
 * next page to the existing lists. Showing the view, resuming and pulling down reload page 1;
 * pulling up advances page and appends.
 */
package zenronex.qidiantong.cn.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.CardAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.CardBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFragment extends Fragment implements View.OnClickListener {
    private PullToRefreshListView lv_list;
    private ImageView iv_back;
    private TextView tv_yanzheng;
    private SharedPreferences preference;
    /**
     * 1-based page index sent as pageindex; reset to 1 before every full reload and incremented
     * before each append.
     */
    private int page = 1;
    private Gson gson;
    private RequestQueue mQueue;

    /**
     * Rows requested with flag 1. This list is replaced by a fresh one on reload and grows in
     * place on pull-up; it is passed to every CardAdapter built here.
     */
    private List<CardBeans> continue_cardlists = new ArrayList<>();
    /**
     * Rows requested with flag 3, handled the same way as continue_cardlists.
     */
    private List<CardBeans> old_cardlists = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue and the Gson instance come from the application object, so the cast needs the
        // app's Application class to be MyApplication; every request below goes through this
        // queue.
        mQueue = ((MyApplication)getActivity().getApplicationContext()).getRequestQueue();
        gson = ((MyApplication)getActivity().getApplicationContext()).getGson();
        // Private prefs file supplying username and userId; if either is absent, an empty string
        // is posted in its place.
        preference = getActivity().getSharedPreferences("myuser_info", getActivity().MODE_PRIVATE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_card, null);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_yanzheng = (TextView) view.findViewById(R.id.tv_yanzheng);
        lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_continue);
        // Page 1 reload: both fields are replaced right away by the still-empty lists the loaders
        // return, and those same objects are filled when the responses arrive.
        page = 1;
        continue_cardlists = first_requiredata();
        old_cardlists = first_require_old_data();
        // Ends the refresh indicator after 500 ms, whether or not the requests have answered.
        lv_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_list.onRefreshComplete();
            }
        }, 500);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here because the views are only found in onCreateView.
        iv_back.setOnClickListener(this);
        tv_yanzheng.setOnClickListener(this);
        initListview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs after onCreateView on first show, so each time the fragment becomes visible,
        // page 1 of both lists is requested again.
        page = 1;
        continue_cardlists = first_requiredata();
        old_cardlists = first_require_old_data();
        lv_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_list.onRefreshComplete();
            }
        }, 500);
    }

    private void initListview() {

        // BOTH enables the pull-down header for reload and the pull-up footer for the next page;
        // proxy (true, false) labels the header and (false, true) the footer.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        lv_list.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        lv_list.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
        lv_list.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        lv_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops paging and rebuilds both lists from page 1.
                page = 1;

                continue_cardlists = first_requiredata();
                old_cardlists = first_require_old_data();
                lv_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_list.onRefreshComplete();

                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up moves to the next page. requiredata and require_old_data return the
                // existing field lists, so these assignments keep the same objects and the new
                // rows are appended to them.
                page += 1;
                continue_cardlists = requiredata();
                old_cardlists = require_old_data();
                lv_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_list.onRefreshComplete();

                    }
                }, 500);
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent = new Intent();

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow closes the host activity.
                getActivity().finish();
                break;
        }
    }

    /**
     * Fetches the current page of flag-1 rows and appends it. Rows are collected in a local list,
     * added to continue_cardlists, and a new adapter over both fields replaces the old one.
     * Returns continue_cardlists itself, still without the new rows, since the response comes
     * later.
     */
    private List<CardBeans> requiredata() {
        final List<CardBeans> continue_cardlist = new ArrayList<>();
        StringRequest postRequest = new StringRequest(Request.Method.POST, HttpApi.card_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The fragment may be detached by the time Volley answers; with no
                        // activity there is no context for the toast or the adapter, so the
                        // response is dropped.
                        if (getActivity() == null) return;
                        CardBeans cardBeans = new CardBeans();
                        Log.i("aa", "post请求成功" + response);
                        try {
                            // result 0 shows the server's msg, result 1 carries a data array, and
                            // any other value is ignored. A missing result or msg key throws
                            // JSONException, which is only printed.
                            JSONObject jb = new JSONObject(response.toString());
                            if (jb.getString("result").toString().equals("0")) {
                                Toast.makeText(getActivity(), jb.getString("msg").toString(), Toast.LENGTH_LONG).show();
                            }
                            if (jb.getString("result").toString().equals("1")) {
                                JsonParser parser = new JsonParser();
                                // data is turned back into text and parsed with Gson so each
                                // element can be mapped to CardBeans.
                                JsonArray Jarray = parser.parse(jb.get("data").toString()).getAsJsonArray();
                                for (JsonElement obj : Jarray) {
                                    CardBeans cardBean = gson.fromJson(obj, CardBeans.class);
                                    continue_cardlist.add(cardBean);
                                }
                                continue_cardlists.addAll(continue_cardlist);
                                // A new adapter is built instead of notifying the old one, so the
                                // list shows both fields as they stand when this response arrives.
                                final CardAdapter adapter = new CardAdapter(getActivity(), continue_cardlists, old_cardlists);
                                adapter.notifyDataSetChanged();
                                lv_list.setAdapter(adapter);
                                // Jumps to row page*10-9: page 1 selects position 1 and page 3
                                // selects position 21.
                                lv_list.getRefreshableView().setSelection(page * 10 - 9);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();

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
                // Ten rows a page: page 3 sends pagesize 10 and pageindex 3.
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", preference.getString("username", ""));
                map.put("uid", preference.getString("userId", ""));
                map.put("pagesize", String.valueOf(10));
                // page is read when Volley builds the request body, not when the request is
                // queued.
                map.put("pageindex", String.valueOf(page));
                map.put("flag", "1");
                return map;
            }
        };
        postRequest.setTag("volleypost");
        mQueue.add(postRequest);
        return continue_cardlists;
    }

    /**
     * Same as requiredata but with flag 3: appends the fetched page to old_cardlists and returns
     * that field before the rows arrive.
     */
    private List<CardBeans> require_old_data() {
        final List<CardBeans> old_cardlist = new ArrayList<>();
        StringRequest postRequest = new StringRequest(Request.Method.POST, HttpApi.card_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        CardBeans cardBeans = new CardBeans();
                        Log.i("aa", "post请求成功" + response);
                        try {
                            JSONObject jb = new JSONObject(response.toString());
                            if (jb.getString("result").toString().equals("0")) {
                                Toast.makeText(getActivity(), jb.getString("msg").toString(), Toast.LENGTH_LONG).show();
                            }
                            if (jb.getString("result").toString().equals("1")) {
                                JsonParser parser = new JsonParser();
                                JsonArray Jarray = parser.parse(jb.get("data").toString()).getAsJsonArray();
                                for (JsonElement obj : Jarray) {
                                    CardBeans cardBean = gson.fromJson(obj, CardBeans.class);
                                    old_cardlist.add(cardBean);
                                }
                                // Rows go into the field list shared with the adapter, so earlier
                                // pages stay in view.
                                old_cardlists.addAll(old_cardlist);

                                final CardAdapter adapter = new CardAdapter(getActivity(), continue_cardlists, old_cardlists);
                                adapter.notifyDataSetChanged();
                                lv_list.setAdapter(adapter);
                                lv_list.getRefreshableView().setSelection(page * 10 - 9);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();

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
                map.put("username", preference.getString("username", ""));
                map.put("uid", preference.getString("userId", ""));
                map.put("pagesize", String.valueOf(10));
                map.put("pageindex", String.valueOf(page));
                // Flag 3 selects the rows kept in old_cardlists; the other parameters match
                // requiredata.
                map.put("flag", "3");
                return map;
            }
        };
        postRequest.setTag("volleypost");
        mQueue.add(postRequest);
        return old_cardlists;
    }


    /**
     * Loads page 1 of flag-1 rows into a new list and returns it at once, still empty. The caller
     * stores it in continue_cardlists, so when the response fills it the field already points to
     * it. Volley delivers responses on the main thread, so the callback cannot run before that
     * assignment.
     */
    private List<CardBeans> first_requiredata() {
        final List<CardBeans> continue_cardlist = new ArrayList<>();
        StringRequest postRequest = new StringRequest(Request.Method.POST, HttpApi.card_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        CardBeans cardBeans = new CardBeans();
                        Log.i("aa", "post请求成功" + response);
                        try {
                            JSONObject jb = new JSONObject(response.toString());
                            if (jb.getString("result").toString().equals("0")) {
                                Toast.makeText(getActivity(), jb.getString("msg").toString(), Toast.LENGTH_LONG).show();
                            }
                            if (jb.getString("result").toString().equals("1")) {
                                JsonParser parser = new JsonParser();
                                JsonArray Jarray = parser.parse(jb.get("data").toString()).getAsJsonArray();
                                for (JsonElement obj : Jarray) {
                                    CardBeans cardBean = gson.fromJson(obj, CardBeans.class);
                                    continue_cardlist.add(cardBean);
                                }
                                // Both first_ loaders are called back to back before any response
                                // arrives, so old_cardlists already holds the new list from
                                // first_require_old_data; whichever of the two responses comes
                                // second shows both lists filled.
                                final CardAdapter adapter = new CardAdapter(getActivity(), continue_cardlist, old_cardlists);
                                adapter.notifyDataSetChanged();
                                lv_list.setAdapter(adapter);
                                // page is 1 after a reload, so this selects position 1.
                                lv_list.getRefreshableView().setSelection(page * 10 - 9);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();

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
                map.put("username", preference.getString("username", ""));
                map.put("uid", preference.getString("userId", ""));
                map.put("pagesize", String.valueOf(10));
                map.put("pageindex", String.valueOf(page));
                map.put("flag", "1");
                return map;
            }
        };
        postRequest.setTag("volleypost");
        mQueue.add(postRequest);
        return continue_cardlist;
    }

    /**
     * Counterpart of first_requiredata for flag 3: returns a new list that its callback fills and
     * pairs with continue_cardlists in a fresh adapter.
     */
    private List<CardBeans> first_require_old_data() {
        final List<CardBeans> old_cardlist = new ArrayList<>();
        StringRequest postRequest = new StringRequest(Request.Method.POST, HttpApi.card_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        CardBeans cardBeans = new CardBeans();
                        Log.i("aa", "post请求成功" + response);
                        try {
                            JSONObject jb = new JSONObject(response.toString());
                            if (jb.getString("result").toString().equals("0")) {
                                Toast.makeText(getActivity(), jb.getString("msg").toString(), Toast.LENGTH_LONG).show();
                            }
                            if (jb.getString("result").toString().equals("1")) {
                                JsonParser parser = new JsonParser();
                                JsonArray Jarray = parser.parse(jb.get("data").toString()).getAsJsonArray();
                                for (JsonElement obj : Jarray) {
                                    CardBeans cardBean = gson.fromJson(obj, CardBeans.class);
                                    old_cardlist.add(cardBean);
                                }
                                // The local list is the object the caller already stored in
                                // old_cardlists.
                                final CardAdapter adapter = new CardAdapter(getActivity(), continue_cardlists, old_cardlist);
                                adapter.notifyDataSetChanged();
                                lv_list.setAdapter(adapter);
                                lv_list.getRefreshableView().setSelection(page * 10 - 9);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();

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
                map.put("username", preference.getString("username", ""));
                map.put("uid", preference.getString("userId", ""));
                map.put("pagesize", String.valueOf(10));
                map.put("pageindex", String.valueOf(page));
                map.put("flag", "3");
                return map;
            }
        };
        postRequest.setTag("volleypost");
        mQueue.add(postRequest);
        return old_cardlist;
    }
}
