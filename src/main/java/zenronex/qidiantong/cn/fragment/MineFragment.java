/*
 * Shows the signed-in user's profile page and keeps it current. Two form POSTs go through the
 * app-wide Volley queue, one filling name, avatar, role label and expiry text, the other filling
 * and caching the account balance. They are sent on activity creation, on every resume and on
 * every hide/show change. All shared state lives in the "myuser_info" SharedPreferences, which
 * supplies the access token, store and user ids and the "expiration" stamp, and receives the
 * refreshed token, balance and chat-login flag. Row clicks open other activities; most are first
 * gated by time_contract(), which shows the renzheng() dialog instead once the stored expiration
 * has passed.
 */
package zenronex.qidiantong.cn.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.BankListsActivity;
import zenronex.qidiantong.cn.activity.GuanYuActivity;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.activity.MyBaoMingActivity;
import zenronex.qidiantong.cn.activity.MyCollectActivity;
import zenronex.qidiantong.cn.activity.MyOrderActivity;
import zenronex.qidiantong.cn.activity.MyYueActivity;
import zenronex.qidiantong.cn.activity.OpinionFankuiActivity;
import zenronex.qidiantong.cn.activity.PersonInformationActivity;
import zenronex.qidiantong.cn.activity.SettingActivity;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.chatting.conversation.ConversationListActivity;
import zenronex.qidiantong.cn.chatting.utils.DialogCreator;
import zenronex.qidiantong.cn.utils.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Header views; tv_account_money's current text is also handed to MyYueActivity as the "money"
     * extra.
     */
    private TextView tv_dianming,tv_zhiwu,tv_youxiaoqi,tv_account_money;
    private LinearLayout ll_my_account,ll_my_collect,ll_opinion_fankui,ll_guanyu_women,ll_my_money,ll_my_bank,ll_my_baoming;
    private ImageView iv_setting;
    private LinearLayout ll_my_message,ll_mine;
    private CircleImageView iv_user_image;
    /**
     * The "myuser_info" store opened in onCreate; request parameters and the expiry gate read it,
     * and the token, balance and login callbacks write to it.
     */
    private SharedPreferences preference;
    /**
     * Assigned in onActivityCreated; onClick and the response callbacks use it for Intents and
     * Toasts, while onCreate and onCreateView use getContext() instead.
     */
    private Context context;
    private Gson gson;
    private RequestQueue mQueue;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Queue and Gson are taken from the MyApplication instance, so requests from this fragment
        // share one queue with the rest of the app.
        mQueue = ((MyApplication) getContext().getApplicationContext()).getRequestQueue();
        gson = ((MyApplication) getContext().getApplicationContext()).getGson();
        preference = getContext().getSharedPreferences("myuser_info", getContext().MODE_PRIVATE);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not resolved
        // against the container.
        View view=inflater.inflate(R.layout.activity_fragment_mine,null);
        tv_dianming=(TextView) view.findViewById(R.id.tv_dianming);
        iv_setting=(ImageView) view.findViewById(R.id.iv_setting);
        tv_zhiwu=(TextView) view.findViewById(R.id.tv_zhiwu);
        tv_youxiaoqi=(TextView) view.findViewById(R.id.tv_youxiaoqi);
        tv_account_money=(TextView) view.findViewById(R.id.tv_account_money);
        iv_user_image=(CircleImageView) view.findViewById(R.id.iv_user_image);
        ll_my_money=(LinearLayout) view.findViewById(R.id.ll_my_money);
        ll_my_collect=(LinearLayout) view.findViewById(R.id.ll_my_collect);
        ll_my_account=(LinearLayout) view.findViewById(R.id.ll_my_account);
        ll_my_message=(LinearLayout) view.findViewById(R.id.ll_my_message);
        ll_opinion_fankui=(LinearLayout) view.findViewById(R.id.ll_opinion_fankui);
        ll_guanyu_women=(LinearLayout) view.findViewById(R.id.ll_guanyu_women);
        ll_mine=(LinearLayout) view.findViewById(R.id.ll_mine);
        ll_my_baoming=(LinearLayout) view.findViewById(R.id.ll_my_baoming);
        ll_my_bank=(LinearLayout) view.findViewById(R.id.ll_my_bank);
        // This fragment is the single listener for every row; onClick dispatches on the view id.
        ll_my_collect.setOnClickListener(this);
        ll_my_account.setOnClickListener(this);
        ll_my_message.setOnClickListener(this);
        ll_opinion_fankui.setOnClickListener(this);
        ll_guanyu_women.setOnClickListener(this);
        ll_mine.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        ll_my_money.setOnClickListener(this);
        ll_my_baoming.setOnClickListener(this);
        ll_my_bank.setOnClickListener(this);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before the requests are queued, because their callbacks use it for
        // Toasts and the LoginActivity Intent.
        context=getActivity();
        //获取个人信息
        require_info_data();
        require_yue_data();
    }


    @Override
    public void onResume() {
        super.onResume();
        // On first display both onActivityCreated and onResume run, so each request is sent twice;
        // afterwards returning from any opened activity refreshes the header and balance.
        require_info_data();
        require_yue_data();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden flag is not checked, so hiding the tab refreshes the data just as showing it
        // does.
        require_info_data();
        require_yue_data();
    }
    @Override
    public void onClick(View v) {
      // One Intent per click; each branch that navigates sets its own target class before starting
      // it.
      Intent intent=new Intent();
        switch (v.getId()){
            case R.id.iv_setting:
                intent.setClass(context,SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mine:
                intent.setClass(context,PersonInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_money:
                // time_contract() is true when the stored expiration is now or past, and the
                // contact dialog then replaces navigation; settings, profile, bank list, feedback
                // and about rows skip this gate.
                if (time_contract()){
                    renzheng();
                }else{
                    // Passes the balance as currently displayed: the last balance response, or the
                    // layout's initial text if none has arrived yet.
                    intent.putExtra("money",tv_account_money.getText().toString());
                    intent.setClass(context,MyYueActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_my_collect:
                if (time_contract()){
                    renzheng();
                }else{
                    intent.setClass(context,MyCollectActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_my_baoming:
                if (time_contract()){
                    renzheng();
                }else{
                    intent.setClass(context,MyBaoMingActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_my_account:
                if (time_contract()){
                    renzheng();
                }else{
                    intent.setClass(context,MyOrderActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_my_bank:
                intent.setClass(context,BankListsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_message:
                if (time_contract()){
                    renzheng();
                }else{
                    // "jpushflag" is written by login(); only the exact value "false" blocks the
                    // message screen, so a missing flag (empty default) still proceeds to
                    // login_yidi().
                    if (preference.getString("jpushflag","").equals("false")){
                        Toast.makeText(getActivity(),"极光服务器登录失败，消息功能不可用",Toast.LENGTH_SHORT).show();
                    }else{
                        login_yidi();
                    }
                }

                break;
            case R.id.ll_opinion_fankui:
                intent.setClass(context,OpinionFankuiActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_guanyu_women:
                intent.setClass(context,GuanYuActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Posts the stored access token to HttpApi.token_url. Code "1" stores data.accessToken back as
     * "accesstoken" and opens ConversationListActivity; code "0" only shows a Toast. Other codes,
     * malformed JSON and network errors are just logged, leaving the user on this page.
     */
    private void login_yidi() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.token_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The two code checks are independent ifs; a missing "code" key throws
                    // JSONException, which the catch below absorbs.
                    if (jsonObject.getString("code").equals("0")) {
                        Toast.makeText(getActivity(), "账号异常,请重新登录!" ,Toast.LENGTH_SHORT).show();
                    }
                    if (jsonObject.getString("code").equals("1")) {
                        JSONObject rows = jsonObject.getJSONObject("data");

                            // Later requests read "accesstoken" in getParams, so they send this
                            // refreshed token.
                            preference.edit().putString("accesstoken", rows.getString("accessToken")).commit();
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ConversationListActivity.class);
                                startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");

                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("accessToken", preference.getString("accesstoken", ""));
                return map;
            }
        };
        // The tag lets Volley's RequestQueue.cancelAll target every request marked "volleypost".
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }
    /**
     * Logs in to JMessage with the stored "jpushname" and records the result in "jpushflag": "true"
     * for status 0, "false" for any other status. The dialog is cancelable, so the user can close it
     * before the callback arrives. It is dismissed in both branches.
     */
    public void login(){
        final Dialog loadingDialog= DialogCreator.createLoadingDialog(getActivity(), getString(R.string.jmui_logging));
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // The user name is the stored "jpushname"; an empty string is sent if it was never saved.
        JMessageClient.login(preference.getString("jpushname",""), "YOUR_JMESSAGE_PASSWORD", new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                loadingDialog.dismiss();
                if (status == 0){
                    Toast.makeText(getActivity(), getString(R.string.jmui_login_success), Toast.LENGTH_SHORT).show();
                    preference.edit().putString("jpushflag","true").commit();
                } else{
                    Toast.makeText(getActivity(), "登录服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
                    preference.edit().putString("jpushflag","false").commit();
                }

            }
        });
    }
    /**
     * Parses "expiration" with pattern yyyy-MM-dd HH:mm:ss in the default time zone and subtracts
     * the current time in milliseconds, returning true when the difference is zero or negative.
     * Example: an expiration one day ahead gives about 86,400,000 ms, so the result is false; one
     * at or before the current moment gives a value ≤ 0, so the result is true.
     */
    private Boolean time_contract(){
        // c records the current moment before parsing; that moment is the one compared against the
        // expiration.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null ;
        try {
            // A ParseException is only printed, and date then stays null.
            date = sdf.parse(preference.getString("expiration",""));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long timeInMillis = calendar.getTimeInMillis();
        long timeInMillis1 = c.getTimeInMillis();
        if(timeInMillis-timeInMillis1<=0){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Shows a Holo-light AlertDialog with the dialog_mention layout. The positive button only
     * dismisses it; the negative one opens the dialer prefilled with a fixed tel: number.
     * ACTION_DIAL fills in the number without placing the call.
     */
    private void renzheng(){
        Dialog dialo;
        String queding="确定",qiudang="拨打电话";

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),AlertDialog.THEME_HOLO_LIGHT);
        View mview=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mention, null);
        builder.setView(mview);
        builder.setTitle("温馨提示");
        builder.setPositiveButton(queding, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(qiudang, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+"4000000000"));
                // NEW_TASK starts the dialer in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialo = builder.create();
        dialo.show();

    }
    /*
     * 获取个人信息
     * */
    private void require_info_data() {

        // Posts the access token, store id and user id to HttpApi.person_info_url. Code "0" routes
        // to LoginActivity or a Toast, and code "1" fills the header from the first data element.
        // Any other code changes nothing.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.person_info_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("personinfo", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {

                        // Only this exact "message" text opens LoginActivity; other code-0
                        // responses toast the "msg" field. A missing key of either kind throws
                        // JSONException and is caught below.
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, jb.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                        }


                    } else if (jb.getString("code").toString().equals("1")) {
                        // "data" is re-parsed from its string form as an array and only element 0
                        // is used; an empty array throws, leaving the header as it was.
                        JSONArray jsonArray=new JSONArray(jb.get("data").toString());
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        tv_dianming.setText(jsonObject.getString("name"));


                        // Avatar values beginning with "http" load as given; anything else,
                        // including an empty value, is appended to HttpApi.urls. Example:
                        // "/img/a.png" loads HttpApi.urls + "/img/a.png", with the launcher icon
                        // shown until it arrives.
                        if(!jsonObject.getString("userImage").equals("")
                                && jsonObject.getString("userImage").substring(0,4).equals("http")){
                            Picasso.with(getActivity())
                                    .load(jsonObject.getString("userImage"))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(iv_user_image);
                        }else{
                            Picasso.with(getActivity())
                                    .load(HttpApi.urls+jsonObject.getString("userImage"))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .into(iv_user_image);
                        }

                        // Maps the server's role code to a displayed position label; an
                        // unrecognised code leaves tv_zhiwu with its previous text.
                        if(jsonObject.getString("role").equals("NORMAL")){
                            tv_zhiwu.setText("职位:店员");
                        }else if(jsonObject.getString("role").equals("MANAGER")){
                            tv_zhiwu.setText("职位:店长");
                        }else if(jsonObject.getString("role").equals("HEAD")){
                            tv_zhiwu.setText("职位:负责人");
                        }else if(jsonObject.getString("role").equals("DIRECTORS")){
                            tv_zhiwu.setText("职位:董事长");
                        }else if(jsonObject.getString("role").equals("VICEDIRECTORS")){
                            tv_zhiwu.setText("职位:副董事长");
                        }else if(jsonObject.getString("role").equals("CONDUCTOR")){
                            tv_zhiwu.setText("职位:总经理");
                        }else if(jsonObject.getString("role").equals("VICCONDUCTOR")){
                            tv_zhiwu.setText("职位:副总经理");
                        }else if(jsonObject.getString("role").equals("JINGLI")){
                            tv_zhiwu.setText("职位:经理");
                        }else if(jsonObject.getString("role").equals("VICEJINGLI")){
                            tv_zhiwu.setText("职位:副经理");
                        }else if(jsonObject.getString("role").equals("CLERK")){
                            tv_zhiwu.setText("职位:职员");
                        }

                        // Shows the expiration string as received; time_contract() reads the copy
                        // in preferences, which this method does not update.
                        tv_youxiaoqi.setText("账户有效期至："+jsonObject.getString("expiration"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // HTTP and network failures toast the VolleyError's text for a long duration.
                Toast.makeText(context, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");

                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Any id not yet stored is sent as an empty string.
                map.put("accessToken", preference.getString("accesstoken", ""));
                map.put("storeId", preference.getString("storeId", ""));
                map.put("merchantUserId", preference.getString("userId", ""));
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }
    /*
     * 获取账户余额
     * */
    private void require_yue_data() {

        // Posts only the stored user id to HttpApi.udate_yue_url. Code "1" shows data.balance and
        // saves it as "balance"; code "0" handles an expired token and "msg" the same way as
        // require_info_data().
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.udate_yue_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("yue_update", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {

                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, jb.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                        }


                    } else if (jb.getString("code").toString().equals("1")) {
                        String str = jb.get("data").toString();
                        // Here "data" is a single object, unlike the array in the profile
                        // response.
                        JSONObject josnd = jb.getJSONObject("data");
                       tv_account_money.setText(josnd.getString("balance"));
                        SharedPreferences.Editor edit = preference.edit();
                        // The saved "balance" is written with commit(), so the preference file is
                        // updated synchronously on this callback's thread.
                        edit.putString("balance", josnd.getString("balance")).commit();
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
                Map<String, String> pars = new HashMap<>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");

                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // This request carries no access token, only merchantUserId.
                map.put("merchantUserId", preference.getString("userId", ""));
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }

}
