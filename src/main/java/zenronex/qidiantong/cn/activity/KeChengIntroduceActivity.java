/*
 * Shows one course's detail page and drives what the logged-in user can do with it: register or
 * pay, ask for a refund, save it as a favourite, share it to WeChat, and join its live room
 * through the AnyChat SDK. Each resume sends Volley POSTs. The course record fills the page and
 * then requests the per-user details, which set the role-dependent buttons, while the first page
 * of comments loads on its own. The answers are stored in fields such as coureseid, startTime,
 * entered, baoming_id, collect_id and the exam flags, and the click handlers read those fields
 * later. Joining a room runs a fixed chain: Connect, then the connect callback logs in, the login
 * callback enters the room, and the room callback posts to the handler, which opens the lecturer
 * or listener screen and closes this page.
 */
package zenronex.qidiantong.cn.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.CommentAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.CriterionBean;
import zenronex.qidiantong.cn.utils.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AnyChatBaseEvent so the SDK's connect, login, room and link callbacks land on this
 * activity, after initAnyChatSDK registers it with SetBaseEvent.
 */
public class KeChengIntroduceActivity extends Activity implements View.OnClickListener, AnyChatBaseEvent {
    /**
     * Host and port handed to AnyChatCoreSDK.Connect in zhiboloading; every room entry from this
     * page goes to this one server.
     */
    private static final String AnyChatServer = "cloud.anychat.cn";
    private static final int AnyChatPort = 8906;
    /**
     * Request code passed to requestPermissions in boolOpenCarmer and matched again in
     * onRequestPermissionsResult, so the two places must keep using the same constant.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1;
    private static final String TAG = KeChengIntroduceActivity.class.getSimpleName();
    /**
     * Message code that OnAnyChatEnterRoomMessage sends and handleMessage tests for. Only its
     * equality with msg.what matters, and no other message is sent to this handler.
     */
    private static int zhibo = 291;
    /**
     * Set once by initAnyChatSDK and used for Connect, Login and EnterRoom. Each of those calls
     * reports back through the OnAnyChat* methods below.
     */
    public AnyChatCoreSDK anyChatSDK;
    private ImageView iv_back;

    /**
     * Page views bound in initView. tv_jiangshi_name and tv_kecheng_name are bound instead to the
     * registration dialog each time baoming_dialog inflates it.
     */
    private TextView tv_kecheng_introduce,tv_videoname,tv_sale_numbers,tv_deposit,tv_suishi_tui,tv_yajin,tv_zhifu_baozhang,
            tv_kaojuan,tv_pinglun_name,tv_speaker_introduce,tv_communication_all,tv_communication_number,
            tv_pinglun_content,tv_liji_baoming,tv_jiangshi_name,tv_kecheng_name,tv_kecheng_price,tv_jinru_zhibo,tv_apply_tuikuan,tv_kaojuan_set;
    private TextView tv_kecheng_start_time;
    private ImageView iv_jiangshi_touxiangs;
    private RatingBar rb_pinglun_xinyong;
    private LinearLayout ll_course_comment, ll_comment_content, ll_course_comment_title;
    private RadioButton rb_collect, rb_share;
    private Bundle bundle;
    /**
     * course_id is the intent's "id" and keys the course, details, comment and favourite requests.
     * collect_id holds the favourite record to delete. courseRegisters is shown verbatim as the
     * sales count. entered holds the text "true" or "false" and is compared with equals.
     */
    private String course_id = "", collect_id, courseRegisters, entered = "false";
    private IWXAPI wxApi;
    private PopupWindow popupWindow;
    private LinearLayout ll_weixin, ll_weixin_pengyouquan;
    /**
     * title comes from the course load and is used as the WeChat share title and as the
     * courseTitle extra for the room screen.
     */
    private String title, link;
    /**
     * Favourite state as text: "1" saved, "0" not saved, and empty until the details answer
     * arrives. While it is empty, tapping the favourite button matches neither branch in onClick
     * and does nothing.
     */
    String cb_collect = "";
    /**
     * lecturename feeds the registration dialog. lectureimage is either a full http URL or a path
     * that gets HttpApi.urls prepended, and it is also appended to the share link.
     */
    private String lecturename, lectureimage = "";
    /**
     * Per-user store "myuser_info". Its userId, nickname, lecturer, accesstoken and merchantid
     * keys are read throughout to sign requests and to decide whether the user is the course's
     * lecturer.
     */
    private SharedPreferences preferences;
    private CircleImageView iv_communication_touxiang;
    /**
     * The application's shared Volley queue. Every request here is tagged "volleypost" and
     * answered on the main thread, so the listeners can touch views directly.
     */
    private RequestQueue mQueue;
    private Date date;
    private SimpleDateFormat dateFormat, sdf;
    /**
     * dialog is the spinner from loading() during a free registration and is closed by the next
     * details answer. zhibodialog is the spinner from zhiboloading() and is closed by whichever
     * AnyChat step ends the attempt.
     */
    private ProgressDialog dialog, zhibodialog;
    /**
     * Set to 0 when the course lecturer matches the current user and 1 otherwise, in
     * require_course_data.
     */
    private int jiangshi;
    private AlertDialog baomingdialog;
    private TextView tv_kecheng_prices;
    /**
     * Id of the current user's registration, taken from courseRegisterId in the details or from
     * the first row of the registration list. course_entered_data sends it as "id".
     */
    private String baoming_id = "";
    private String lecturerImage = "";
    /**
     * coureseid is the course id as the server returns it, as opposed to course_id from the
     * intent. It becomes the AnyChat room number and is sent with payments. startTime uses the
     * "yyyy-MM-dd HH:mm:ss" form that the click handlers parse, and stays null until the course
     * answer arrives.
     */
    private String coureseid = "", startTime, courese_image = "", price = "0", shareflag = "0", sharetime = "";
    /**
     * mLecturerId is the current user's lecturer id from preferences, and mCourseLecturerId is the
     * course's lecturer from the server. When the two are equal and non-blank, the user enters as
     * the lecturer.
     */
    private String mLecturerId, mCurUserId, mCurUserName, mCourseLecturerId, mCourseLecturerName;
    /**
     * Becomes "true" only when course_lock finds the current lecturer's course locked. It travels
     * to the lecturer screen as the "lock" extra.
     */
    private String courselock = "false";
    /**
     * Set to "true" by require_course_data for the course's lecturer. require_course_register_data
     * reads it to keep the lecturer's enter button instead of the registration button.
     */
    private String course_lecture = "false";
    /**
     * Thumbnail for WeChat shares, written by LoadImage's background thread.
     */
    private Bitmap myBitmap;
    /**
     * The comments of the last comment load, listed by "view all".
     */
    private JSONArray comments = new JSONArray();
    /**
     * The SDK user id from a successful login, forwarded to the room screen as "dwUserId".
     */
    private int dwUserId;
    /**
     * Mirrors the server's deposit, question and whetherCourse flags. hasKaoJuan and
     * KaoJuanComplete decide whether a lecturer may start, and hasKaoJuan and isDeposit are passed
     * to the room screen.
     */
    private boolean isDeposit = false, hasKaoJuan = false, KaoJuanComplete = false;
    /**
     * Created on the main thread, so its messages and posted runnables run there. That lets SDK
     * callbacks, the spinner helpers and the delayed reload touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == zhibo) {
                Intent intent = null;
                // Picks the screen by role. Example: a stored lecturer id "7" and a course
                // lecturer "7" open LectureCourseActivity, while a stored id "" and a course
                // lecturer "7" open ListenCourseActivity.
                if (mCourseLecturerId != null && mCourseLecturerId.trim().length() > 0 && mCourseLecturerId.equals(mLecturerId)) {
                    intent = new Intent(KeChengIntroduceActivity.this, LectureCourseActivity.class);
                    // Only the lecturer screen receives the lock flag, because course_lock sets
                    // courselock only on the lecturer path.
                    intent.putExtra("lock", courselock);
                } else
                    intent = new Intent(KeChengIntroduceActivity.this, ListenCourseActivity.class);
                intent.putExtra("courseTitle", title);
                intent.putExtra("dwUserId", dwUserId);
                intent.putExtra("dwLecturerId", mCourseLecturerId);
                intent.putExtra("dwLecturerName", mCourseLecturerName);
                intent.putExtra("coureseid", coureseid);
                intent.putExtra("courese_image", courese_image);
                intent.putExtra("hasKaoJuan", hasKaoJuan);
                intent.putExtra("isDeposit", isDeposit);
                startActivity(intent);
                // The detail page closes once the room screen starts, so leaving the room does not
                // come back here. The connection spinner is then closed.
                finish();
                zhibodialog.dismiss();
            }
        }
    };

    /**
     * Needs the intent extras "id" and "courseRegisters". getExtras() returns null when there are
     * none, and the next getString call would then fail.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView installs the content, which
        // is why this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_kecheng_introduce);
        bundle = getIntent().getExtras();
        course_id = bundle.getString("id");
        courseRegisters = bundle.getString("courseRegisters");
        // Takes the Volley queue from the application object, so every request from this page
        // shares one queue.
        mQueue = ((MyApplication) this.getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        // Formatter used only to stamp createTime on a new favourite.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Creates and registers the WeChat API handle that wechatShare uses later to check for the
        // client and send requests.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The identity values are read once at creation. A login made while this page stays open
        // changes only the values that requests read straight from preferences.
        mCurUserId = preferences.getString("userId", "");
        mCurUserName = preferences.getString("nickname", "");
        mLecturerId = preferences.getString("lecturer", "");
        Log.e(TAG, "当前登录用户ID=" + mCurUserId + "，用户名：" + mCurUserName + "，讲师ID：" + mLecturerId);
        // The SDK and its callbacks are set up before any button can trigger Connect.
        initAnyChatSDK();
        initView();
    }

    //    初始化AnyChat SDK
    private void initAnyChatSDK() {
        // The null check keeps the setup to a single run for each activity instance.
        if (anyChatSDK == null) {
            anyChatSDK = AnyChatCoreSDK.getInstance(this);
            // Routes all SDK events to this activity's OnAnyChat* methods, which carry the
            // room-entry chain forward.
            anyChatSDK.SetBaseEvent(this);
            anyChatSDK.InitSDK(Build.VERSION.SDK_INT, 0);
            AnyChatCoreSDK.SetSDKOptionInt(98, 1);
            AnyChatCoreSDK.SetSDKOptionString(300, "YOUR_ANYCHAT_LICENSE");
        }
    }

//    初始化控件

    private void initView() {
        // Only binds views and attaches listeners. Text and visibility come from the server
        // answers requested in onResume.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_videoname = (TextView) findViewById(R.id.tv_videoname);
        tv_sale_numbers = (TextView) findViewById(R.id.tv_sale_numbers);
        tv_kecheng_start_time = (TextView) findViewById(R.id.tv_kecheng_start_time);
        tv_kecheng_price = (TextView) findViewById(R.id.tv_kecheng_price);
        tv_zhifu_baozhang = (TextView) findViewById(R.id.tv_zhifu_baozhang);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);
        tv_suishi_tui = (TextView) findViewById(R.id.tv_suishi_tui);
        iv_jiangshi_touxiangs = (ImageView) findViewById(R.id.iv_jiangshi_touxiangs);
        tv_speaker_introduce = (TextView) findViewById(R.id.tv_speaker_introduce);
        tv_communication_number = (TextView) findViewById(R.id.tv_communication_number);
        tv_communication_all = (TextView) findViewById(R.id.tv_communication_all);
        iv_communication_touxiang = (CircleImageView) findViewById(R.id.iv_communication_touxiang);
        tv_pinglun_name = (TextView) findViewById(R.id.tv_pinglun_name);
        rb_pinglun_xinyong = (RatingBar) findViewById(R.id.rb_pinglun_xinyong);
        tv_pinglun_content = (TextView) findViewById(R.id.tv_pinglun_content);
        tv_kecheng_introduce = (TextView) findViewById(R.id.tv_kecheng_introduce);
        rb_collect = (RadioButton) findViewById(R.id.rb_collect);
        rb_share = (RadioButton) findViewById(R.id.rb_share);
        tv_apply_tuikuan = (TextView) findViewById(R.id.tv_apply_tuikuan);
        tv_kaojuan_set = (TextView) findViewById(R.id.tv_kaojuan_set);
        tv_kaojuan = (TextView) findViewById(R.id.tv_kaojuan);
        tv_yajin = (TextView) findViewById(R.id.tv_yajin);
        tv_liji_baoming = (TextView) findViewById(R.id.tv_liji_baoming);
        tv_jinru_zhibo = (TextView) findViewById(R.id.tv_jinru_zhibo);
        ll_course_comment = (LinearLayout) findViewById(R.id.ll_course_comment);
        ll_comment_content = (LinearLayout) findViewById(R.id.ll_comment_content);
        ll_course_comment_title = (LinearLayout) findViewById(R.id.ll_course_comment_title);
        // All of these views share the onClick switch below, which dispatches on the view id.
        iv_back.setOnClickListener(this);
        tv_communication_all.setOnClickListener(this);
        rb_collect.setOnClickListener(this);
        rb_share.setOnClickListener(this);
        tv_apply_tuikuan.setOnClickListener(this);
        tv_liji_baoming.setOnClickListener(this);
        tv_jinru_zhibo.setOnClickListener(this);
        tv_kaojuan_set.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the exam-setup branch uses this Intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rb_collect:
                // The request is chosen from cb_collect, not from the radio button's own checked
                // state. The answer then sets both so they agree again.
                if (cb_collect.equals("1")) {
                    course_collect_delete_data();
                } else if (cb_collect.equals("0")) {
                    course_collect_data();
                }
                break;
            case R.id.tv_communication_all:
                // Lists every comment from the last comment load in a dialog titled with the count
                // label, for example "学员评论（3）".
                new AlertDialog.Builder(this).setTitle(tv_communication_number.getText())
                        .setAdapter(new CommentAdapter(comments, this), null).show();
                break;
            case R.id.rb_share:
                // If a popup already exists, getPopupWindow dismisses it and returns without
                // rebuilding, and showAtLocation shows that same instance again. Otherwise a new
                // one is built first.
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_kaojuan_set:
                // Passes the server's course id, not the intent id, to the exam setup screen.
                intent.putExtra("courseid", coureseid);
                intent.setClass(KeChengIntroduceActivity.this, KaoJuanSetttingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_apply_tuikuan:
                // A refund is allowed only while more than 30 minutes (1,800,000 ms) remain before
                // the start. Example: a start of 10:00 at 09:20 leaves 2,400,000 ms and the refund
                // goes ahead. At 09:35 only 1,500,000 ms remain and the toast shows.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = sdf.parse(startTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The start time minus the current time, in milliseconds, is compared with the
                // 30-minute window.
                if (calendar.getTimeInMillis() - c.getTimeInMillis() > 30 * 60 * 1000) {
                    apply_fund();
                } else {
                    Toast.makeText(this, "课程开始前30分钟，才可以退款", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_liji_baoming:
                Calendar c3 = Calendar.getInstance();
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date3 = null;
                try {
                    date3 = sdf2.parse(startTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar3 = Calendar.getInstance();
                calendar3.setTime(date3);
                // Registration stays open until 15 minutes after the start. Example: a start of
                // 10:00 at 10:10 gives -600,000, which is above -900,000, so it is accepted. At
                // 10:20 it gives -1,200,000 and is refused.
                if (calendar3.getTimeInMillis() - c3.getTimeInMillis() > -15 * 60 * 1000) {
                    // A label containing "免费" is the deposit wording and counts as 100, the same
                    // amount the payment screen is given. Only a numeric price of 0 registers
                    // straight away through loading(). Any other price opens the payment dialog.
                    String price = tv_kecheng_price.getText().toString().contains("免费") ? "100" : tv_kecheng_price.getText().toString();
                    if (Double.parseDouble(price) == 0) {
                        loading();
                    } else {
                        baoming_dialog();
                    }
                } else {
                    Toast.makeText(this, "课程已经开始，不能报名", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_jinru_zhibo:
                // From Android M on, runtime permissions are checked first and boolOpenCarmer
                // repeats the entry checks below. Older versions run those checks here directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolOpenCarmer();
                } else {
                    Log.d(TAG, "进入直播--开始连接直播服务器");
                    Calendar c1 = Calendar.getInstance();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date1 = null;
                    try {
                        date1 = sdf1.parse(startTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(date1);
                    // The branch follows the button label that the loaders set: "进入直播" for a
                    // listener, "开始主讲" for the course's lecturer. Any other label does nothing.
                    if (tv_jinru_zhibo.getText().toString().equals("进入直播")) {
                        // A listener may enter from 10 minutes before the start (600,000 ms)
                        // onward. Example: a start of 10:00 at 09:52 leaves 480,000 and enters,
                        // while at 09:45, 900,000 gives the toast. After the start the difference
                        // is negative, so entry is always allowed.
                        if (calendar1.getTimeInMillis() - c1.getTimeInMillis() <= 10 * 60 * 1000) {
                            // A registration already marked entered connects directly. Otherwise
                            // course_lock checks the lock first and records the entry before
                            // connecting.
                            if (entered.equals("true")) {
                                zhiboloading();
                            } else {
                                course_lock();
                            }
                        } else {
                            Toast.makeText(this, "讲课前十分钟才能进入课程", Toast.LENGTH_SHORT).show();
                        }
                    } else if (tv_jinru_zhibo.getText().toString().equals("开始主讲")) {
                        // A lecturer has no time window, but a course with an exam can start only
                        // after the server reports the exam finished (whetherCourse "true").
                        if (hasKaoJuan) {
                            if (KaoJuanComplete) {
                                if (entered.equals("true")) {
                                    zhiboloading();
                                } else {
                                    course_lock();
                                }
                            } else {
                                Toast.makeText(this, "请设置完考卷后进入课程", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (entered.equals("true")) {
                                zhiboloading();
                            } else {
                                course_lock();
                            }
                        }
                    }
                }

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in any screen started from here show up on
        // return. The course record (description, lecturer) comes first; its answer then asks for
        // the details, whose role layout is the one that stays.
        require_course_data();
        // Comments are requested alongside the course chain and do not depend on it. Their answer
        // only fills the comment section and the comments field.
        require_course_comment_data();
    }

    /**
     * Fetches the course with loadLevel 1 to read its lecturer and "locked" flag just before
     * entry. The lecturer always proceeds, and a listener proceeds only while the course is
     * unlocked.
     */
    private void course_lock() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_locked_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("lock", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // Every handler here reads "code" as text: "0" is a failure whose message is
                    // either the expired-token text, which opens LoginActivity, or a toast. "1"
                    // carries "data". Any other code is ignored.
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengIntroduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        JSONObject jsonlecturer = new JSONObject(jsonObject.getString("lecturer"));
                        // Compares against the lecturer id read fresh from preferences, not the
                        // value cached in onCreate.
                        if (jsonlecturer.getString("id").equals(preferences.getString("lecturer", ""))) {
                            // zhiboloading only posts the Connect for later, and the handler that
                            // reads courselock runs after the room callback. So setting the flag
                            // after this call still reaches the "lock" extra.
                            zhiboloading();
                            if (jsonObject.getString("locked").equals("true")) {
                                courselock = "true";
                            }
                        } else {
                            if (jsonObject.getString("locked").equals("false")) {
                                // An unlocked course first marks the registration entered, and
                                // course_entered_data connects once the server accepts.
                                course_entered_data();
                            } else {
                                Toast.makeText(KeChengIntroduceActivity.this, "课程已被锁定，您无法进入", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure, not only a timeout, shows the timeout text here.
                Toast.makeText(KeChengIntroduceActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                // Sends an empty token when the user never logged in, and the server's "0" answer
                // then leads to the login screen or a toast.
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("id", course_id);
                map.put("loadLevel", "1");
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    /**
     * Asks for a refund to the user's balance. The amount and the operation type both follow the
     * deposit text that the loaders stored in tv_deposit.
     */
    private void apply_fund() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.refund_apply_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("refund_bill", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_LONG).show();
                    } else if (jb.getString("code").toString().equals("1")) {
                        Toast.makeText(KeChengIntroduceActivity.this, "申请退款成功,款项已退到您的余额", Toast.LENGTH_SHORT).show();
                        // After a successful refund the details are reloaded, so the buttons
                        // switch back to the unregistered layout the server now reports.
                        require_course_details_data();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(KeChengIntroduceActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                map.put("merchantUserId", preferences.getString("merchantid", ""));
                map.put("courseId", coureseid);
                // With no deposit the refund is the displayed price, and with a deposit it is the
                // 100 deposit. Example: deposit "false" with price "29.9" sends money "29.9" as
                // RETURN_REGISTER, while deposit "true" sends "100" as RETURN_DEPOSIT.
                String money = tv_deposit.getText().toString().equals("false") ? tv_kecheng_price.getText().toString() : "100";
                map.put("money", money);
                String operateType = tv_deposit.getText().toString().equals("false") ? "RETURN_REGISTER" : "RETURN_DEPOSIT";
                map.put("operateType", operateType);
                map.put("payType", "BALANCE");
                map.put("title", tv_videoname.getText().toString());
                map.put("desc", tv_kecheng_introduce.getText().toString());
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    /**
     * Builds a bottom-anchored purchase summary each time it is called. Its confirm button hands
     * the price and deposit to ChongZhiActivity for payment.
     */
    void baoming_dialog() {
        View shopDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_kecheng, null);
        ImageView iv_jiangshi_touxiang = (ImageView) shopDialogView.findViewById(R.id.iv_jiangshi_touxiang);
        ImageView iv_close = (ImageView) shopDialogView.findViewById(R.id.iv_close);
        // These two views are stored in fields, so each new dialog replaces the previous
        // references. The start-time view is a local that hides the page field of the same name,
        // so the start time is written into the dialog only.
        tv_jiangshi_name = (TextView) shopDialogView.findViewById(R.id.tv_jiangshi_name);
        tv_kecheng_name = (TextView) shopDialogView.findViewById(R.id.tv_kecheng_name);
        tv_kecheng_prices = (TextView) shopDialogView.findViewById(R.id.tv_kecheng_prices);
        TextView tv_kecheng_start_time = (TextView) shopDialogView.findViewById(R.id.tv_kecheng_start_time);
        Button btn_confirm_buy = (Button) shopDialogView.findViewById(R.id.btn_confirm_buy);
        tv_kecheng_name.setText(tv_videoname.getText().toString());
        tv_jiangshi_name.setText(lecturename);
        // A value starting with "http" is loaded as is, and anything else, including empty, is
        // treated as a path under HttpApi.urls. The launcher icon shows while loading and on
        // error.
        if (!lectureimage.equals("") && lectureimage.substring(0, 4).equals("http")) {
            Picasso.with(this).load(lectureimage).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(iv_jiangshi_touxiang);
        } else {
            Picasso.with(this).load(HttpApi.urls + lectureimage).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(iv_jiangshi_touxiang);
        }
        tv_kecheng_prices.setText(tv_kecheng_price.getText().toString());
        // Green marks the free deposit wording and red a priced course.
        if (tv_kecheng_prices.getText().toString().contains("免费")) {
            tv_kecheng_prices.setTextColor(getResources().getColor(R.color.green));
        } else {
            tv_kecheng_prices.setTextColor(getResources().getColor(R.color.red));
        }
        tv_kecheng_start_time.setText(startTime);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when clicked, which is after create() below has assigned it.
                baomingdialog.dismiss();
            }
        });
        btn_confirm_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", tv_kecheng_name.getText().toString());
                intent.putExtra("desc", tv_kecheng_introduce.getText().toString());
                // Uses the same price rule as registration: the deposit wording becomes "100",
                // otherwise the numeric label is sent.
                String price = tv_kecheng_price.getText().toString().contains("免费") ? "100" : tv_kecheng_price.getText().toString();
                intent.putExtra("price", price);
                // The server's deposit text, "true" or "false", lets the payment screen tell a
                // deposit from a purchase.
                intent.putExtra("deposit", tv_deposit.getText().toString());
                intent.putExtra("courseid", coureseid);
                intent.setClass(KeChengIntroduceActivity.this, ChongZhiActivity.class);
                startActivity(intent);
                baomingdialog.dismiss();
            }
        });
        /**
         * 生成自定义对话框
         **/
        baomingdialog = new AlertDialog.Builder(this).setView(shopDialogView).create();
        /**
         * 设置对话框位置
         **/
        baomingdialog.getWindow().setGravity(Gravity.BOTTOM);
        baomingdialog.show();
    }

    /**
     * Loads the course record and fills the title, start time, descriptions, price, deposit and
     * exam labels. It also sets a first role layout and then asks for the per-user details, whose
     * answer decides the final layout.
     */
    private void require_course_data() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_get_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("course", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengIntroduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        JSONObject jsonlecturer = new JSONObject(jsonObject.getString("lecturer"));
                        mCourseLecturerId = jsonlecturer.getString("id");
                        mCourseLecturerName = jsonlecturer.getString("name");
                        SharedPreferences.Editor editor = preferences.edit();
                        // commit() writes the server's course id to preferences synchronously
                        // before the page goes on.
                        editor.putString("courseid", jsonObject.getString("id")).commit();
                        coureseid = jsonObject.getString("id");
                        courese_image = jsonObject.getString("image");
                        tv_videoname.setText(jsonObject.getString("title"));
                        // The sales count comes from the launching intent, not from this answer,
                        // so it does not change on reload.
                        tv_sale_numbers.setText("销售数量：" + courseRegisters);
                        tv_kecheng_start_time.setText(jsonObject.getString("startTime"));
                        tv_speaker_introduce.setText(jsonObject.getString("lecturerDesc"));
                        tv_kecheng_introduce.setText(jsonObject.getString("desc"));
                        lecturename = jsonlecturer.getString("name");
                        price = jsonObject.getString("price");
                        // Deposit "false" shows the numeric price, and "true" shows the free
                        // wording with a 100 deposit. Any other value leaves the price label,
                        // tv_deposit and isDeposit as they were.
                        if (jsonObject.getString("deposit").equals("false")) {
                            isDeposit = false;
                            tv_kecheng_price.setText(jsonObject.getString("price"));
                            tv_deposit.setText(jsonObject.getString("deposit"));
                        } else if (jsonObject.getString("deposit").equals("true")) {
                            isDeposit = true;
                            tv_kecheng_price.setText("免费(报名需押金100元，听完自动退)");
                            tv_deposit.setText(jsonObject.getString("deposit"));
                        }

                        // A free course without a deposit has nothing to refund. Example: price
                        // "0.00" parses to 0.0, which equals 0, so the refund button is hidden.
                        if (jsonObject.getString("deposit").equals("false") && Double.parseDouble(jsonObject.getString("price")) == 0) {
                            tv_apply_tuikuan.setVisibility(View.GONE);
                        }
                        // Starts the background thumbnail load that fills myBitmap for WeChat
                        // shares.
                        LoadImage(lectureimage);
                        lectureimage = jsonObject.getString("lecturerImage");
                        title = jsonObject.getString("title");
                        startTime = jsonObject.getString("startTime");
//                        判断讲师身份报名按钮显示
                        if (jsonlecturer.getString("id").equals(preferences.getString("lecturer", ""))) {
                            course_lecture = "true";
                            tv_jinru_zhibo.setText("开始主讲");
                            tv_jinru_zhibo.setVisibility(View.VISIBLE);
                            tv_apply_tuikuan.setVisibility(View.GONE);
                            tv_liji_baoming.setVisibility(View.GONE);
                            jiangshi = 0;
                            if (jsonObject.getString("question").equals("true")) {
                                hasKaoJuan = true;
                                if (jsonObject.getString("whetherCourse").equals("true")) {
                                    tv_kaojuan_set.setVisibility(View.VISIBLE);
                                    tv_kaojuan_set.setClickable(false);
                                    tv_kaojuan_set.setText("考卷已设完");
                                }
                            } else {
                                hasKaoJuan = false;
                                tv_kaojuan_set.setVisibility(View.GONE);
                            }
                        } else {
                            // For everyone except the lecturer the registration button is hidden
                            // for now, because only the details answer knows whether this user has
                            // registered.
                            tv_jinru_zhibo.setText("进入直播");
                            tv_kaojuan_set.setVisibility(View.GONE);
                            tv_liji_baoming.setVisibility(View.GONE);
                            jiangshi = 1;
                        }
                        // Runs for both roles and sets the final exam flags, overriding the
                        // lecturer branch's hasKaoJuan.
                        if (jsonObject.getString("question").equals("true")) {
                            tv_kaojuan.setText("本课程有考卷");
                            hasKaoJuan = true;
                            if (jsonObject.getString("whetherCourse").equals("true")) {
                                KaoJuanComplete = true;
                            } else {
                                KaoJuanComplete = false;
                            }
                        } else {
                            tv_kaojuan.setText("本课程无考卷");
                            hasKaoJuan = false;
                        }
                        if (jsonObject.getString("deposit").equals("true")) {
                            tv_yajin.setText("本课程有押金");
                        } else {
                            tv_yajin.setText("本课程无押金");
                        }
                        // The details request goes out only after a successful course answer, so
                        // the two answers reach the page in this order.
                        require_course_details_data();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KeChengIntroduceActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                List<CriterionBean> list = new ArrayList<>();
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("courseId", course_id);
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    //    获取课程信息
    private void require_course_details_data() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_details_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("course_details", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengIntroduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        JSONObject jsonlecturer = new JSONObject(jsonObject.getString("lecturer"));
                        mCourseLecturerId = jsonlecturer.getString("id");
                        mCourseLecturerName = jsonlecturer.getString("name");
                        coureseid = jsonObject.getString("id");
                        courese_image = jsonObject.getString("image");
                        tv_videoname.setText(jsonObject.getString("title"));
                        tv_sale_numbers.setText("销售数量：" + courseRegisters);
                        tv_kecheng_start_time.setText(jsonObject.getString("startTime"));
                        lecturename = jsonlecturer.getString("name");
                        price = jsonObject.getString("price");
                        lectureimage = jsonObject.getString("lecturerImage");
                        title = jsonObject.getString("title");
                        startTime = jsonObject.getString("startTime");
                        // org.json's getBoolean accepts a JSON boolean or the strings
                        // "true"/"false"; anything else throws and skips the rest of this answer.
                        if (jsonObject.getBoolean("entered")) {
                            entered = "true";
                        } else {
                            entered = "false";
                        }
                        // Stored for course_entered_data, which marks this registration as entered
                        // on the first join.
                        baoming_id = jsonObject.getString("courseRegisterId");

                        if (jsonObject.getString("deposit").equals("false")) {
                            isDeposit = false;
                            tv_kecheng_price.setText(jsonObject.getString("price"));
                            tv_deposit.setText(jsonObject.getString("deposit"));
                        } else if (jsonObject.getString("deposit").equals("true")) {
                            isDeposit = true;
                            tv_kecheng_price.setText("免费(报名需押金100元，听完自动退)");
                            tv_deposit.setText(jsonObject.getString("deposit"));
                        }

                        if (jsonObject.getString("question").equals("true")) {
                            tv_kaojuan.setText("本课程有考卷");
                            hasKaoJuan = true;
                            if (jsonObject.getString("whetherCourse").equals("true")) {
                                KaoJuanComplete = true;
                            } else {
                                KaoJuanComplete = false;
                            }
                        } else {
                            tv_kaojuan.setText("本课程无考卷");
                            hasKaoJuan = false;
                        }
                        if (jsonObject.getString("deposit").equals("true")) {
                            tv_yajin.setText("本课程有押金");
                        } else {
                            tv_yajin.setText("本课程无押金");
                        }
                        // For the course's lecturer only the start button shows. The exam button
                        // reads "设置考卷" while unfinished and "考卷已设完" (not clickable) once done, and
                        // it is hidden when the course has no exam.
                        if (jsonlecturer.getString("id").equals(preferences.getString("lecturer", ""))) {
                            Log.i("lecture", preferences.getString("lecturer", ""));
                            tv_liji_baoming.setVisibility(View.GONE);
                            tv_apply_tuikuan.setVisibility(View.GONE);
                            tv_jinru_zhibo.setVisibility(View.VISIBLE);
                            tv_jinru_zhibo.setText("开始主讲");
                            if (jsonObject.getString("question").equals("true")) {
                                hasKaoJuan = true;
                                if (jsonObject.getString("whetherCourse").equals("true")) {
                                    tv_kaojuan_set.setVisibility(View.VISIBLE);
                                    tv_kaojuan_set.setClickable(false);
                                    tv_kaojuan_set.setText("考卷已设完");
                                } else {
                                    tv_kaojuan_set.setVisibility(View.VISIBLE);
                                    tv_kaojuan_set.setText("设置考卷");
                                }
                            } else {
                                hasKaoJuan = false;
                                tv_kaojuan_set.setVisibility(View.GONE);
                            }
                        } else {
                            // A registered listener sees the enter button, plus the refund button
                            // unless the course is free with no deposit. Example: deposit "false"
                            // and price "0" hide the refund, while deposit "true" shows it. An
                            // unregistered user sees only the registration button.
                            if (jsonObject.getBoolean("isRegister")) {
                                tv_liji_baoming.setVisibility(View.GONE);
                                tv_jinru_zhibo.setVisibility(View.VISIBLE);
                                tv_jinru_zhibo.setText("进入直播");
                                if (jsonObject.getString("deposit").equals("false")) {
                                    if (Double.parseDouble(jsonObject.getString("price")) == 0) {
                                        tv_apply_tuikuan.setVisibility(View.GONE);
                                    } else {
                                        tv_apply_tuikuan.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tv_apply_tuikuan.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tv_liji_baoming.setVisibility(View.VISIBLE);
                                tv_apply_tuikuan.setVisibility(View.GONE);
                                tv_jinru_zhibo.setVisibility(View.GONE);
                            }
                            tv_kaojuan_set.setVisibility(View.GONE);
                        }
                        // Syncs the favourite button and cb_collect, and keeps courseCollectId so
                        // a later tap can delete that record.
                        if (jsonObject.getBoolean("isCollect")) {
                            collect_id = jsonObject.getString("courseCollectId");
                            rb_collect.setChecked(true);
                            cb_collect = "1";
                        } else {
                            rb_collect.setChecked(false);
                            cb_collect = "0";
                        }
                        // Closes the spinner from a free registration, once the reload shows the
                        // new registered layout.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KeChengIntroduceActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                List<CriterionBean> list = new ArrayList<>();
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("courseId", course_id);
                Log.i("course_id", course_id);
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }


    //    获取课程评论
    private void require_course_comment_data() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_all_comment_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("comment", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengIntroduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        JSONArray jarrycomment = new JSONArray(jsonObject.getString("array"));
                        comments = jarrycomment;
                        // With no comments the whole section and its "view all" link are hidden. A
                        // later non-empty load shows the title and content again, but not the
                        // link.
                        if (jarrycomment.length() == 0) {
                            ll_comment_content.setVisibility(View.GONE);
                            ll_course_comment_title.setVisibility(View.GONE);
                            tv_communication_all.setVisibility(View.GONE);
                        } else {
                            JSONObject jsoncomment = jarrycomment.getJSONObject(0);
                            // The count is the length of the returned page, not a total across
                            // pages.
                            tv_communication_number.setText("学员评论（" + jarrycomment.length() + "）");
                            ll_course_comment_title.setVisibility(View.VISIBLE);
                            ll_comment_content.setVisibility(View.VISIBLE);
                            // The score text is parsed as a float for the rating bar, for example
                            // "4.5" gives four and a half stars.
                            rb_pinglun_xinyong.setRating(Float.parseFloat(jsoncomment.getString("score")));
                            // An anonymous comment shows the fixed anonymous name and the
                            // comment's image. A named one shows the nickname and head image of
                            // its merchantUser. Any other value keeps the previous name and
                            // avatar.
                            if (jsoncomment.getString("unnamed").equals("true")) {
                                tv_pinglun_name.setText("匿名用户");
                                Picasso.with(KeChengIntroduceActivity.this).load(HttpApi.urls + jsoncomment.getString("image")).into(iv_communication_touxiang);
                            } else if (jsoncomment.getString("unnamed").equals("false")) {
                                JSONObject jsonMerchant = new JSONObject(jsoncomment.getString("merchantUser"));
                                tv_pinglun_name.setText(jsonMerchant.getString("nickname"));
                                Picasso.with(KeChengIntroduceActivity.this).load(HttpApi.urls + jsonMerchant.getString("headImage")).into(iv_communication_touxiang);
                            }
                            tv_pinglun_content.setText(jsoncomment.get("content").toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Shows the raw Volley error text rather than the timeout wording.
                Toast.makeText(KeChengIntroduceActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                map.put("courseId", course_id);
                map.put("pageIndex", String.valueOf(1));
                map.put("pageSize", String.valueOf(10));
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }


    //    上传进入课程状态
    private void course_entered_data() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.update_courseregister_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("entered", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengIntroduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        // Success leads straight into the AnyChat connect chain.
                        zhiboloading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KeChengIntroduceActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("entered", "true");
                map.put("id", baoming_id);
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    //    课程收藏
    private void course_collect_data() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_collect_put_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("course_collect_put", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengIntroduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                            rb_collect.setChecked(false);
                            cb_collect = "0";
                        } else {
                            Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                            rb_collect.setChecked(false);
                            cb_collect = "0";
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        collect_id = jsonObject.getString("id");
                        rb_collect.setChecked(true);
                        cb_collect = "1";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KeChengIntroduceActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                map.put("accessToken", preferences.getString("accesstoken", ""));
                // The creation time is local time in "yyyy-MM-dd HH:mm:ss", for example
                // "2020-01-02 08:30:00".
                map.put("createTime", String.valueOf(sdf.format(new Date())));
                map.put("merchantUser", preferences.getString("userId", ""));
                map.put("course", course_id);
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }


    //    删除收藏
    private void course_collect_delete_data() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_collect_delete_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("course_collect_put", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengIntroduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                        rb_collect.setChecked(true);
                        cb_collect = "1";
                    } else if (jb.getString("code").toString().equals("1")) {
                        jb.get("data").toString();
                        rb_collect.setChecked(false);
                        cb_collect = "0";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KeChengIntroduceActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("id", collect_id);
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    //    获取收藏标志
    private void course_collect_get_data() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_collect_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("course_collect_list", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengIntroduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                        cb_collect = "0";
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        if (jsonObject.getString("count").equals("0")) {
                            rb_collect.setChecked(false);
                            cb_collect = "0";
                        } else {
                            rb_collect.setChecked(true);
                            cb_collect = "1";
                            JSONArray jarrycomment = new JSONArray(jsonObject.getString("array"));
                            collect_id = jarrycomment.getJSONObject(0).getString("id");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KeChengIntroduceActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                List<CriterionBean> criterlist = new ArrayList<>();
                map.put("accessToken", preferences.getString("accesstoken", ""));
                CriterionBean criterionBean = new CriterionBean();
                criterionBean.setName("merchantUser");
                criterionBean.setOp("=");
                criterionBean.setValue(preferences.getString("userId", ""));
                criterlist.add(criterionBean);
                CriterionBean criterionBean1 = new CriterionBean();
                criterionBean1.setName("course");
                criterionBean1.setOp("=");
                criterionBean1.setValue(course_id);
                criterlist.add(criterionBean1);
                // fastjson turns the two CriterionBean filters into one JSON array string that the
                // server reads from "criterion".
                String jsonString = JSON.toJSONString(criterlist);
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("criterion", jsonString);
                map.put("loadLevel", String.valueOf(1));
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    //    判断退款请求
    private void require_course_register_data() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_register_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("course_register", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengIntroduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        JSONArray jarryarray = new JSONArray(jsonObject.getString("array"));
                        if (jarryarray.length() >= 1) {
                            tv_liji_baoming.setVisibility(View.GONE);
                            tv_apply_tuikuan.setVisibility(View.VISIBLE);
                            tv_jinru_zhibo.setVisibility(View.VISIBLE);
                            // Takes the server's entered text as is, and onClick compares it with
                            // "true".
                            entered = jarryarray.getJSONObject(0).getString("entered");
                            baoming_id = jarryarray.getJSONObject(0).getString("id");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            tv_apply_tuikuan.setVisibility(View.GONE);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The lecturer keeps the enter button even without a registration,
                            // while others get the registration button.
                            if (course_lecture.equals("true")) {
                                tv_liji_baoming.setVisibility(View.GONE);
                                tv_jinru_zhibo.setVisibility(View.VISIBLE);
                            } else {
                                tv_liji_baoming.setVisibility(View.VISIBLE);
                                tv_jinru_zhibo.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KeChengIntroduceActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                List<CriterionBean> criterlist = new ArrayList<>();
                map.put("accessToken", preferences.getString("accesstoken", ""));
                CriterionBean criterionBean = new CriterionBean();
                criterionBean.setName("merchantUser");
                criterionBean.setOp("=");
                criterionBean.setValue(preferences.getString("userId", ""));
                criterlist.add(criterionBean);
                CriterionBean criterionBean1 = new CriterionBean();
                criterionBean1.setName("course");
                criterionBean1.setOp("=");
                criterionBean1.setValue(course_id);
                criterlist.add(criterionBean1);
                CriterionBean criterionBean2 = new CriterionBean();
                criterionBean2.setName("refund");
                criterionBean2.setOp("=");
                criterionBean2.setValue("false");
                criterlist.add(criterionBean2);
                String jsonString = JSON.toJSONString(criterlist);
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("criterion", jsonString);
                map.put("loadLevel", "1");
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    //    AnyChat事件回调
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        if (bSuccess) {
            Log.w(TAG, mCurUserName + "连接服务器成功，开始登录服务器");
            if (mCourseLecturerId != null && mCourseLecturerId.trim().length() > 0 && mCourseLecturerId.equals(mLecturerId)) {
                Log.e(TAG, "用户：" + mCurUserName + "以讲师身份进入课程");
                anyChatSDK.Login("qdt_lecture_" + mCourseLecturerId + "_ATINQDT_" + mCurUserName, "");
            } else {
                Log.e(TAG, "用户：" + mCurUserName + "以观众身份进入课程");
                anyChatSDK.Login(mCurUserId + "_ATINQDT_" + mCurUserName, "");
            }
        } else {
            Log.e(TAG, "连接服务器失败，自动重连，请稍后...");
            // A failed connect closes the spinner so the user can try again.
            zhibodialog.dismiss();
            Toast.makeText(getApplicationContext(), "连接服务器失败，自动重连，请稍后...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A successful login stores the SDK user id and enters the room numbered by the course id.
     * coureseid must be a decimal integer string, for example "105" gives room 105.
     */
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            Log.w(TAG, "用户【" + mCurUserName + "】登录服务器成功，该用户的ID：" + dwUserId);
            this.dwUserId = dwUserId;
            Log.d(TAG, "用户【" + mCurUserName + "】准备进入课程房间，以【" + (mCourseLecturerId.equals(mLecturerId) ? "讲师" : "观众") + "】身份");
            anyChatSDK.EnterRoom(Integer.parseInt(coureseid), "");
        } else {
            Log.e(TAG, "用户登录服务器失败，错误代码：" + dwErrorCode);
            zhibodialog.dismiss();
            Toast.makeText(getApplicationContext(), "用户进入课程出现异常，请稍后重试...", Toast.LENGTH_LONG).show();
        }
    }

    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            // Moves on through the handler, whose handleMessage chooses and starts the room
            // screen.
            handler.sendEmptyMessage(zhibo);
        } else {
            // A refused room entry only closes the spinner and logs the code, with no toast.
            zhibodialog.dismiss();
            Log.e(TAG, "用户请求进入房间【" + dwRoomId + "】失败，失败代码：" + dwErrorCode);
        }
    }

    /**
     * The remaining interface callbacks take no action on this page.
     */
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

    }

    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

    }

    //    实现分享到微信
    private void wechatShare(int flag) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();

        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            // The lecturer image value is appended to the share page address as its "image" query
            // value.
            webpage.webpageUrl = HttpApi.weixin_share + "?image=" + lectureimage;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = "连锁改变生活，数据连接未来，我在企电通静候各位同仁...";
            Bitmap thumb = myBitmap;
            msg.setThumbImage(myBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id, so each
            // share gets its own value.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    // popuptWindow初始化
    protected void initPopuptWindow() {
        // 获取自定义布局文件view_share.xml的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.view_share,
                null, false);
        ll_weixin = (LinearLayout) popupWindow_view.findViewById(R.id.ll_weixinss);
        ll_weixin_pengyouquan = (LinearLayout) popupWindow_view.findViewById(R.id.ll_weixin_pengyouquan);
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatShare(0);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        ll_weixin_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatShare(1);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        popupWindow_view.setFocusable(true);
        popupWindow_view.setFocusableInTouchMode(true);
        // Full width, 400 pixels high, and focusable so key events and taps go to the popup rather
        // than the page behind.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, 400, true);
        // 设置popView获取焦点，这样它就可以相应popView中的点击事件
        popupWindow.setFocusable(true);
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes only the popup and consumes the key, so the page stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    return true;
                }
                return false;
            }
        });
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Runs for touches that reach the popup root. It returns false so the event is not marked
        // as handled.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    // 获取PopupWindow实例
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    //    下载讲师头像
    public void LoadImage(final String lectureimages) {
        new Thread() {
            public void run() {
                if (lectureimages.equals("")) {
                    myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                } else {
                    try {
                        // Fetches the image as a 200 by 200 center-cropped bitmap, sized for the
                        // share thumbnail.
                        myBitmap = Glide.with(KeChengIntroduceActivity.this).load(lectureimages).asBitmap().centerCrop().into(200, 200).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = new Message();
                msg.obj = myBitmap;
            }
        }.start();
    }

    //    进入课程报名
    private void course_baoming() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_baoming_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("course_baoming", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengIntroduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengIntroduceActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        jb.get("data").toString();
                        Toast.makeText(KeChengIntroduceActivity.this, "课程报名成功", Toast.LENGTH_SHORT).show();
                        //                        刷新界面.主线程刷新UI
                        // The details are reloaded two seconds later, without holding the main thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                require_course_details_data();
                            }
                        }, 2000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KeChengIntroduceActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<>();
                map.put("courseId", coureseid);
                map.put("merchantUserId", preferences.getString("merchantid", ""));
                Log.i("merchantUserId", preferences.getString("merchantid", ""));
                map.put("title", tv_videoname.getText().toString());
                map.put("desc", tv_kecheng_introduce.getText().toString());
                // The server's "false" deposit text means a plain registration, and anything else
                // means a deposit registration.
                String operateType = tv_deposit.getText().toString().equals("false") ? "REGISTER" : "DEPOSIT";
                map.put("operateType", operateType);
                map.put("payType", "BALANCE");
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    //    报名刷新
    void loading() {
        new Thread() {
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog = new ProgressDialog(KeChengIntroduceActivity.this);
                            //缺省
                            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            dialog.setMessage("请稍候...");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            // The request goes out only after the spinner is showing. The spinner
                            // stays until the delayed details reload dismisses it.
                            course_baoming();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "服务器忙，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    /**
     * Shows the connect spinner on the main thread and starts the room chain with Connect. The
     * spinner is closed by a failed connect, login or room entry, or by handleMessage once the
     * room screen starts.
     */
    void zhiboloading() {
        new Thread() {
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            zhibodialog = new ProgressDialog(KeChengIntroduceActivity.this);
                            //缺省
                            zhibodialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            zhibodialog.setMessage("请稍候...");
                            zhibodialog.setCanceledOnTouchOutside(false);
                            zhibodialog.show();
                            anyChatSDK.Connect(AnyChatServer, AnyChatPort);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "服务器忙，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    /**
     * If any of camera, storage read, storage write or microphone is missing, all four are
     * requested and entry waits for the result callback. If all are granted, the same label, time
     * window, exam and entered checks as onClick run here.
     */
    private void boolOpenCarmer() {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA
                            , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_REQUEST);
        } else {
            //权限同意过
            Log.d(TAG, "进入直播--开始连接直播服务器");
            Calendar c1 = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = null;
            try {
                date1 = sdf1.parse(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date1);
            if (tv_jinru_zhibo.getText().toString().equals("进入直播")) {
                // The same 10-minute listener window as onClick: start minus now must be at most
                // 600,000 ms.
                if (calendar1.getTimeInMillis() - c1.getTimeInMillis() <= 10 * 60 * 1000) {
                    if (entered.equals("true")) {
                        zhiboloading();
                    } else {
                        course_lock();
                    }
                } else {
                    Toast.makeText(this, "讲课前十分钟才能进入课程", Toast.LENGTH_SHORT).show();
                }
            } else if (tv_jinru_zhibo.getText().toString().equals("开始主讲")) {
                if (hasKaoJuan) {
                    if (KaoJuanComplete) {
                        if (entered.equals("true")) {
                            zhiboloading();
                        } else {
                            course_lock();
                        }
                    } else {
                        Toast.makeText(this, "请设置完考卷后进入课程", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (entered.equals("true")) {
                        zhiboloading();
                    } else {
                        course_lock();
                    }
                }
            }
        }
    }

    //    请求权限
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                // An empty result array, as when the request is cancelled, counts as not granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "进入直播--开始连接直播服务器");
                    Calendar c1 = Calendar.getInstance();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date1 = null;
                    try {
                        date1 = sdf1.parse(startTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(date1);
                    if (tv_jinru_zhibo.getText().toString().equals("进入直播")) {
                        if (calendar1.getTimeInMillis() - c1.getTimeInMillis() <= 10 * 60 * 1000) {
                            if (entered.equals("true")) {
                                zhiboloading();
                            } else {
                                course_lock();
                            }
                        } else {
                            Toast.makeText(this, "讲课前十分钟才能进入课程", Toast.LENGTH_SHORT).show();
                        }
                    } else if (tv_jinru_zhibo.getText().toString().equals("开始主讲")) {
                        if (hasKaoJuan) {
                            if (KaoJuanComplete) {
                                if (entered.equals("true")) {
                                    zhiboloading();
                                } else {
                                    course_lock();
                                }
                            } else {
                                Toast.makeText(this, "请设置完考卷后进入课程", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (entered.equals("true")) {
                                zhiboloading();
                            } else {
                                course_lock();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
