/*
 * Lists courses of one category, private or public, in two lists: a paged, searchable,
 * pull-to-refresh list of course entries and a separate list of courses being broadcast now, both
 * loaded by Volley POSTs to one course-list endpoint that differ in status and type fields. The
 * fields coursetype, page, jsonArrays and jsonvideo are shared state: tab clicks, search edits,
 * onResume and pull gestures reset or advance them, and the response listeners append to or
 * replace them. Tapping a live course copies its details into fields, gets runtime permissions on
 * Android 6.0 and later, and sets up the AnyChat SDK. It then chains the connect, login and
 * room-entry callbacks. A successful room entry posts a message whose handler opens the lecturer
 * or listener screen and finishes this one.
 */
package zenronex.qidiantong.cn.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.GongkaiKeAdapter;
import zenronex.qidiantong.cn.adapter.VideoPlayingAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.interfaces.DeleteCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, AnyChat event sink and delete callback for the live-course
 * adapter, so all three kinds of event change the same fields.
 */
public class GongkaikeActivity extends Activity implements View.OnClickListener, AnyChatBaseEvent, DeleteCallBack {
    private ImageView iv_back;
    private LinearLayout ll_jiangke;
    private TextView tv_my_zhujiangs;
    private EditText et_search_kecheng;
    private RadioButton rd_pinpai_sike, rd_gongkaike;
    private PullToRefreshListView lv_gongkaike;
    /**
     * Cached half-height for the live list when exactly one live course is shown; 0 means not yet
     * measured, so the first one-item answer measures lv_video and stores the result for later
     * answers.
     */
    private int height = 0;
    private Button btn_course_close;
    private SharedPreferences preferences;
    private String coursetype = "PRIVATE";
    /**
     * 1-based page sent as pageIndex by both requests; pull-up raises it before sending, and the
     * course-list listener lowers it again on a failed answer or network error so the next pull-up
     * asks for the same page.
     */
    private int page = 1; //页数
    /**
     * Holds every page of the course list loaded so far; replacing it with a new array both clears
     * the list and marks earlier in-flight answers as stale (see require_course_data).
     */
    private JSONArray jsonArrays = new JSONArray();
    /**
     * Live courses from the latest answer only; each successful answer replaces it whole, and item
     * clicks and delete() index into it by list position.
     */
    private JSONArray jsonvideo = new JSONArray();
    /**
     * The pattern covers exactly 19 characters, which is why endTime is cut with substring(0, 19)
     * before parsing.
     */
    private SimpleDateFormat sdf;
    /*视频直播*/
    private ListView lv_video;
    public AnyChatCoreSDK anyChatSDK;
    private static final int AnyChatPort = 8906;
    private static final String AnyChatServer = "cloud.anychat.cn"; // 音视频服务器
    /**
     * Set in OnAnyChatLoginMessage and passed on as the dwUserId extra; stays 0 until a login
     * succeeds.
     */
    private int dwUserId;     // 服务器返回的我的用户标识
    /**
     * Created anew by each zhiboloading call on the main thread; the failure callbacks null-check
     * it because it may not exist yet.
     */
    private ProgressDialog zhibodialog;    //对话框
    private String mCurUserId;
    private String mCurUserName;
    /**
     * The current user's own lecturer id from preferences, empty when none is stored; compared
     * with mCourseLecturerId to choose the lecturer or audience role.
     */
    private String mLecturerId;
    /**
     * Lecturer of the tapped live course; equals mLecturerId only when the user is the lecturer of
     * that course.
     */
    private String mCourseLecturerId;
    private String mCourseLecturerName;
    /**
     * Used both as the AnyChat room number and as the course id extra, so it has to parse as an
     * int in OnAnyChatLoginMessage.
     */
    private String coureseid_gongkai = "";
    private String courese_image_gongkai = "";
    private String course_price = "";
    /**
     * Kept as the server's text form and passed unchanged as the lock extra to the lecturer
     * screen.
     */
    private String courselock = "false";
    private String courseTitle = "课程标题";
    /**
     * The what code of the room-entered message; only OnAnyChatEnterRoomMessage sends it and only
     * handleMessage checks it.
     */
    private static int zhibo = 292;
    private boolean isDeposit = false;
    private boolean hasKaoJuan = false;

    /**
     * 直播成功消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after room entry succeeds. The role is chosen the same way
            // as at login: a non-blank course lecturer id equal to the user's lecturer id opens
            // the lecturer screen with the lock flag, anyone else gets the listener screen with
            // the price, and both receive the same course, user and lecturer extras captured at
            // item click.
            if (msg.what == zhibo) {
                Intent intent;
                if (mCourseLecturerId != null && mCourseLecturerId.trim().length() > 0
                        && mCourseLecturerId.equals(mLecturerId)) {
                    intent = new Intent(GongkaikeActivity.this, LectureCourseActivity.class);
                    intent.putExtra("lock", courselock);
                } else {
                    intent = new Intent(GongkaikeActivity.this, ListenCourseActivity.class);
                    intent.putExtra("price", course_price);
                }
                intent.putExtra("courseTitle", courseTitle);
                intent.putExtra("dwUserId", dwUserId);
                intent.putExtra("dwLecturerId", mCourseLecturerId);
                intent.putExtra("dwLecturerName", mCourseLecturerName);
                intent.putExtra("coureseid", coureseid_gongkai);
                intent.putExtra("courese_image", courese_image_gongkai);
                intent.putExtra("hasKaoJuan", hasKaoJuan);
                intent.putExtra("isDeposit", isDeposit);
                startActivity(intent);
                finish();
                // The waiting dialog from zhiboloading is closed here on success; each failure
                // callback closes it on its own path.
                zhibodialog.dismiss(); //关闭对话框
            }
        }
    };
    /**
     * Set from the launching intent in onCreate and from preferences in onNewIntent; onResume maps
     * "gongkaike" to PUBLIC and anything else, null included, to PRIVATE.
     */
    private String course_flag = " ";
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_gongkaike);
        // Null when the launching intent has no course_flag extra; String.valueOf turns that into
        // the text "null" so the log message is never null.
        course_flag = getIntent().getStringExtra("course_flag");
        Log.i("gongkaike", String.valueOf(course_flag));
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One shared Volley queue from the application; both list requests are tagged "volleypost"
        // on it.
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        // myuser_info holds the access token, ids and nickname that the requests and the
        // live-course flow read.
        preferences = getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        // initView has to run before initPulllist, which uses the list view it looks up; the first
        // data load happens in onResume, not here.
        initView();
        initPulllist();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only updates the flag; the reload follows in onResume, which runs after onNewIntent. The
        // value comes from the courseflag preference rather than from the new intent and defaults
        // to empty, which onResume treats as PRIVATE.
        course_flag = preferences.getString("courseflag", "");
        Log.i("newintent", course_flag);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_jiangke = (LinearLayout) findViewById(R.id.ll_jiangke);
        tv_my_zhujiangs = (TextView) findViewById(R.id.tv_my_zhujiangs);//跳转到我的授课
        et_search_kecheng = (EditText) findViewById(R.id.et_search_kecheng);
        rd_pinpai_sike = (RadioButton) findViewById(R.id.rd_pinpai_sike);
        rd_gongkaike = (RadioButton) findViewById(R.id.rd_gongkaike);
        lv_gongkaike = (PullToRefreshListView) findViewById(R.id.lv_gongkaike);
        /*视频直播*/
        lv_video = (ListView) findViewById(R.id.lv_video);
        btn_course_close = (Button) findViewById(R.id.btn_course_close);
        // The lecture entry is shown only when a non-empty lecturer id is stored.
        if (preferences.getString("lecturer", "").equals("")) {
            ll_jiangke.setVisibility(View.GONE);
        } else {
            ll_jiangke.setVisibility(View.VISIBLE);
        }

        iv_back.setOnClickListener(this);
        tv_my_zhujiangs.setOnClickListener(this);
        rd_pinpai_sike.setOnClickListener(this);
        rd_gongkaike.setOnClickListener(this);
        btn_course_close.setOnClickListener(this);
        ll_jiangke.setOnClickListener(this);
        findViewById(R.id.tv_my_zhujiang).setOnClickListener(this);
        //输入框监听
        et_search_kecheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts over at page 1 with a fresh array, so typing two characters
                // sends two requests and the answer to the first arrives against a replaced array
                // and is dropped. Only the course list is reloaded on typing; the live list
                // reloads on tab changes and onResume.
                page = 1;
                jsonArrays = new JSONArray();
                require_course_data();
            }
        });
        /*视频直播课程点击事件*/
        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All values are kept in fields because the AnyChat callbacks and the launch
                // handler read them later. deposit and question are parsed from strings, so
                // anything other than "true" (any case) gives false. If a key is missing, the
                // catch leaves the later fields at their earlier values and the connect flow still
                // starts.
                try {
                    courese_image_gongkai = jsonvideo.getJSONObject(position).getString("lecturerImage");
                    coureseid_gongkai = jsonvideo.getJSONObject(position).getString("id");
                    course_price = jsonvideo.getJSONObject(position).getString("price");
                    mCourseLecturerId = jsonvideo.getJSONObject(position).getJSONObject("lecturer").getString("id");
                    mCourseLecturerName = jsonvideo.getJSONObject(position).getJSONObject("lecturer").getString("name");
                    mCurUserName = preferences.getString("nickname", "");
                    mCurUserId = preferences.getString("userId", "");
                    mLecturerId = preferences.getString("lecturer", "");
                    courseTitle = jsonvideo.getJSONObject(position).getString("title");
                    isDeposit = Boolean.parseBoolean(jsonvideo.getJSONObject(position).getString("deposit"));
                    hasKaoJuan = Boolean.parseBoolean(jsonvideo.getJSONObject(position).getString("question"));
                    courselock = jsonvideo.getJSONObject(position).getString("locked");//课程是否禁播
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // From Android 6.0 these permissions are granted at runtime, so the connect flow
                // waits on boolOpenCarmer there; older versions start it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolOpenCarmer();
                } else {
                    initAnyChatSDK();//先初始化
                    zhiboloading();
                }

            }
        });
    }

    /*初始化*/
    private void initAnyChatSDK() {
        // SDK初始化
        if (anyChatSDK == null) {
            // The null check means the SDK is set up and bound to this activity once, however many
            // live courses are tapped.
            anyChatSDK = AnyChatCoreSDK.getInstance(this);
            anyChatSDK.SetBaseEvent(this);
            anyChatSDK.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
            int bCardNumber = 1;
            // Both options are set through static setters after InitSDK; the second carries the
            // license code.
            AnyChatCoreSDK.SetSDKOptionInt(98, bCardNumber);
            String license_key = "YOUR_ANYCHAT_LICENSE_KEY";//授权编码
            AnyChatCoreSDK.SetSDKOptionString(300, license_key);
        }
    }
    /*请求读写权限*/

    private static final int MY_PERMISSIONS_REQUEST = 1;
    /**
     * Goes straight to the connect flow only if all four permissions are already granted; if any
     * one is missing it asks for all four, and the flow resumes in onRequestPermissionsResult.
     */
    private void boolOpenCarmer() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //没有授权，编写申请权限代码
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST);
        } else {
            //有了权限就在这里开始去干活
            initAnyChatSDK();//先初始化
            zhiboloading();
        }
    }
    /*请求权限结果处理*/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first result, CAMERA, is checked before connecting; a cancelled request
            // gives empty arrays and nothing happens, so the user has to tap the course again.
            case MY_PERMISSIONS_REQUEST:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限被允许了后续一堆操作,从新跳转
                    initAnyChatSDK();//先初始化
                    zhiboloading();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // One Intent per click, given a target only in the navigation cases.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_my_zhujiangs://跳转到课程管理界面
                intent.setClass(GongkaikeActivity.this, CourseAllActivity.class);
                startActivity(intent);
                break;
            case R.id.rd_pinpai_sike:
                // Both tabs reset the same state: page 1, a fresh course array (which also makes
                // in-flight course answers stale) and a fresh live array, then both lists reload
                // with the new type.
                coursetype = "PRIVATE";
                page = 1;
                jsonArrays = new JSONArray();
                require_course_data();
                /*视频*/
                jsonvideo = new JSONArray();
                require_zhibo_course_data();
                break;
            case R.id.rd_gongkaike:
                coursetype = "PUBLIC";
                page = 1;
                jsonArrays = new JSONArray();
                require_course_data();
                /*视频*/
                jsonvideo = new JSONArray();
                require_zhibo_course_data();
                break;
            case R.id.ll_jiangke:
                intent.setClass(GongkaikeActivity.this, KeChengSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_my_zhujiang://跳转到我的主讲
                intent.setClass(GongkaikeActivity.this, MyZhujiangActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_course_close:
                intent.setClass(GongkaikeActivity.this, CourseClosedActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("gongkaike", String.valueOf(course_flag));
        // Reloads both lists on every return to the screen, so changes made on screens opened from
        // here show without a manual refresh.
        if(course_flag != null) {
            if (course_flag.equals("gongkaike")) {
                coursetype = "PUBLIC";
                page = 1;

                jsonArrays = new JSONArray();
                require_course_data();
                /*视频*/
                jsonvideo = new JSONArray();
                require_zhibo_course_data();
            } else {
                coursetype = "PRIVATE";
                page = 1;
                jsonArrays = new JSONArray();
                require_course_data();
                /*视频*/
                jsonvideo = new JSONArray();
                require_zhibo_course_data();

            }
        }else {
            coursetype = "PRIVATE";
            page = 1;
            jsonArrays = new JSONArray();
            require_course_data();
            /*视频*/
            jsonvideo = new JSONArray();
            require_zhibo_course_data();
        }
    }
    /*精品课程列表*/

    private void initPulllist() {
        //设置刷新模式
        lv_gongkaike.setMode(PullToRefreshBase.Mode.BOTH);
        //设置提示文字
        lv_gongkaike.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");/*第一个参数为false 是底部*/
        // getLoadingLayoutProxy(true, false) reaches the header labels shown on pull-down and
        // (false, true) the footer labels shown on pull-up.
        lv_gongkaike.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");/*第一个参数为true 是顶部*/
        lv_gongkaike.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

        lv_gongkaike.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");/*第一个参数为false 是底部*/
        lv_gongkaike.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");/*第一个参数为true 是顶部*/
        lv_gongkaike.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        //设置下拉刷新监听
        lv_gongkaike.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page 1 with a new array; the spinner is closed after
                // a fixed 500 ms whether or not the answer has arrived.
                jsonArrays = new JSONArray();
                page = 1;
                require_course_data();
                lv_gongkaike.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_gongkaike.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, which the listener appends; if that answer
                // fails, the listener lowers page again.
                page++;
                require_course_data();
                lv_gongkaike.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_gongkaike.onRefreshComplete();
                    }
                }, 500);
            }
        });
        //列表点击事件
        lv_gongkaike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // One Intent is reused for every click; putExtras writes the same two keys each time,
            // so the previous click's values are replaced.
            Intent intent = new Intent();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.setClass(GongkaikeActivity.this, KeChengIntroduceActivity.class);
                Bundle bundle = new Bundle();
                try {
                    // position is one past the array index: position 1 reads element 0.
                    JSONObject jb = jsonArrays.getJSONObject(position-1);
                    bundle.putString("id", jb.get("id").toString());
                    bundle.putString("courseRegisters", jb.getString("people"));
                    try {
                        Date date = sdf.parse(jb.get("endTime").toString().substring(0, 19));
                        // The millisecond gap is divided by 86,400, so day is positive only when
                        // the end time is at least 86,400 ms ahead; a gap of 172,800,000 ms gives
                        // 2,000 and opens the course, a gap of 50,000 ms gives 0 and shows the
                        // ended toast.
                        long day = (date.getTime() - new Date().getTime()) / (24 * 60 * 60);
                        if (day > 0) {
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Toast.makeText(GongkaikeActivity.this, "课程已经结束", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*精品课程数据*/
    private JSONArray require_course_data() {
        // The list this request was sent for: an answer that comes after a new search, tab or
        // pull-down has replaced it is dropped.
        final JSONArray sent = jsonArrays;
        // Sends page, type, courseStatus 2 and the search text as form fields; getParams reads
        // these fields when Volley builds the body, not when the request is created.
        StringRequest request_getcourse = new StringRequest(Request.Method.POST, HttpApi.course_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("course", "post请求成功" + response);
                if (sent != jsonArrays) return;
                try {
                    JSONObject jb = new JSONObject(response);
                    // Code "0" means failure: page steps back so a retry asks for the same page,
                    // an expired-token message opens the login screen, and any other message is
                    // shown as a toast.
                    if (jb.getString("code").toString().equals("0")) {
                        page--;
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(GongkaikeActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(GongkaikeActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        String data = jb.get("data").toString();
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Appends rather than replaces, so page 2 adds rows 11 to 20 after
                            // rows 1 to 10 of page 1.
                            jsonArrays.put(jsonArray.get(i));
                        }
                        // An empty list shows the no-data image as background (setBackground needs
                        // API 16); otherwise the background is white.
                        if (jsonArrays.length() == 0) {/*没有数据 问好背景*/
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                lv_gongkaike.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                            }
                        } else {/*有数据不显示问号*/
                            lv_gongkaike.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        // A new adapter over the whole accumulated array is set on each answer,
                        // which resets the scroll; the next line scrolls to the first row of the
                        // newest page.
                        GongkaiKeAdapter adapter = new GongkaiKeAdapter(GongkaikeActivity.this, jsonArrays);
                        lv_gongkaike.setAdapter(adapter);
                        // page * 10 - 9 is the list position of the newest page's first row: page
                        // 1 gives 1 and page 3 gives 21, matching the one-off positions the click
                        // handler uses.
                        lv_gongkaike.getRefreshableView().setSelection(page * 10 - 9);
                        // Keeps the radio buttons in step with the type just loaded, for example
                        // after onResume has changed coursetype.
                        if (coursetype.equals("PRIVATE")) {
                            rd_pinpai_sike.setChecked(true);
                        } else if (coursetype.equals("PUBLIC")) {
                            rd_gongkaike.setChecked(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the current request rolls page back; a stale one belongs to a list that has
                // already been reset.
                if (sent == jsonArrays) page--;
                Toast.makeText(GongkaikeActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("pageIndex", String.valueOf(page));
                map.put("pageSize", String.valueOf(10));
                map.put("type", coursetype);
                map.put("courseStatus", "2");
                map.put("searchkey", et_search_kecheng.getText().toString());
                return map;
            }
        };
        request_getcourse.setTag("volleypost");
        mQueue.add(request_getcourse);
        // Returns the array that was current when the request was queued, before any answer.
        return jsonArrays;
    }

    /*正在直播课程数据*/
    private JSONArray require_zhibo_course_data() {
        // Same endpoint as the course list, but with courseStatus 1 and the type sent under the
        // key courseType; pageIndex is whatever page the course list is on.
        StringRequest request_getcourse_zhibo = new StringRequest(Request.Method.POST, HttpApi.course_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("palying", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(GongkaikeActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(GongkaikeActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        String data = jb.get("data").toString();
                        // Replaces jsonvideo whole with no staleness check, so the last answer to
                        // arrive wins.
                        jsonvideo = new JSONArray(data);
                        // An empty answer collapses the live list to height 0. With one course it
                        // gets half the height measured on the first such answer, so 400 px
                        // becomes 200 px, cached in height so repeated answers do not keep halving
                        // it. Two or more courses leave the layout height as it is.
                        if (jsonvideo.length() == 0) { //gone
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lv_video.getLayoutParams();
                            linearParams.height = 0;// 控件的高强制设成0保命
                            lv_video.setLayoutParams(linearParams);
                        } else if (jsonvideo.length() == 1) {
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lv_video.getLayoutParams();
                            if (height == 0) {
                                linearParams.height = lv_video.getHeight() / 2;// 控件的高强制设成高度
                                height = lv_video.getHeight() / 2;
                            }else {
                                linearParams.height = height;// 控件的高强制设成高度
                            }
                            lv_video.setLayoutParams(linearParams);
                        }
                        VideoPlayingAdapter videoadapter = new VideoPlayingAdapter(jsonvideo, GongkaikeActivity.this);
                        lv_video.setAdapter(videoadapter);
                        // The callback lets the adapter call delete() to remove a live course by
                        // position.
                        videoadapter.setcallback(GongkaikeActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GongkaikeActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("pageIndex", String.valueOf(page));
                map.put("pageSize", String.valueOf(10));
                map.put("courseStatus", String.valueOf("1"));
                map.put("courseType", coursetype);
                map.put("searchkey", et_search_kecheng.getText().toString());
                return map;
            }
        };
        request_getcourse_zhibo.setTag("volleypost");
        mQueue.add(request_getcourse_zhibo);
        return jsonArrays;
    }

    /*接口回调 删除列表*/
    @Override
    public void delete(int position) {
        // JSONArray.remove exists only from API 19, so on older versions delete() leaves the list
        // as it is. The adapter is rebuilt over the shortened array so list positions stay aligned
        // with jsonvideo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            jsonvideo.remove(position);/*删除了之后数据立刻就没了*/
            VideoPlayingAdapter videoadapter = new VideoPlayingAdapter(jsonvideo, GongkaikeActivity.this);
            lv_video.setAdapter(videoadapter);
            videoadapter.setcallback(GongkaikeActivity.this);
        }
    }

    /*重新计算listview下拉刷新的高度*/
    public void fixListViewHeight(ListView listView) {

        // 如果没有设置数据适配器，则直接返回
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Adds each row's unconstrained measured height plus one divider between each pair of
        // rows: three rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304 px, enough to show
        // every row at once.
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        // After a successful connect the login name carries the role: the lecturer of this course
        // logs in as qdt_lecture_<course lecturer id>_ATINQDT_<nickname>, so id 17 and nickname
        // nick give qdt_lecture_17_ATINQDT_nick; anyone else logs in as <user
        // id>_ATINQDT_<nickname>. The password is empty in both cases.
        if (bSuccess) {
            Log.w("ContentValues", mCurUserName + "连接服务器成功，开始登录服务器");
            if (mCourseLecturerId != null && mCourseLecturerId.trim().length() > 0
                    && mCourseLecturerId.equals(mLecturerId)) {
                Log.e("ContentValues", "用户(" + mCourseLecturerId + ")：" + mCurUserName + "以讲师身份进入课程");
                anyChatSDK.Login("qdt_lecture_" + mCourseLecturerId + "_ATINQDT_" + mCurUserName, "");
            } else {
                Log.e("ContentValues", "用户(" + mCurUserId + ")：" + mCurUserName + "以观众身份进入课程");
                anyChatSDK.Login(mCurUserId + "_ATINQDT_" + mCurUserName, "");
            }
        } else {
            // On failure the waiting dialog is closed if it was created, and the user is told by a
            // toast.
            if (zhibodialog != null) {
                zhibodialog.dismiss();
            }
            Toast.makeText(GongkaikeActivity.this, "连接服务器失败，自动重连，请稍后...", Toast.LENGTH_SHORT).show();
            Log.e("ContentValues", "连接服务器失败，自动重连，请稍后...");
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            Log.w("ContentValues", "用户【" + mCurUserName + "】登录服务器成功，该用户的ID：" + dwUserId);
            // The server-assigned id is kept for the dwUserId extra passed on after room entry.
            this.dwUserId = dwUserId;
            Log.d("ContentValues", "用户【" + mCurUserName + "】准备进入课程房间，以【"
                    + (mCourseLecturerId.equals(mLecturerId) ? "讲师" : "观众")
                    + "】身份");
            // The course id is the room number, so it has to be a decimal integer string;
            // otherwise parseInt throws NumberFormatException.
            anyChatSDK.EnterRoom(Integer.parseInt(coureseid_gongkai), "");
        } else {
            if (zhibodialog != null) {
                zhibodialog.dismiss();
            }
            Log.e("ContentValues", "用户登录服务器失败，错误代码：" + dwErrorCode);
            Toast.makeText(getApplicationContext(), "用户进入课程出现异常，请稍后重试...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            // Room entry is reported through the SDK callback; sending to handler makes the launch
            // run in handleMessage on the main thread.
            handler.sendEmptyMessage(zhibo);
        } else {
            if (zhibodialog != null) {
                zhibodialog.dismiss();
            }
            Log.e("ContentValues", "用户请求进入房间【" + dwRoomId + "】失败，失败代码：" + dwErrorCode);
        }
    }

    /**
     * Online-user, user-in-room and link-close events are not acted on here.
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

    }
    /*视频点击事件*/

    void zhiboloading() {
        // The worker thread only posts to handler, so creating the dialog and calling Connect both
        // run on the main thread, with Connect issued after the dialog is shown; the flow goes on
        // in OnAnyChatConnectMessage. initAnyChatSDK has to have run first, because anyChatSDK is
        // used here without a null check.
        new Thread() {
            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            zhibodialog = new ProgressDialog(GongkaikeActivity.this);
                            zhibodialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //对话框显示样式，圆型 ，不确定性（无上限，无进度）
                            zhibodialog.setMessage("请稍候..."); //对话框显示的内容
                            zhibodialog.setCanceledOnTouchOutside(false);//点击外部对话框不消失
                            zhibodialog.show();
                            anyChatSDK.Connect(AnyChatServer, AnyChatPort);// 连接音视频服务器
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(getApplicationContext(), "服务器忙，请稍后再试！", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }.start();
    }

}
