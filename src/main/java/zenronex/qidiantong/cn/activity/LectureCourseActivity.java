/*
 * Runs the lecturer's side of a live course room on the AnyChat SDK. The lecturer's own camera
 * fills a main frame, up to five listeners' video fill a row of numbered frames, and a message
 * panel logs room events. onCreate registers this activity for SDK callbacks, builds the views,
 * seeds the shared onLineUsers list with the lecturer, adds everyone already online and binds
 * video through initSurfaceViews. Join and leave callbacks, custom text messages and the
 * lecturer's mic taps all update that one list, and listener frames are reshuffled when a shown
 * listener leaves and every 30 seconds once more listeners than frames are online. Volley POSTs
 * end, lock and unlock the course on the server.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.bairuitech.anychat.AnyChatRecordEvent;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.MsgInCourseAdapter;
import zenronex.qidiantong.cn.adapter.OnLineUsersInCourseAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.MsgInCourseBean;
import zenronex.qidiantong.cn.bean.OnLineUserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SDK's base, video call, record and text message callbacks plus the member-list
 * adapter callback. Only the room-membership, snapshot and text-message callbacks and clickUserMic
 * do any work; the rest are empty.
 */
public class LectureCourseActivity extends Activity implements View.OnClickListener, AnyChatBaseEvent, AnyChatVideoCallEvent, AnyChatRecordEvent, AnyChatTextMsgEvent, OnLineUsersInCourseAdapter.OnLineUsersItemCallback {

    /**
     * Set once in initAnyChatSDK, and every instance call to the SDK in this class goes through
     * it. It must be set before initView, which already prints a panel line through it.
     */
    public AnyChatCoreSDK anyChatSDK;
    /**
     * The lecturer's own user id, from the intent extra dwUserId, or 0 when that extra is absent.
     * refreshSurfaceView and clickUserMic skip this id, so the lecturer never lands in a listener
     * frame and never toggles their own mic.
     */
    private int mCusUserId = 0;
    /**
     * Course id from the intent. It is sent as courseId when ending the course and as id when
     * locking or unlocking it.
     */
    private String coureseid = "";
    // 标题
    private String courseTitle = "课程标题";
    //锁定状态
    private String courselock = "";
    /**
     * Nickname read from the myuser_info preferences; it labels the lecturer's entry and the main
     * frame.
     */
    private String userName;
    /**
     * Shared state for the whole screen, with one entry per known room user and the lecturer
     * first. Each entry keeps a frame slot (0 for the main frame, 1 to 5 for listener frames, 99
     * when not shown), the handle from bindVideo (99 when unbound) and a speak status (-1 no mic,
     * 0 waiting after APPLY_SPEAK, 1 holding the mic). The member-list adapter is built on this
     * same list.
     */
    private List<OnLineUserBean> onLineUsers;
    private SharedPreferences preference;
    private PowerManager.WakeLock wakeLock;

    /**
     * 最新分配视频显示框ID号，默认为1
     */
    private int lastShowSVIndex = 1;

    /**
     * Main frame for the lecturer's local camera. The five sv_listenerN frames below are slots 1
     * to 5, and each is paired with the tv_listenerN label of the same number.
     */
    private SurfaceView sv_lecturer;
    private SurfaceView sv_listener1;
    private SurfaceView sv_listener2;
    private SurfaceView sv_listener3;
    private SurfaceView sv_listener4;
    private SurfaceView sv_listener5;
    private TextView tv_lecturer_name;
    private TextView tv_listener1;
    private TextView tv_listener2;
    private TextView tv_listener3;
    private TextView tv_listener4;
    private TextView tv_listener5;
    private ListView lv_show_msg;
    //在线用户列表
    private OnLineUsersInCourseAdapter lv_all_listeners_adapter;
    //消息公屏适配器
    private MsgInCourseAdapter lv_msg_adapter;
    /**
     * 课程内自定义消息类型
     */
    private static final String APPLY_SPEAK = "APPLY_SPEAK";
    /**
     * Each custom message is a type name, then the _ATINQDT_ separator, then any payload.
     * analysisUserDefinedMsg switches on the part before the first separator.
     */
    private static final String APPLY_SPEAK_CANCEL = "APPLY_SPEAK_CANCEL";
    private static final String LOSE_MIC_SELF = "LOSE_MIC_SELF";
    private static final String LEANE_COURSE_USER = "LEANE_COURSE_USER";
    /**
     * Carries chat text after the separator: COM_MSG_ATINQDT_hello prints hello under the sender's
     * name.
     */
    private static final String COM_MSG = "COM_MSG";
    /**
     * This prefix has no leading underscore, so a notice made of it plus plain text holds no full
     * separator. Such a notice reaches the payment branch of OnAnyChatTextMessage rather than
     * analysisUserDefinedMsg.
     */
    private static final String COURSE_PAY = "ATINQDT_COURSE_PAY";
    //终结符
    private static final String ATINQDT = "_ATINQDT_";

    //锁定/解锁按钮
    private Button btn_lock_course;
    //全部成员列表界面布局
    private LinearLayout layout_all_users;
    private static final String TAG = LectureCourseActivity.class.getSimpleName();
    /**
     * Application-wide Volley queue; all three course requests are added to it under the tag
     * volleypost.
     */
    private RequestQueue mQueue;

    /**
     * Runs surfaceViewTimerTask on the thread that created the activity. onDestroy removes the
     * pending task so it stops firing once the screen is gone.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //activity加入application
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_lecturecourse);
        // Keeps the screen on for the length of the lecture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCusUserId = getIntent().getIntExtra("dwUserId", 0);
        coureseid = getIntent().getStringExtra("coureseid");
        courseTitle = getIntent().getStringExtra("courseTitle");
        // The lock extra is expected as the string false or true; initView picks the lock button's
        // label from it.
        courselock = getIntent().getStringExtra("lock");
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preference = getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        userName = preference.getString("nickname", "");
        Log.d(TAG, "当前用户的ID：" + mCusUserId + "，用户名为：" + userName + ",课程ID：" + this.coureseid);
        // The list must exist before initView, because the member-list adapter is built on this
        // very object.
        onLineUsers = new ArrayList<>();
        // Order matters. initView needs the SDK, because printUserAtRoomMsg reads user names, and
        // loadOnLineUsers needs the views, because it binds video into them.
        initAnyChatSDK();
        initView();
        // The lecturer entry sits at slot 0 with the mic already granted. Its handle stays 99
        // because the main frame is fed by the camera helper rather than by bindVideo, so
        // releaseSurfaceView always skips it.
        OnLineUserBean mCurUserBean = new OnLineUserBean();
        mCurUserBean.setUserId(mCusUserId);
        mCurUserBean.setUserName(userName);
        mCurUserBean.setLecturer(true);
        mCurUserBean.setUserCurSVIndex(0);

        //讲课用户默认获取话筒发言权
        mCurUserBean.setUserSpeakStatus(1);
        //未绑定任何视频，因此默认99
        mCurUserBean.setBindSVIndex(99);
        mCurUserBean.setUserApplyTime(-1L);
        onLineUsers.add(mCurUserBean);
        // Adds every other online user and then hands out the video frames.
        loadOnLineUsers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "用户退出课程房间");
        // Stops the frame-rotation timer first, so it cannot run against a released SDK.
        mHandler.removeCallbacks(surfaceViewTimerTask);
        // Announces the departure in the same custom format that analysisUserDefinedMsg parses:
        // type LEANE_COURSE_USER with an empty payload.
        anyChatSDK.SendTextMessage(-1, 0, "LEANE_COURSE_USER_ATINQDT_");
        // Camera and mic are switched off for user id -1. The sensor, room, login session and SDK
        // are then released in that order.
        anyChatSDK.UserCameraControl(-1, 0);
        anyChatSDK.UserSpeakControl(-1, 0);

        anyChatSDK.mSensorHelper.DestroySensor();

        anyChatSDK.LeaveRoom(-1);
        anyChatSDK.Logout();
        anyChatSDK.Release();
        finish();
    }

    //初始化AnyChat SDK参数
    private void initAnyChatSDK() {
        // The guard makes repeat calls do nothing. The first call gets the instance and routes its
        // base, video call, record/snapshot and text callbacks to this activity.
        if (anyChatSDK == null) {
            anyChatSDK = AnyChatCoreSDK.getInstance(this);
            anyChatSDK.SetBaseEvent(this);
            anyChatSDK.SetVideoCallEvent(this);
            anyChatSDK.SetRecordSnapShotEvent(this);
            anyChatSDK.SetTextMessageEvent(this);
            anyChatSDK.mSensorHelper.InitSensor(this);
            AnyChatCoreSDK.mCameraHelper.SetContext(this);
            // Option 13 is given a QiDianTong/Photo folder on external storage.
            AnyChatCoreSDK.SetSDKOptionString(13,
                    Environment.getExternalStorageDirectory() + "/QiDianTong/Photo");
            AnyChatCoreSDK.SetSDKOptionInt(98, 1);
            // 设置应用标识
            AnyChatCoreSDK.SetSDKOptionString(300,
                    "YOUR_ANYCHAT_APP_GUID");
        }
    }

    /**
     * 加载当前在线用户列表
     */
    private void loadOnLineUsers() {
        // Ids the SDK reports as online; each one becomes a listener entry.
        int[] usersId = anyChatSDK.GetOnlineUser();
        if (onLineUsers == null) {

            Log.e(TAG, "此处在线用户列表应该不为空了，如果为空，则说明程序出现了异常");
        }
        // If the SDK lists nobody, the loop is skipped and only the lecturer entry remains.
        for (int userId : usersId) {
            String[] tmp_strs;
            String anychat_username = anyChatSDK.GetUserName(userId);
            // SDK user names hold a first part and a display part joined by _ATINQDT_, optionally
            // behind a qdt_lecture_ prefix, and index 1 is the display name. For
            // qdt_lecture_7_ATINQDT_Teacher the prefix is cut off, leaving 7_ATINQDT_Teacher,
            // which splits into [7, Teacher]. A name without the separator is used whole. The join
            // callback and the print methods repeat this parsing.
            if (anychat_username.contains("qdt_lecture_")) {
                tmp_strs = anychat_username.substring("qdt_lecture_".length()).split(ATINQDT);
            } else if (anychat_username.contains(ATINQDT)) {
                tmp_strs = anychat_username.split(ATINQDT);
            } else {
                tmp_strs = new String[]{anychat_username, anychat_username};
            }
            OnLineUserBean lineUserBean = new OnLineUserBean();
            lineUserBean.setUserId(userId);
            lineUserBean.setUserName(tmp_strs[1]);
            // Every user found here starts as an unshown listener with no mic; initSurfaceViews
            // then assigns the frames.
            lineUserBean.setLecturer(false);
            lineUserBean.setUserCurSVIndex(99);//默认为非显示列表中，因此无Index值
            lineUserBean.setBindSVIndex(99);//默认为非显示列表中，因此无Index值
            lineUserBean.setUserSpeakStatus(-1);//默认为该用户未获取讲话权限
            lineUserBean.setUserApplyTime(-1L);
            onLineUsers.add(lineUserBean);
        }
        //构建本地摄像头显示
        initSurfaceViews();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_surfaces);
        layout_all_users = (LinearLayout) findViewById(R.id.layout_all_users);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_listencourse_text = (TextView) findViewById(R.id.tv_listencourse_text);
        tv_listencourse_text.setText(courseTitle);
        TextView tv_finish_course = (TextView) findViewById(R.id.tv_finish_course);
        tv_finish_course.setOnClickListener(this);
        sv_lecturer = (SurfaceView) findViewById(R.id.sv_lecturer);
        tv_lecturer_name = (TextView) findViewById(R.id.tv_lecturer_name);

        ImageView iv_switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);
        iv_switch_camera.setOnClickListener(this);
        ImageView iv_all_listeners = (ImageView) findViewById(R.id.iv_all_listeners);
        iv_all_listeners.setOnClickListener(this);

        sv_listener1 = (SurfaceView) findViewById(R.id.sv_listener1);
        sv_listener2 = (SurfaceView) findViewById(R.id.sv_listener2);
        sv_listener3 = (SurfaceView) findViewById(R.id.sv_listener3);
        sv_listener4 = (SurfaceView) findViewById(R.id.sv_listener4);
        sv_listener5 = (SurfaceView) findViewById(R.id.sv_listener5);
        tv_listener1 = (TextView) findViewById(R.id.tv_listener1);
        tv_listener2 = (TextView) findViewById(R.id.tv_listener2);
        tv_listener3 = (TextView) findViewById(R.id.tv_listener3);
        tv_listener4 = (TextView) findViewById(R.id.tv_listener4);
        tv_listener5 = (TextView) findViewById(R.id.tv_listener5);

        // Sizes the listener row before any frame is bound.
        adjustListenerSVSize();
        Button btn_change_mic = (Button) findViewById(R.id.btn_change_mic);
        btn_change_mic.setOnClickListener(this);
        Button btn_share_file = (Button) findViewById(R.id.btn_share_file);
        btn_share_file.setOnClickListener(this);
        Button btn_screen_capture = (Button) findViewById(R.id.btn_screen_capture);
        btn_screen_capture.setOnClickListener(this);
        btn_lock_course = (Button) findViewById(R.id.btn_lock_course);
        // The button's label doubles as the lock state. 锁定 means the course is unlocked and a tap
        // will lock it; onClick reads the label back to choose the request.
        if (courselock.equals("false")) {
            btn_lock_course.setText("锁定");
        } else {
            btn_lock_course.setText("解锁");
        }
        btn_lock_course.setOnClickListener(this);
        lv_show_msg = (ListView) findViewById(R.id.lv_show_msg);
        initMsgViewSize();

        List<MsgInCourseBean> lv_msgs = new ArrayList<MsgInCourseBean>();
        lv_msg_adapter = new MsgInCourseAdapter(this, lv_msgs);
        lv_show_msg.setAdapter(lv_msg_adapter);
        // Each new message scrolls the panel to the bottom.
        lv_show_msg.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Logs an entry line for user id -1 as the panel's first message; this needs anyChatSDK,
        // so initAnyChatSDK must run first.
        printUserAtRoomMsg(-1, true);
        ImageView iv_back2 = (ImageView) findViewById(R.id.iv_back2);
        iv_back2.setOnClickListener(this);
        TextView tv_listencourse_text2 = (TextView) findViewById(R.id.tv_listencourse_text2);
        //当前所有的参与人员列表显示
        ListView lv_all_listeners = (ListView) findViewById(R.id.lv_all_listeners);
        // The adapter shares onLineUsers and calls back into clickUserName and clickUserMic.
        lv_all_listeners_adapter = new OnLineUsersInCourseAdapter(this, true, onLineUsers, this);
        lv_all_listeners.setAdapter(lv_all_listeners_adapter);
    }

    /**
     * Gives the message panel half the screen width and a quarter of its height, so a 1080 x 1920
     * display yields 540 x 480 pixels. The cast requires the panel's parent to be a FrameLayout.
     */
    private void initMsgViewSize() {
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        float width = dMetrics.widthPixels / 2.0f;
        float height = dMetrics.heightPixels / 4.0f;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lv_show_msg.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        lv_show_msg.setLayoutParams(layoutParams);
    }

    /**
     * Portrait uses the inverse ratio of the same two options. At 1080 px wide with options 320
     * and 240, the height is 216 × (320 / 240) = 288. When the divisor option is 0, a 4:3 frame is
     * assumed: 0.75 of one fifth of the width.
     */
    private void adjustListenerSVSize() {
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        float height = 0.0f;
        float width = dMetrics.widthPixels;
        LinearLayout layout_listener = (LinearLayout) findViewById(R.id.layout_listener);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_listener.getLayoutParams();
        int widthCtrl = AnyChatCoreSDK.GetSDKOptionInt(38);
        int heightCtrl = AnyChatCoreSDK.GetSDKOptionInt(39);
        // The listener row is the full screen width split into five frames, and each frame's
        // height is derived from the two SDK option values. For example, at 1920 px wide with
        // options 320 and 240, the height is 384 × 0.75 = 288. An unknown orientation leaves the
        // height at 0.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            if (widthCtrl != 0) {
                height = (width / 5.0f) * ((float) heightCtrl / widthCtrl);
            } else {
                height = (width / 5.0f) * 0.75f;
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            if (heightCtrl != 0) {
                height = (width / 5.0f) * ((float) widthCtrl / heightCtrl);
            } else {
                height = (width / 5.0f) * 0.75f;
            }
        } else {
            Log.e(TAG, "当前屏幕方向未知");
        }
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        layout_listener.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back2:
                onBackPressed();
                break;
            case R.id.tv_finish_course:
                finishDialog();
                break;
            case R.id.iv_switch_camera:// 摄像头切换
                AnyChatCoreSDK.mCameraHelper.SwitchCamera();
                break;
            case R.id.iv_all_listeners:
            // The member-list icon and the mic button open the same overlay, refreshed from
            // onLineUsers. Mic grants are then made from that list through clickUserMic.
            case R.id.btn_change_mic:
                layout_all_users.setVisibility(View.VISIBLE);
                lv_all_listeners_adapter.setUsers(onLineUsers);
                lv_all_listeners_adapter.notifyDataSetChanged();
                break;
            case R.id.btn_screen_capture://截屏
                Toast.makeText(this, "该功能需要开启Root权限，请使用手机截屏功能", Toast.LENGTH_LONG).show();
                break;
            // Picks lock or unlock from the button label. The label changes only after the server
            // confirms, so a failed request leaves the shown state as it was.
            case R.id.btn_lock_course:
                if (btn_lock_course.getText().toString().equals("锁定")) {
                    lock_course_data();
                } else if (btn_lock_course.getText().toString().equals("解锁")) {
                    unlock_course_data();
                }
                break;
        }
    }

    //结束课程弹窗
    private void finishDialog() {
        // Asks for confirmation before ending the course; only the positive button sends the end
        // request.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                this);
        alertDialog.setMessage("确认结束课程吗？");
        alertDialog.setTitle("提示");
        alertDialog.setPositiveButton("确认", // 设置确定按钮
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //确认结束课程
                        update_course_data();
                    }
                });
        alertDialog.setNegativeButton("取消", // 设置取消按钮
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

    //再次回到该页面
    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-registers the four callback handlers whenever the activity returns to the foreground,
        // so SDK events reach this activity again after another screen has been in front.
        anyChatSDK.SetBaseEvent(this);
        anyChatSDK.SetVideoCallEvent(this);
        anyChatSDK.SetRecordSnapShotEvent(this);
        anyChatSDK.SetTextMessageEvent(this);
    }

    //结束课程
    private void update_course_data() {
        // Posts the course end as a form holding the access token, the course id and the current
        // local time. A reply with code 1 broadcasts the finish message, opens GongkaikeActivity
        // and closes this screen. Code 0 opens LoginActivity when the token has expired and
        // otherwise shows the server message. Other codes and unparseable replies are only logged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                HttpApi.course_update_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "更新课程请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").trim().equals("0")) {//请求失败
                        if (jb.getString("message").trim().equals("accessToken已过期")) {
                            Intent intent = new Intent(LectureCourseActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(LectureCourseActivity.this, jb.getString("message").trim(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").trim().equals("1")) {//请求成功
                        //向所有人发送课程结束的消息
                        anyChatSDK.SendTextMessage(-1, 0, "BROADCAST_ATINQDT_" + mCusUserId + "_ATINQDT_COURSE_FINISHED");
                        Intent intent = new Intent();
                        intent.setClass(LectureCourseActivity.this, GongkaikeActivity.class);
                        startActivity(intent);
                        LectureCourseActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(LectureCourseActivity.this, volleyError.toString(),
                        Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                // The header declares the form-encoded body that Volley builds from getParams.
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("accessToken", preference.getString("accesstoken", ""));
                map.put("courseId", coureseid);
                //获取现在时间
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                map.put("endTime", format.format(new Date()));
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }

    //锁定课程
    private void lock_course_data() {
        // Same request shape as update_course_data, sent to the lock endpoint with locked=true and
        // the course id under the key id. Success only flips the button label to 解锁.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                HttpApi.course_lock_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").trim().equals("0")) {//请求失败
                        if (jb.getString("message").trim().equals("accessToken已过期")) {
                            Intent intent = new Intent(LectureCourseActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(LectureCourseActivity.this, jb.getString("message").trim(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").trim().equals("1")) {//请求成功
                        btn_lock_course.setText("解锁");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(LectureCourseActivity.this, volleyError.toString(),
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("accessToken", preference.getString("accesstoken", ""));
                map.put("locked", "true");
                map.put("id", coureseid);
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }

    //解锁课程
    private void unlock_course_data() {
        // Mirrors lock_course_data with locked=false; success flips the label back to 锁定.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                HttpApi.course_lock_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("aa", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").trim().equals("0")) {//请求失败
                        if (jb.getString("message").trim().equals("accessToken已过期")) {
                            Intent intent = new Intent(LectureCourseActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(LectureCourseActivity.this, jb.getString("message").trim(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").trim().equals("1")) {//请求成功
                        btn_lock_course.setText("锁定");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(LectureCourseActivity.this, volleyError.toString(),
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("accessToken", preference.getString("accesstoken", ""));
                map.put("locked", "false");
                map.put("id", coureseid);
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the member-list overlay when it is showing; only a press with the
        // overlay hidden leaves the activity.
        if (layout_all_users.getVisibility() == View.VISIBLE) {
            layout_all_users.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The connection, login, room-entry and online-user callbacks are left empty; the user list is
     * read directly in loadOnLineUsers instead.
     */
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {

    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        // A joining user gets a listener entry and is shown at once if a listener frame is still
        // free, that is if lastShowSVIndex is at most 5. A leaving user goes through offLineUser,
        // which may shift the remaining listeners. Either way, the panel logs the event and the
        // member list is redrawn.
        if (bEnter) {//进入房间
            String userN = anyChatSDK.GetUserName(dwUserId);
            String[] temp_strs;
            if (userN.contains("qdt_lecture_")) {
                temp_strs = userN.substring("qdt_lecture_".length()).split(ATINQDT);
            } else if (userN.contains(ATINQDT)) {
                temp_strs = userN.split(ATINQDT);
            } else {
                temp_strs = new String[]{userN, userN};
            }
            OnLineUserBean userBean = new OnLineUserBean();
            userBean.setUserId(dwUserId);
            userBean.setUserName(temp_strs[1]);
            userBean.setLecturer(false);
            userBean.setUserCurSVIndex(99);
            userBean.setUserSpeakStatus(-1);
            userBean.setBindSVIndex(99);
            userBean.setUserApplyTime(-1L);
            if (onLineUsers != null) {
                onLineUsers.add(userBean);
                Log.e(TAG, "即将显示新上线的用户【" + userBean.getUserName() + "】视频");
                //出现新人的时候,在首页空位立刻填入进去显示
                showSurfaceView(userBean);
            } else {
                Log.e(TAG, "在线用户列表信息出现异常");
            }
        } else {//退出房间
            offLineUser(dwUserId);
        }
        printUserAtRoomMsg(dwUserId, bEnter);
        lv_all_listeners_adapter.setUsers(onLineUsers);
        lv_all_listeners_adapter.notifyDataSetChanged();
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
                                        String userStr) {

    }

    @Override
    public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags, int dwParam,
                                     String lpUserStr) {

    }

    @Override
    public void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam,
                                       String lpUserStr) {
        // Shows the file path the SDK reports for a finished snapshot.
        Toast.makeText(this, "文件保存路径：" + lpFileName, Toast.LENGTH_LONG).show();
    }

    @Override
    public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message) {
        String dwFromUserName = anyChatSDK.GetUserName(dwFromUserid);
        // Checks run in order: anything holding the full separator is a custom command, then
        // payment notices, then everything else is printed as chat. A payment notice that also
        // held the full separator would therefore be treated as a command.
        if (message.contains(ATINQDT)) {
            analysisUserDefinedMsg(dwFromUserid, dwToUserid, message);
        } else if (message.contains(COURSE_PAY)) {//课程交费提示消息
            // The text after the prefix becomes the panel line, so ATINQDT_COURSE_PAYpaid shows
            // paid. The cut assumes the prefix is at the start of the message.
            printUserOpMsg(dwFromUserid, dwToUserid, COURSE_PAY, message.substring(COURSE_PAY.length()));
        } else {
            //反馈用户普通消息
            printUserCommMsg(dwFromUserid, dwToUserid, message);
        }
    }

    private void analysisUserDefinedMsg(int dwFromUserid, int dwToUserid, String message) {
        // Splitting with limit -1 keeps trailing empty parts, so APPLY_SPEAK_ATINQDT_ gives
        // [APPLY_SPEAK, ""]. A mic request, a cancellation or a self-release each logs a panel
        // line, updates the sender's speak status and redraws the member list, so the lecturer
        // sees who is waiting.
        String[] strs_arr = message.split(ATINQDT, -1);
        switch (strs_arr[0]) {
            // Leave notices are ignored here; departures are handled through
            // OnAnyChatUserAtRoomMessage.
            case LEANE_COURSE_USER:
                break;
            case APPLY_SPEAK:
                printUserOpMsg(dwFromUserid, dwToUserid, APPLY_SPEAK);

                // These two loops only log the sender's status before and after the change.
                for (OnLineUserBean u : onLineUsers) {
                    if (u.getUserId() == dwFromUserid) {
                        Log.e(TAG, "前--当前语音状态：" + u.getUserSpeakStatus());
                    }
                }
                //更新该用户的讲话状态为等待麦序
                notifyUserSpeakStatus(dwFromUserid, APPLY_SPEAK);
                for (OnLineUserBean u : onLineUsers) {
                    if (u.getUserId() == dwFromUserid) {
                        Log.e(TAG, "后--当前语音状态：" + u.getUserSpeakStatus());
                    }
                }
                //更新话筒trunk adapter
                lv_all_listeners_adapter.setUsers(onLineUsers);
                lv_all_listeners_adapter.notifyDataSetChanged();

                break;
            case APPLY_SPEAK_CANCEL:
                printUserOpMsg(dwFromUserid, dwToUserid, APPLY_SPEAK_CANCEL);

                //取消该用户的讲话状态
                notifyUserSpeakStatus(dwFromUserid, APPLY_SPEAK_CANCEL);
                //更新话筒trunk adapter
                lv_all_listeners_adapter.setUsers(onLineUsers);
                lv_all_listeners_adapter.notifyDataSetChanged();
                break;
            case LOSE_MIC_SELF:
                //该用户主动下麦
                printUserOpMsg(dwFromUserid, dwToUserid, LOSE_MIC_SELF);

                notifyUserSpeakStatus(dwFromUserid, LOSE_MIC_SELF);
                //更新话筒trunk adapter
                lv_all_listeners_adapter.setUsers(onLineUsers);
                lv_all_listeners_adapter.notifyDataSetChanged();
                break;
            case COM_MSG:
                // Only the part between the first and second separators is shown as chat text.
                printUserCommMsg(dwFromUserid, dwToUserid, strs_arr[1]);
                break;
            default:
                // Any other first part, BROADCAST among them, is only logged.
                Log.e(TAG, "没有定义的消息：" + message);
                break;
        }
    }

    //通知用户申请讲话、拿到麦、取消讲话或下麦事件
    private static final String HAVE_MIC = "HAVE_MIC";
    private static final String LOSE_MIC = "LOSE_MIC";

    //更新指定用户（-1为所有用户）的讲话状态及麦权限
    private void notifyUserSpeakStatus(int dwUserId, String status) {
        // Id -1 takes the mic from every entry, the lecturer included. Otherwise the matching
        // entry goes to 0 on APPLY_SPEAK without switching the mic on, to 1 with the mic on for
        // HAVE_MIC, and to -1 with the mic off for LOSE_MIC, APPLY_SPEAK_CANCEL or LOSE_MIC_SELF.
        // An unknown tag or id changes nothing.
        if (dwUserId == -1) {//取消所有人的麦权限
            for (OnLineUserBean user : onLineUsers) {
                user.setUserSpeakStatus(-1);
                anyChatSDK.UserSpeakControl(user.getUserId(), 0);
            }
        } else {
            for (OnLineUserBean user : onLineUsers) {
                if (user.getUserId() == dwUserId) {
                    switch (status) {
                        case APPLY_SPEAK://等待麦序
                            user.setUserSpeakStatus(0);
                            break;
                        case HAVE_MIC://允许麦权限
                            user.setUserSpeakStatus(1);
                            anyChatSDK.UserSpeakControl(user.getUserId(), 1);
                            break;
                        case LOSE_MIC://取消麦权限
                        case APPLY_SPEAK_CANCEL://取消麦权限
                        case LOSE_MIC_SELF:
                            user.setUserSpeakStatus(-1);
                            anyChatSDK.UserSpeakControl(user.getUserId(), 0);
                            break;
                    }
                }
            }
        }
    }

    //可以重载打印自定义用户运营消息-------------------------------------------------------------
    private void printUserAtRoomMsg(int dwUserId, boolean bEnter) {
        // Adds a type 4 panel line addressed to -1, saying the parsed display name entered or left
        // the room.
        MsgInCourseBean msg = new MsgInCourseBean();
        String dwUserName = anyChatSDK.GetUserName(dwUserId);
        String[] temp_strs;
        if (dwUserName.contains("qdt_lecture_")) {
            temp_strs = dwUserName.substring("qdt_lecture_".length()).split(ATINQDT);
        } else if (dwUserName.contains(ATINQDT)) {
            temp_strs = dwUserName.split(ATINQDT);
        } else {
            temp_strs = new String[]{dwUserName, dwUserName};
        }
        msg.setTv_fromUserId(dwUserId + "");
        msg.setTv_toUserId("-1");
        if (bEnter) {
            msg.setTv_msgContent(temp_strs[1] + "进入课程房间");
        } else {
            msg.setTv_msgContent(temp_strs[1] + "离开课程房间");
        }
        msg.setTv_recvTime(System.currentTimeMillis());
        msg.setTv_msgType(4);
        lv_msg_adapter.putMsg(msg);
        lv_msg_adapter.notifyDataSetChanged();
    }

    private void printUserOpMsg(int fromUserId, int toUserId, String global_msg, String msg_content) {
        // Adds a type 5 line whose text is msg_content for COURSE_PAY; any other tag leaves the
        // text unset.
        MsgInCourseBean msg = new MsgInCourseBean();
        msg.setTv_fromUserId(fromUserId + "");
        msg.setTv_toUserId(toUserId + "");
        switch (global_msg) {
            case COURSE_PAY://交费成功的消息
                msg.setTv_msgContent(msg_content);
                break;
        }
        msg.setTv_recvTime(System.currentTimeMillis());
        msg.setTv_msgType(5);
        lv_msg_adapter.putMsg(msg);
        lv_msg_adapter.notifyDataSetChanged();
    }

    private void printUserOpMsg(int fromUserId, int toUserId, String global_msg) {
        // Adds a type 3 line naming the sender of a mic request, cancellation or self-release.
        MsgInCourseBean msg = new MsgInCourseBean();
        String userN = anyChatSDK.GetUserName(fromUserId);
        String[] temp_strs;
        if (userN.contains("qdt_lecture_")) {
            temp_strs = userN.substring("qdt_lecture_".length()).split(ATINQDT);
        } else if (userN.contains(ATINQDT)) {
            temp_strs = userN.split(ATINQDT);
        } else {
            temp_strs = new String[]{userN, userN};
        }
        msg.setTv_fromUserId(fromUserId + "");
        msg.setTv_toUserId(toUserId + "");
        switch (global_msg) {
            case APPLY_SPEAK://申请讲话
                msg.setTv_msgContent(temp_strs[1] + "申请转麦");
                break;
            case APPLY_SPEAK_CANCEL://取消申请
                msg.setTv_msgContent(temp_strs[1] + "取消转麦申请");
                break;
            case LOSE_MIC_SELF://下麦
                msg.setTv_msgContent(temp_strs[1] + "已下麦");
                break;
        }
        msg.setTv_recvTime(System.currentTimeMillis());
        msg.setTv_msgType(3);
        lv_msg_adapter.putMsg(msg);
        lv_msg_adapter.notifyDataSetChanged();
    }

    private void printUserCommMsg(int fromUserId, int toUserId, String prtMsg) {
        // Adds a type 2 chat line as name, full-width colon, text: sender 7_ATINQDT_Student with
        // text hi reads Student：hi.
        String userN = anyChatSDK.GetUserName(fromUserId);
        String[] temp_strs;
        if (userN.contains("qdt_lecture_")) {
            temp_strs = userN.substring("qdt_lecture_".length()).split(ATINQDT);
        } else if (userN.contains(ATINQDT)) {
            temp_strs = userN.split(ATINQDT);
        } else {
            temp_strs = new String[]{userN, userN};
        }
        MsgInCourseBean msg = new MsgInCourseBean();
        msg.setTv_fromUserId(fromUserId + "");
        msg.setTv_toUserId(toUserId + "");
        msg.setTv_msgContent(temp_strs[1] + "：" + prtMsg);
        msg.setTv_recvTime(System.currentTimeMillis());
        msg.setTv_msgType(2);
        lv_msg_adapter.putMsg(msg);
        lv_msg_adapter.notifyDataSetChanged();
    }

    //可重载打印自定义用户运营消息-------------------------------------------------------------

    //排序后依次显示在线用户视频，并选择前置摄像头
    private void initSurfaceViews() {
        // Sorts by the bean's own ordering before frames are handed out, so that order decides
        // which listeners get the first five frames. Users who join later are appended unsorted.
        Collections.sort(onLineUsers);

        for (OnLineUserBean user : onLineUsers) {
            Log.e(TAG, "拟显示用户【" + user.getUserName() + "】的视频");
            // The lecturer entry takes the main frame. Each listener takes the next free frame
            // until all five are used, and the rest stay at slot 99.
            showSurfaceView(user);
        }

        // Selects the front camera. With option 95 at 3, this goes through the camera helper when
        // more than one camera exists. Otherwise it takes the first capture device whose name
        // contains Front, when more than one device is listed.
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
            }
        } else {
            String[] strVideoCaptures = anyChatSDK.EnumVideoCapture();
            if (strVideoCaptures != null && strVideoCaptures.length > 1) {
                for (int i = 0; i < strVideoCaptures.length; i++) {
                    String strDevices = strVideoCaptures[i];
                    if (strDevices.contains("Front")) {
                        anyChatSDK.SelectVideoCapture(strDevices);
                        break;
                    }
                }
            }
        }
        //开启每30秒刷新列表的定时任务
        mHandler.postDelayed(surfaceViewTimerTask, 30000L);
    }

    /**
     * 基于视频模块的多人位视频显示
     */
    private void showSurfaceView(OnLineUserBean user) {
        Log.e(TAG, "显示用户" + user.getUserName() + "的视频图像");
        // The lecturer entry feeds the main frame from the local camera helper and switches on
        // their camera and mic; this requires option 95 at 3, and otherwise only an error is
        // logged. A listener is bound to frame lastShowSVIndex only while it is at most 5, and
        // option 83 must be 5, otherwise a toast appears and nothing changes.
        if (user.isLecturer()) {//教师视频显示，教师视频为主视频
            if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
                tv_lecturer_name.setText(user.getUserName());
                //当用户是老师，就用摄像头作为背景进行显示
                sv_lecturer.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
                anyChatSDK.UserCameraControl(user.getUserId(), 1);
                anyChatSDK.UserSpeakControl(user.getUserId(), 1);
                //显示在最上层，并设置透明背景
                sv_lecturer.setZOrderOnTop(true);
                sv_lecturer.setBackgroundColor(Color.TRANSPARENT);
                sv_lecturer.setZOrderMediaOverlay(true);
            } else {
                Log.e(TAG, "非Java显示驱动异常");
            }
        } else {//空白框显示听课同学视频
            int index = 0;
            if (lastShowSVIndex <= 5) {
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    switch (lastShowSVIndex) {
                        case 1:
                            tv_listener1.setText(user.getUserName());
                            index = anyChatSDK.mVideoHelper.bindVideo(sv_listener1.getHolder());
                            //显示在最上层，并设置透明背景
                            sv_listener1.setZOrderOnTop(true);
                            sv_listener1.setBackgroundColor(Color.TRANSPARENT);
                            sv_listener1.setZOrderMediaOverlay(true);
                            break;
                        case 2:
                            tv_listener2.setText(user.getUserName());
                            index = anyChatSDK.mVideoHelper.bindVideo(sv_listener2.getHolder());
                            //显示在最上层，并设置透明背景
                            sv_listener2.setZOrderOnTop(true);
                            sv_listener2.setBackgroundColor(Color.TRANSPARENT);
                            sv_listener2.setZOrderMediaOverlay(true);
                            break;
                        case 3:
                            tv_listener3.setText(user.getUserName());
                            index = anyChatSDK.mVideoHelper.bindVideo(sv_listener3.getHolder());
                            //显示在最上层，并设置透明背景
                            sv_listener3.setZOrderOnTop(true);
                            sv_listener3.setBackgroundColor(Color.TRANSPARENT);
                            sv_listener3.setZOrderMediaOverlay(true);
                            break;
                        case 4:
                            tv_listener4.setText(user.getUserName());
                            index = anyChatSDK.mVideoHelper.bindVideo(sv_listener4.getHolder());
                            //显示在最上层，并设置透明背景
                            sv_listener4.setZOrderOnTop(true);
                            sv_listener4.setBackgroundColor(Color.TRANSPARENT);
                            sv_listener4.setZOrderMediaOverlay(true);
                            break;
                        case 5:
                            tv_listener5.setText(user.getUserName());
                            index = anyChatSDK.mVideoHelper.bindVideo(sv_listener5.getHolder());
                            //显示在最上层，并设置透明背景
                            sv_listener5.setZOrderOnTop(true);
                            sv_listener5.setBackgroundColor(Color.TRANSPARENT);
                            sv_listener5.setZOrderMediaOverlay(true);
                            break;
                    }
                    Log.e(TAG, "在第【" + lastShowSVIndex + "】个头像框(句柄：" + index + ")中显示用户：" + user.getUserName());
                    // Routes this user's remote video to the handle just bound.
                    anyChatSDK.mVideoHelper.SetVideoUser(index, user.getUserId());
                    // Listener video is turned on; their mic stays off unless the lecturer has
                    // granted it through clickUserMic.
                    anyChatSDK.UserCameraControl(user.getUserId(), 1);
                    anyChatSDK.UserSpeakControl(user.getUserId(), user.getUserSpeakStatus() == 1 ? 1 : 0);
                    //同步更新在线用户列表中的显示位置
                    user.setUserCurSVIndex(lastShowSVIndex);
                    user.setBindSVIndex(index);
                    updateOnLineUser(user);
                    // The next listener goes to the following frame; a value of 6 means all five
                    // frames are taken.
                    lastShowSVIndex += 1;
                } else {
                    Log.e(TAG, "显示观众视频出现异常");
                    Toast.makeText(this, "显示观众视频出现异常", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 同步更新视频ID
     */
    private void updateOnLineUser(OnLineUserBean userBean) {
        // Copies slot, handle and speak status onto each list entry with the same id. When the
        // argument already is the list entry, this rewrites the same values.
        for (OnLineUserBean user : onLineUsers) {
            if (user.getUserId() == userBean.getUserId()) {
                user.setUserCurSVIndex(userBean.getUserCurSVIndex());
                user.setBindSVIndex(userBean.getBindSVIndex());
                user.setUserSpeakStatus(userBean.getUserSpeakStatus());
            }
        }
    }

    /**
     * 人员下线事件（排除讲课用户)
     */
    private void offLineUser(int dwUserId) {
        //检索当前下线用户，如果下线用户未显示在头像显示列表中，则直接移除；如果在头像显示列表中，则需要移除、调用重新刷新方法、重置最新显示的框
        OnLineUserBean offUserBean = null;
        // Finds the first entry with the leaving id; an unknown id changes nothing.
        for (OnLineUserBean user : onLineUsers) {
            if (user.getUserId() == dwUserId) {
                offUserBean = user;
                break;
            }
        }
        if (offUserBean != null) {
            //没在显示列表中，则直接移除
            if (offUserBean.getUserCurSVIndex() == 99) {
                // An unshown user occupies no frame, so removing the entry is enough.
                onLineUsers.remove(offUserBean);
            } else {//在显示列表中，则需要移除、调用重新刷新方法、重置最新显示的框
                // The freed frame becomes the next one to fill: a listener leaving frame 3 makes
                // the partial refresh start at 3.
                lastShowSVIndex = offUserBean.getUserCurSVIndex();
                //1.人员释放此前显示资源
                releaseSurfaceView(offUserBean);
                //2.人员从当前显示列表中移除
                onLineUsers.remove(offUserBean);
                //3.重置最新显示的框，并刷新视频界面
                refreshSurfaceView(false);
            }
        }
    }

    /**
     * 使用定时器，每隔30秒对视频显示排序进行更新
     */
    private Runnable surfaceViewTimerTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "执行切换观众视频头像任务");
            // Rotation happens only with more than six entries, the lecturer's counted, which
            // means more listeners than frames. The task reposts itself every 30 seconds either
            // way until onDestroy removes it.
            if (onLineUsers.size() > 6) {
                refreshSurfaceView(true);
            }
            //指定30s后重复执行
            mHandler.postDelayed(this, 30000L);
        }
    };

    /**
     * 动态刷新用户视频头像，默认应该是全局刷新，当且仅当从用户下线调用的时候，就使用后续移位
     *
     * @param isReplace true，全部刷新，重新装配头像，false，非全部刷新，仅仅是后续移位
     */
    private void refreshSurfaceView(boolean isReplace) {
        if (isReplace) {//true，全部刷新，重新装配头像，false，非全部刷新，仅仅是后续移位
            // Full rotation unbinds every shown listener and moves them to the end of the list, so
            // the loop below fills frames 1 to 5 first from waiting listeners, then from those
            // just moved. With eight listeners, A to E shown and F, G, H waiting, the frames
            // become F, G, H, A, B.
            List<OnLineUserBean> activeUserList = new ArrayList<OnLineUserBean>();
            for (OnLineUserBean u : onLineUsers) {
                // Collects only bound listeners other than the lecturer's own id.
                if (!u.isLecturer() && u.getUserId() != mCusUserId && u.getBindSVIndex() != 99) {
                    //释放该用户曾经显示的视频头像
                    releaseSurfaceView(u);
                    u.setUserCurSVIndex(99);
                    u.setBindSVIndex(99);
                    activeUserList.add(u);
                }
            }
            onLineUsers.removeAll(activeUserList);
            // Resets so showSurfaceView starts again from frame 1.
            lastShowSVIndex = 1;
            onLineUsers.addAll(activeUserList);
            for (OnLineUserBean u : onLineUsers) {
                if (!u.isLecturer() && u.getUserId() != mCusUserId && u.getBindSVIndex() == 99) {
                    showSurfaceView(u);
                }
                // Stops as soon as all five frames are filled.
                if (lastShowSVIndex <= 5) {
                    continue;
                } else {
                    break;
                }
            }
        } else {
            // lastShowSVIndex already points at the freed frame. Walking the list, shown listeners
            // in earlier frames are skipped, those in later frames move one frame lower, and
            // unshown listeners fill what is left; the walk stops at the first entry fitting none
            // of these. With the list A to F, A to E in frames 1 to 5 and C leaving frame 3, D
            // moves to 3, E to 4 and F takes 5.
            Log.d(TAG, "部分刷新，即有显示观众下线后，动态移位");
            /*
             * step 1 = 寻找比显示位置大的绑定位置用户，将其迁移到比当前显示位置的视图上
             * step 2 = 寻找未绑定位置的用户，将其绑定到最新的空显示位置上
             */
            for (OnLineUserBean u : onLineUsers) {
                if (u.isLecturer()
                        || (u.getUserId() == mCusUserId)
                        || (u.getBindSVIndex() != 99 && u.getUserCurSVIndex() < lastShowSVIndex)) {
                    continue;
                } else {
                    //显示在空出位置之后的用户，前移到空出的位置
                    if (!u.isLecturer() && u.getUserId() != mCusUserId && u.getBindSVIndex() != 99 && u.getUserCurSVIndex() > lastShowSVIndex) {
                        //释放该用户曾经显示的视频头像
                        releaseSurfaceView(u);
                        //在新的显示位置上显式
                        showSurfaceView(u);
                    } else if (!u.isLecturer() && u.getUserId() != mCusUserId && u.getBindSVIndex() == 99 && lastShowSVIndex <= 5) {
                        showSurfaceView(u);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 解除用户的视频绑定，并将对应的视频显示框重置为默认内容
     */
    private void releaseSurfaceView(OnLineUserBean user) {
        //若对应视频框处于绑定状态，则需要将二者对应关系解除，重置回初始态
        if (user.getBindSVIndex() != 99) {
            // Unbinds the handle and resets the label and background of the frame that the slot
            // names; slot 0 restores the main frame. The entry's own slot and handle fields stay
            // as they are, and the callers reset or overwrite them.
            anyChatSDK.mVideoHelper.UnBindVideo(user.getBindSVIndex());
            switch (user.getUserCurSVIndex()) {
                case 0:
                    tv_lecturer_name.setText("");
                    //取消最上层显示，恢复默认背景
                    sv_lecturer.setZOrderOnTop(false);
                    sv_lecturer.setBackgroundResource(R.drawable.videoremote_bg);
                    sv_lecturer.setZOrderMediaOverlay(false);
                    break;
                case 1:
                    tv_listener1.setText("");
                    //取消最上层显示，恢复默认背景
                    sv_listener1.setZOrderOnTop(false);
                    sv_listener1.setBackgroundResource(R.drawable.listener_default);
                    sv_listener1.setZOrderMediaOverlay(false);
                    break;
                case 2:
                    tv_listener2.setText("");
                    //取消最上层显示，恢复默认背景
                    sv_listener2.setZOrderOnTop(false);
                    sv_listener2.setBackgroundResource(R.drawable.listener_default);
                    sv_listener2.setZOrderMediaOverlay(false);
                    break;
                case 3:
                    tv_listener3.setText("");
                    //取消最上层显示，恢复默认背景
                    sv_listener3.setZOrderOnTop(false);
                    sv_listener3.setBackgroundResource(R.drawable.listener_default);
                    sv_listener3.setZOrderMediaOverlay(false);
                    break;
                case 4:
                    tv_listener4.setText("");
                    //取消最上层显示，恢复默认背景
                    sv_listener4.setZOrderOnTop(false);
                    sv_listener4.setBackgroundResource(R.drawable.listener_default);
                    sv_listener4.setZOrderMediaOverlay(false);
                    break;
                case 5:
                    tv_listener5.setText("");
                    //取消最上层显示，恢复默认背景
                    sv_listener5.setZOrderOnTop(false);
                    sv_listener5.setBackgroundResource(R.drawable.listener_default);
                    sv_listener5.setZOrderMediaOverlay(false);
                    break;
            }
        } else {
            Log.d(TAG, "用户：" + user.getUserName() + "当前没有显示视频，直接跳过释放视频显示框过程");
        }
    }


    /**
     * Tapping a name in the member list does nothing here.
     */
    @Override
    public void clickUserName(int dwUserID) {
    }


    @Override
    public void clickUserMic(int dwUserID) {
        // The lecturer's mic toggle from the member list, ignored for their own id. A waiting
        // listener (0) gets the mic and a HAVE_MIC broadcast, and a speaking listener (1) loses it
        // with a LOSE_MIC broadcast. Status -1 is left alone, so only a listener who applied can
        // be granted the mic. For id 42 the grant reads BROADCAST_ATINQDT_42_ATINQDT_HAVE_MIC.
        if (dwUserID != mCusUserId) {
            for (OnLineUserBean u : onLineUsers) {
                if (u.getUserId() == dwUserID) {
                    //判断当前用户是否再发言中
                    int speakStatus = u.getUserSpeakStatus();
                    switch (speakStatus) {
                        case -1:
                            break;
                        case 0:
                            //允许其说话，并广播该用户获得麦权限
                            anyChatSDK.UserSpeakControl(u.getUserId(), 1);
                            u.setUserSpeakStatus(1);
                            anyChatSDK.SendTextMessage(-1, 0, "BROADCAST" + ATINQDT + dwUserID + ATINQDT + HAVE_MIC);
                            break;
                        case 1:
                            //结束其说话权限，
                            anyChatSDK.UserSpeakControl(u.getUserId(), 0);
                            u.setUserSpeakStatus(-1);
                            //广播该用户失去麦权限
                            anyChatSDK.SendTextMessage(-1, 0, "BROADCAST" + ATINQDT + dwUserID + ATINQDT + LOSE_MIC);
                            // A second room message follows: the id, a full-width comma, LOSE_MIC,
                            // the separator and the letter a.
                            anyChatSDK.SendTextMessage(-1, 0, dwUserID + "，" + LOSE_MIC + ATINQDT + "a");
                            break;
                    }
                }
            }
            //刷新在线用户列表
            lv_all_listeners_adapter.setUsers(onLineUsers);
            lv_all_listeners_adapter.notifyDataSetChanged();
        }
    }
}
