/*
 * Shows one listener's side of a live course room built on the AnyChat SDK. On start it reads the
 * course and user ids from the Intent, registers itself for SDK callbacks, puts the local user and
 * every room member into onLineUsers, and binds video channels to fixed surfaces: slot 0 for the
 * lecturer, 1 for the local user, and 2 to 5 for other listeners. Room join and leave events, and
 * text messages split on "_ATINQDT_", then change that list, the mic states and the chat lines in
 * the message list. A Handler task rotates the listener slots every 30 seconds, and tips and
 * deposit release are posted over HTTP with Volley.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the registered AnyChat base, video-call, record and text-message listener, this instance
 * receives the SDK's callbacks; it also handles clicks on every button and the item callbacks of
 * the online-user list adapter.
 */
public class ListenCourseActivity extends Activity implements AnyChatBaseEvent,
        AnyChatVideoCallEvent, AnyChatRecordEvent, AnyChatTextMsgEvent,
        View.OnClickListener, OnLineUsersInCourseAdapter.OnLineUsersItemCallback {
    private static final String TAG = ListenCourseActivity.class.getSimpleName();
    /**
     * Course id from the "coureseid" extra; sent as "courseId" to the feedback and exam screens
     * and in the tip and deposit requests.
     */
    private String coureseid = "";
    private String courseTitle = "课程标题";
    /**
     * Local SDK user id from the "dwUserId" extra, 0 when absent; every check that tells the local
     * user from other room members compares against it.
     */
    private int mCusUserId = 0;//当前观众的ID
    /**
     * Compared as a string with the id part parsed out of SDK user names, not with numeric SDK
     * user ids, to decide who is the lecturer.
     */
    private String mCourseLecturerId;//当前课程的讲师ID
    private String userName;//当前用户昵称
    /**
     * Opened on the "myuser_info" file; read for "nickname" in onCreate and for "merchantid" and
     * "userId" in the two HTTP requests.
     */
    private SharedPreferences preference;
    private RequestQueue mQueue;
    /**
     * Rebuilt by every dashang_dialog call; its close and confirm buttons dismiss whichever
     * instance was created last.
     */
    private AlertDialog dashangDialog;
    /**
     * layout_all_users and layout_dashang_inner are overlays that onBackPressed hides before
     * leaving; the button row and the input row swap visibility on the discuss and switch-layout
     * clicks.
     */
    private LinearLayout layout_listencourse_btns, layout_listencourse_input, layout_dashang_inner, layout_all_users;
    private Button btn_applySpeak, btn_cancelApply, btn_cancelSpeak;
    private EditText et_enterTextMsg;
    private TextView tv_lecturer_name, tv_listener1, tv_listener2, tv_listener3, tv_listener4, tv_listener5;
    /**
     * Fixed video slots: sv_lecturer is slot 0, sv_listener1 is slot 1 for the local camera, and
     * sv_listener2 to sv_listener5 are slots 2 to 5; the tv_ field with the same number shows the
     * name of whoever holds that slot.
     */
    private SurfaceView sv_lecturer, sv_listener1, sv_listener2, sv_listener3, sv_listener4, sv_listener5;
    private ListView lv_show_msg;
    private OnLineUsersInCourseAdapter lv_all_listeners_adapter;
    private MsgInCourseAdapter lv_msg_adapter;
    /**
     * 在线用户集合
     **/
    private List<OnLineUserBean> onLineUsers;
    /**
     * 下一个可用的观众视频位置，初始为2号位置
     **/
    private int lastShowSVIndex = 2;
    /**
     * Becomes true once a lecturer is found in the room and false when that lecturer leaves; while
     * true, the rotation task needs one more user before it rotates.
     */
    private Boolean isInLecturer = false;
    public AnyChatCoreSDK anyChatSDK;
    /**
     * Decides whether the course-finished dialog sends the user to the exam screen or closes the
     * room.
     */
    private boolean hasKaoJuan = false;
    /**
     * Amount field of the most recently built tip dialog; a preset amount makes it read-only.
     */
    private EditText et_moneys;
    /**
     * When true, confirming the course-finished dialog without an exam posts the deposit release
     * request.
     */
    private boolean isDeposit = false;

    /**
     * Set-up order matters: the SDK is initialised before initView because initView prints the
     * entry line through anyChatSDK.GetUserName, and initView runs before loadOnLineUsers because
     * binding video needs the surfaces it looks up. The local user is added to onLineUsers before
     * the room members are appended, and the list is then sorted once in initSurfaceViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//      去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_listencourse);
//      保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

//      获取课程ID和课程老师的用户ID
        mCusUserId = getIntent().getIntExtra("dwUserId", 0);
        mCourseLecturerId = getIntent().getStringExtra("dwLecturerId");
        coureseid = getIntent().getStringExtra("coureseid");
        hasKaoJuan = getIntent().getBooleanExtra("hasKaoJuan", false);
        isDeposit = getIntent().getBooleanExtra("isDeposit", false);
        courseTitle = getIntent().getStringExtra("courseTitle");
        // Shared Volley queue from the application object, used by dashang and pass_refund_bill.
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preference = getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        userName = preference.getString("nickname", "");
        Log.d(TAG, "当前用户的ID：" + mCusUserId + "，用户名为：" + userName + "，课程ID：" + coureseid);
        // Holds the local user plus every room member; slots 2 to 5 are handed out in list order,
        // so the order set by the sort and by rotation decides who is seen.
        onLineUsers = new ArrayList<>();
        initAnyChatSDK();
        initView();
//      把当前用户自己加入在线用户列表
        OnLineUserBean mCurUserBean = new OnLineUserBean();
        mCurUserBean.setUserId(mCusUserId);
        mCurUserBean.setUserName(userName);
        // The local bean is marked non-lecturer and given slot 1, the local preview; rotation and
        // the partial refresh skip it by id.
        mCurUserBean.setLecturer(false);
//      默认当前观众展示的视频窗口为第1号
        mCurUserBean.setUserCurSVIndex(1);
        // Speak status values used in this file: 1 may speak, 0 has applied, -1 neither; the local
        // user starts at 0.
        mCurUserBean.setUserSpeakStatus(0);
        // 99 marks "no video channel bound": releaseSurfaceView skips beans carrying it, and
        // rotation treats it as waiting for a slot.
        mCurUserBean.setBindSVIndex(99);
        onLineUsers.add(mCurUserBean);
//      加载课程在线用户方法
        loadOnLineUsers();
    }

    /**
     * Tear-down runs in a fixed order: the rotation task is removed first so it cannot touch the
     * SDK after release, the leave notice is broadcast while still in the room, the local camera
     * and mic are closed, and only then is the room left, the session logged out and the SDK
     * released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "用户退出课程房间");
        mHandler.removeCallbacks(surfaceViewTimerTask);
        // Receivers split this into ["LEANE_COURSE_USER"], and analysisUserDefinedMsg lets that
        // tag pass without action.
        anyChatSDK.SendTextMessage(-1, 0, "LEANE_COURSE_USER_ATINQDT_");
//      关闭本地摄像头和麦克风
        anyChatSDK.UserCameraControl(-1, 0);
        anyChatSDK.UserSpeakControl(-1, 0);
        anyChatSDK.mSensorHelper.DestroySensor();
        anyChatSDK.LeaveRoom(-1);
        anyChatSDK.Logout();
//      释放资源
        anyChatSDK.Release();
        finish();
    }

    private void initAnyChatSDK() {
        // The null check runs the registration and option setup once per activity instance;
        // onRestart re-registers the callbacks without repeating the options.
        if (anyChatSDK == null) {
            // getInstance is given this activity, and the four Set*Event calls route base,
            // video-call, record/snapshot and text-message callbacks into this class.
            anyChatSDK = AnyChatCoreSDK.getInstance(this);
            anyChatSDK.SetBaseEvent(this);
            anyChatSDK.SetVideoCallEvent(this);
            anyChatSDK.SetRecordSnapShotEvent(this);
            anyChatSDK.SetTextMessageEvent(this);
//	      初始化Sensor控制
            anyChatSDK.mSensorHelper.InitSensor(this);
//          配置视频相关参数
            AnyChatCoreSDK.mCameraHelper.SetContext(this);
            // Options are set by numeric id on the static SDK class before any video is bound; the
            // first one is given a folder under external storage.
            AnyChatCoreSDK.SetSDKOptionString(13,
                    Environment.getExternalStorageDirectory() + "/QiDianTong/Photo");
            AnyChatCoreSDK.SetSDKOptionInt(98, 1);
//          设置APP ID
            AnyChatCoreSDK.SetSDKOptionString(300, "YOUR_ANYCHAT_APP_GUID");
        }
    }

    @Override
    protected void onRestart() {
        // Re-registers the same four callbacks, then rebinds every user's video; reShowSurfaceView
        // releases a bound channel before binding again, so users already shown are not bound
        // twice.
        super.onRestart();
        anyChatSDK.SetBaseEvent(this);
        anyChatSDK.SetVideoCallEvent(this);
        anyChatSDK.SetRecordSnapShotEvent(this);
        anyChatSDK.SetTextMessageEvent(this);
//      遍历更新所有用户的视频显示
        for (OnLineUserBean userBean : onLineUsers) {
            reShowSurfaceView(userBean);
        }
    }

    /**
     * 页面初始化方法
     **/
    private void initView() {
        layout_all_users = (LinearLayout) findViewById(R.id.layout_all_users);
        layout_listencourse_btns = (LinearLayout) findViewById(R.id.layout_listencourse_btns);
        layout_listencourse_input = (LinearLayout) findViewById(R.id.layout_listencourse_input);
        layout_dashang_inner = (LinearLayout) findViewById(R.id.layout_dashang_inner);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_listencourse_text = (TextView) findViewById(R.id.tv_listencourse_text);
        // The title comes from the "courseTitle" extra read in onCreate.
        tv_listencourse_text.setText(courseTitle);

//      讲师的视频窗口控件
        sv_lecturer = (SurfaceView) findViewById(R.id.sv_lecturer);
        tv_lecturer_name = (TextView) findViewById(R.id.tv_lecturer_name);
        ImageView iv_switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);
        iv_switch_camera.setOnClickListener(this);
        ImageView iv_all_listeners = (ImageView) findViewById(R.id.iv_all_listeners);
        iv_all_listeners.setOnClickListener(this);

//      自己的视频窗口控件和另外四位观众的视频窗口控件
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
        adjustListenerSVSize();

        btn_applySpeak = (Button) findViewById(R.id.btn_applySpeak);
        btn_applySpeak.setOnClickListener(this);
        btn_cancelApply = (Button) findViewById(R.id.btn_cancelApply);
        btn_cancelApply.setOnClickListener(this);
        btn_cancelSpeak = (Button) findViewById(R.id.btn_cancelSpeak);
        btn_cancelSpeak.setOnClickListener(this);
        Button btn_discuss = (Button) findViewById(R.id.btn_discuss);
        btn_discuss.setOnClickListener(this);
        Button btn_screen_capture = (Button) findViewById(R.id.btn_screen_capture);
        btn_screen_capture.setOnClickListener(this);
        Button btn_give_gift = (Button) findViewById(R.id.btn_give_gift);
        btn_give_gift.setOnClickListener(this);
        Button btn_feedback = (Button) findViewById(R.id.btn_feedback);
        btn_feedback.setOnClickListener(this);

        lv_show_msg = (ListView) findViewById(R.id.lv_show_msg);
        // Sizes the message list to half the screen width and a quarter of its height before the
        // adapter is attached.
        initMsgViewSize();
        List<MsgInCourseBean> lv_msgs = new ArrayList<>();
        lv_msg_adapter = new MsgInCourseAdapter(this, lv_msgs);
        lv_show_msg.setAdapter(lv_msg_adapter);
        // With ALWAYS_SCROLL the list jumps to the newest line each time an adapter notify adds a
        // message. The entry line printed next passes -1 as the user id, the same id onDestroy
        // uses for the local camera and mic.
        lv_show_msg.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
//      显示自己进入房间的消息
        printUserAtRoomMsg(-1, true);

        ImageView iv_back2 = (ImageView) findViewById(R.id.iv_back2);
        iv_back2.setOnClickListener(this);
        TextView tv_listencourse_text2 = (TextView) findViewById(R.id.tv_listencourse_text2);
        tv_listencourse_text2.setText("在线用户列表");
        ListView lv_all_listeners = (ListView) findViewById(R.id.lv_all_listeners);
        // The adapter gets the onLineUsers list itself, a false flag and this activity as item
        // callback; later setUsers(onLineUsers) calls pass that same list before
        // notifyDataSetChanged.
        lv_all_listeners_adapter = new OnLineUsersInCourseAdapter(this, false, onLineUsers, this);
        lv_all_listeners.setAdapter(lv_all_listeners_adapter);

        Button btn_switchLayout = (Button) findViewById(R.id.btn_switchLayout);
        btn_switchLayout.setOnClickListener(this);
        Button btn_sendTextMsg = (Button) findViewById(R.id.btn_sendTextMsg);
        btn_sendTextMsg.setOnClickListener(this);
        et_enterTextMsg = (EditText) findViewById(R.id.et_enterTextMsg);

        // Each preset button opens the tip dialog with a fixed amount that cannot be edited;
        // tv_other_money opens it empty for a typed amount.
        Button btn_money_two = (Button) findViewById(R.id.btn_money_two);
        btn_money_two.setOnClickListener(this);
        Button btn_money_eighteen = (Button) findViewById(R.id.btn_money_eighteen);
        btn_money_eighteen.setOnClickListener(this);
        Button btn_money_sixty_six = (Button) findViewById(R.id.btn_money_sixty_six);
        btn_money_sixty_six.setOnClickListener(this);
        Button btn_money_ninety_nine = (Button) findViewById(R.id.btn_money_ninety_nine);
        btn_money_ninety_nine.setOnClickListener(this);
        Button btn_money_two_hundred_and_fifty_six = (Button) findViewById(R.id.btn_money_two_hundred_and_fifty_six);
        btn_money_two_hundred_and_fifty_six.setOnClickListener(this);
        Button btn_money_five_hundred_and_twenty = (Button) findViewById(R.id.btn_money_five_hundred_and_twenty);
        btn_money_five_hundred_and_twenty.setOnClickListener(this);
        TextView tv_other_money = (TextView) findViewById(R.id.tv_other_money);
        tv_other_money.setOnClickListener(this);
    }

    /**
     * 用于初始化屏幕上的消息框大小
     **/
    private void initMsgViewSize() {
        // Worked example: a 1080 by 1920 pixel display gives a 540 by 480 message box. The cast
        // needs the list's parent to be a FrameLayout.
        DisplayMetrics dMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        float width = dMetrics.widthPixels / 2.0f;
        float height = dMetrics.heightPixels / 4.0f;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lv_show_msg.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        lv_show_msg.setLayoutParams(layoutParams);
    }

    /***
     * 用于初始化自己以及其他四名观看用户的surfaceview的大小
     ***/
    private void adjustListenerSVSize() {
        // The row spans the full screen width, and its height is a fifth of that width scaled by
        // the SDK's width and height control values, with 0.75 used when the divisor is zero; an
        // unknown orientation leaves the height at 0.
        DisplayMetrics dMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        float width = dMetrics.widthPixels * 1.0f;
        float height = 0;
        LinearLayout layout_listener = (LinearLayout) this.findViewById(R.id.layout_listener);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_listener.getLayoutParams();
//		本地视频的宽度控制值和高度控制值
        int widthCtrl = AnyChatCoreSDK.GetSDKOptionInt(38);
        int heightCtrl = AnyChatCoreSDK.GetSDKOptionInt(39);
        Log.d(TAG, "屏幕宽度：" + width + "，本地视频采用的是宽度控制：" + widthCtrl + "，还是高度控制：" + heightCtrl);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "当前横屏");
            if (widthCtrl != 0) {
                // Landscape scales by heightCtrl / widthCtrl: a width of 1920 with 320 and 240
                // gives 384 × 0.75 = 288 pixels.
                height = (width / 5) * ((float) heightCtrl / widthCtrl);
            } else {
//              直接采用默认长宽比例 4：3
                height = (width / 5) * 0.75f;
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "当前竖屏");
            if (heightCtrl != 0) {
                // Portrait inverts the ratio to widthCtrl / heightCtrl: a width of 1080 with 320
                // and 240 gives 216 × 1.333 = 288 pixels.
                height = (width / 5) * ((float) widthCtrl / heightCtrl);
            } else {
                height = (width / 5) * 0.75f;
            }
        } else {
            Log.e(TAG, "当前屏幕方向未知");
        }
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        layout_listener.setLayoutParams(layoutParams);
    }

    /**
     * 把房间内的在线用户信息加载到集合中
     **/
    private void loadOnLineUsers() {
//        获取在线用户ID
        int[] usersId = anyChatSDK.GetOnlineUser();
        // Only logs; onCreate creates the list before this runs.
        if (onLineUsers == null) {
            Log.e(TAG, "此处如果该列表依然为null，则说明出程序可能出现了某些问题");
        }
        for (int userId : usersId) {
            // SDK user names carry an id part and a nickname joined by "_ATINQDT_", optionally
            // after the "qdt_lecture_" prefix: "qdt_lecture_42_ATINQDT_nick" and "42_ATINQDT_nick"
            // both give ["42", "nick"]. A name without the separator is used for both parts. The
            // same parsing is repeated wherever a display name is needed.
            String anychat_username = anyChatSDK.GetUserName(userId);
            String[] tmp_strs;
            if (anychat_username.contains("qdt_lecture_")) {
                tmp_strs = anychat_username.substring("qdt_lecture_".length()).split("_ATINQDT_");
            } else if (anychat_username.contains("_ATINQDT_")) {
                tmp_strs = anychat_username.split("_ATINQDT_");
            } else {
                tmp_strs = new String[]{anychat_username, anychat_username};
            }
            // The lecturer is recognised by the id part matching mCourseLecturerId, not by the
            // prefix.
            boolean lecturer = tmp_strs[0].equals(mCourseLecturerId);
            // ORed, so one lecturer anywhere in the array leaves the flag true.
            isInLecturer = isInLecturer || lecturer;
            if (lecturer) {
                Log.d(TAG, "进入房间的用户[" + tmp_strs[1] + "]是讲师");
            } else {
                Log.d(TAG, "进入房间的用户[" + tmp_strs[1] + "]是观众");
            }
            OnLineUserBean lineUserBean = new OnLineUserBean();
            lineUserBean.setUserId(userId);
            lineUserBean.setUserName(tmp_strs[1]);
            lineUserBean.setLecturer(lecturer);
            // The lecturer is pre-assigned slot 0; listeners start at 99 and get a slot only when
            // showSurfaceView finds one free.
            lineUserBean.setUserCurSVIndex(lecturer ? 0 : 99);
            lineUserBean.setBindSVIndex(99);
//          该数据用于在线用户列表中显示用户发言状态按钮UI控制
            lineUserBean.setUserSpeakStatus(lecturer ? 1 : -1);
            onLineUsers.add(lineUserBean);
        }
        // Video binding waits until every member is in the list, so the sort can order them first.
        initSurfaceViews();
    }

    /**
     * 按照类中定义排序规则初始化当前所有用户进来流的展示 讲师会显示在第一位
     **/
    private void initSurfaceViews() {
        // Needs OnLineUserBean to be Comparable; slots 2 to 5 are then filled in the sorted order,
        // so the bean's ordering decides which listeners appear first.
        Collections.sort(onLineUsers);
        for (OnLineUserBean user : onLineUsers) {
            Log.d(TAG, "拟显示用户【" + user.getUserName() + "】的视频");
            showSurfaceView(user);
        }
        // Front camera selection: when SDK option 95 reads 3, it goes through the camera helper
        // and only when more than one camera exists; otherwise the capture device list is searched
        // for the first name containing "Front".
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
//			Java层视频采集
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
//				切换到前置摄像头
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
            }
        } else {
//			优先选择前置摄像头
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
        // The first rotation runs 30 seconds after the initial layout; the task then reschedules
        // itself until onDestroy removes it.
        mHandler.postDelayed(surfaceViewTimerTask, 30 * 1000);
    }

    /**
     * 重新设置观众视频显示
     **/
    private void reShowSurfaceView(OnLineUserBean user) {
        // Other users are rebound to the slot they already hold (getUserCurSVIndex); a user at 99
        // matches no case, index stays -1, and nothing is bound or updated. For the local user
        // only the camera helper is reattached to sv_listener1, and unlike showSurfaceView no mic
        // is opened.
        if (user.getUserId() != mCusUserId) {
//          首先解绑SurfaceView
            releaseSurfaceView(user);
            int index = -1;
            switch (user.getUserCurSVIndex()) {
                case 0:
                    tv_lecturer_name.setText(user.getUserName());
                    index = anyChatSDK.mVideoHelper.bindVideo(sv_lecturer.getHolder());
                    sv_lecturer.setZOrderOnTop(true);
                    sv_lecturer.setBackgroundColor(Color.TRANSPARENT);
                    sv_lecturer.setZOrderMediaOverlay(true);
                    break;
                case 2:
                    tv_listener2.setText(user.getUserName());
                    index = anyChatSDK.mVideoHelper.bindVideo(sv_listener2.getHolder());
                    sv_listener2.setZOrderOnTop(true);
                    sv_listener2.setBackgroundColor(Color.TRANSPARENT);
                    sv_listener2.setZOrderMediaOverlay(true);
                    break;
                case 3:
                    tv_listener3.setText(user.getUserName());
                    index = anyChatSDK.mVideoHelper.bindVideo(sv_listener3.getHolder());
                    sv_listener3.setZOrderOnTop(true);
                    sv_listener3.setBackgroundColor(Color.TRANSPARENT);
                    sv_listener3.setZOrderMediaOverlay(true);
                    break;
                case 4:
                    tv_listener4.setText(user.getUserName());
                    index = anyChatSDK.mVideoHelper.bindVideo(sv_listener4.getHolder());
                    sv_listener4.setZOrderOnTop(true);
                    sv_listener4.setBackgroundColor(Color.TRANSPARENT);
                    sv_listener4.setZOrderMediaOverlay(true);
                    break;
                case 5:
                    tv_listener5.setText(user.getUserName());
                    index = anyChatSDK.mVideoHelper.bindVideo(sv_listener5.getHolder());
                    sv_listener5.setZOrderOnTop(true);
                    sv_listener5.setBackgroundColor(Color.TRANSPARENT);
                    sv_listener5.setZOrderMediaOverlay(true);
                    break;
                default:
                    break;
            }
            // Only when a slot matched is the channel tied to the user, the stream opened and the
            // new channel index stored, so a later release unbinds this channel.
            if (index != -1) {
//              设置显示通道索引对应的用户
                anyChatSDK.mVideoHelper.SetVideoUser(index, user.getUserId());
//				打开该用户视频传输通道，此时开始接收视频流数据
                anyChatSDK.UserCameraControl(user.getUserId(), 1);
//              更新bean本身的属性 并且更新集合中的数据
                user.setBindSVIndex(index);
                updateOnLineUser(user);
            }
        } else {
            if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
                tv_listener1.setText(user.getUserName());
                sv_listener1.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
                anyChatSDK.UserCameraControl(user.getUserId(), 1);
                sv_listener1.setZOrderOnTop(true);
                sv_listener1.setBackgroundColor(Color.TRANSPARENT);
                sv_listener1.setZOrderMediaOverlay(true);
            } else {
                Log.e(TAG, "非Java显示驱动异常");
            }
        }
    }

    /**
     * 设置用户视频显示
     **/
    private void showSurfaceView(OnLineUserBean user) {

        // Three paths: the local user feeds sv_listener1 from the camera helper and opens its own
        // camera and mic; the lecturer takes slot 0 with camera and mic opened; any other user
        // takes slot lastShowSVIndex if it is 5 or less, with only the camera opened. Users that
        // find no free slot stay at 99 until rotation or a departure frees one. Binding other
        // users also requires SDK option 83 to read 5; otherwise an error toast is shown.
        if (user.getUserId() == mCusUserId) {
//          判断视频采集驱动是否是Java层的，如果是，则从Java层直接获取视频数据
            if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
//				将自己的SurfaceView图像传递过去
                tv_listener1.setText(user.getUserName());
                sv_listener1.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
                anyChatSDK.UserCameraControl(user.getUserId(), 1);
//				将自己的语音也传递过去
                anyChatSDK.UserSpeakControl(user.getUserId(), 1);
                sv_listener1.setZOrderOnTop(true);
                sv_listener1.setBackgroundColor(Color.TRANSPARENT);
                sv_listener1.setZOrderMediaOverlay(true);
            } else {
                Log.e(TAG, "非Java显示驱动异常");
            }
        } else {
            if (user.isLecturer()) {
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    tv_lecturer_name.setText(user.getUserName());
                    int index = anyChatSDK.mVideoHelper.bindVideo(sv_lecturer.getHolder());
                    sv_lecturer.setZOrderOnTop(true);
                    sv_lecturer.setBackgroundColor(Color.TRANSPARENT);
                    sv_lecturer.setZOrderMediaOverlay(true);
//					设置显示通道索引对应的用户
                    anyChatSDK.mVideoHelper.SetVideoUser(index, user.getUserId());
//					打开该用户视频传输通道，此时开始接收视频流数据
                    anyChatSDK.UserCameraControl(user.getUserId(), 1);
                    anyChatSDK.UserSpeakControl(user.getUserId(), 1);
//                  更新bean本身的属性 并且更新集合中的数据
                    user.setUserCurSVIndex(0);
                    user.setBindSVIndex(index);
                    updateOnLineUser(user);
                } else {
                    Log.e(TAG, "显示讲师视频出现异常");
                    Toast.makeText(this, "显示讲师视频出现异常", Toast.LENGTH_LONG).show();
                }
            } else {
//              观看视频最多是第5位
                if (lastShowSVIndex > 5) {
                    // lastShowSVIndex above 5 means slots 2 to 5 are all taken.
                    Log.d(TAG, "暂时没有视频位置显示用户：" + user.getUserName());
                } else {
//                  根据自定义屏幕布局，观众视频从2号位置开始
                    if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                        // index keeps 0 only if lastShowSVIndex matches none of the cases.
                        int index = 0;
                        switch (lastShowSVIndex) {
                            case 2:
                                tv_listener2.setText(user.getUserName());
                                index = anyChatSDK.mVideoHelper.bindVideo(sv_listener2.getHolder());
                                sv_listener2.setZOrderOnTop(true);
                                sv_listener2.setBackgroundColor(Color.TRANSPARENT);
                                sv_listener2.setZOrderMediaOverlay(true);
                                break;
                            case 3:
                                tv_listener3.setText(user.getUserName());
                                index = anyChatSDK.mVideoHelper.bindVideo(sv_listener3.getHolder());
                                sv_listener3.setZOrderOnTop(true);
                                sv_listener3.setBackgroundColor(Color.TRANSPARENT);
                                sv_listener3.setZOrderMediaOverlay(true);
                                break;
                            case 4:
                                tv_listener4.setText(user.getUserName());
                                index = anyChatSDK.mVideoHelper.bindVideo(sv_listener4.getHolder());
                                sv_listener4.setZOrderOnTop(true);
                                sv_listener4.setBackgroundColor(Color.TRANSPARENT);
                                sv_listener4.setZOrderMediaOverlay(true);
                                break;
                            case 5:
                                tv_listener5.setText(user.getUserName());
                                index = anyChatSDK.mVideoHelper.bindVideo(sv_listener5.getHolder());
                                sv_listener5.setZOrderOnTop(true);
                                sv_listener5.setBackgroundColor(Color.TRANSPARENT);
                                sv_listener5.setZOrderMediaOverlay(true);
                                break;
                            default:
                                break;
                        }
                        Log.d(TAG, "在第【" + lastShowSVIndex + "】个观众位置显示用户【" + user.getUserName() + "】");
//					    设置显示通道索引对应的用户
                        anyChatSDK.mVideoHelper.SetVideoUser(index, user.getUserId());
//					    打开该用户视频传输通道，此时开始接收视频流数据
                        anyChatSDK.UserCameraControl(user.getUserId(), 1);
//                      更新bean本身的属性 并且更新集合中的数据
                        user.setUserCurSVIndex(lastShowSVIndex);
                        user.setBindSVIndex(index);
                        updateOnLineUser(user);
                        // lastShowSVIndex advances only after a bind, so listeners joining in turn
                        // get slots 2, 3 and 4 and leave it at 5; offLineUser and rotation move it
                        // back.
                        lastShowSVIndex++;
                    } else {
                        Log.e(TAG, "显示观众视频出现异常");
                        Toast.makeText(this, "显示观众视频出现异常", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * 每30s轮播切换一次观众视频
     **/
    private Handler mHandler = new Handler();
    /**
     * Rotation task; it runs on the thread that created mHandler, the main thread that builds this
     * activity, so it may touch views.
     */
    private Runnable surfaceViewTimerTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "执行切换观众视频头像任务");
            // Rotates only when more users are present than can be seen at once: the local user
            // plus four listener slots is 5, and with the lecturer it is 6. With a lecturer and 8
            // users, 8 > 6 triggers a rotation; with 6 users it does not.
            if (onLineUsers.size() > (isInLecturer ? 6 : 5)) {
                refreshSurfaceView(true);
            }
            // Rescheduled on every run, whether or not it rotated.
            mHandler.postDelayed(this, 30 * 1000);
        }
    };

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

    /**
     * A joiner is parsed as in loadOnLineUsers, appended and offered a slot; a leaver goes through
     * offLineUser. Either way a join or leave line is printed and the user list adapter is
     * refreshed.
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        Log.d(TAG, "用户：" + dwUserId + (bEnter ? "进入房间" : "离开房间"));
        if (bEnter) {
            String userN = anyChatSDK.GetUserName(dwUserId);
            String[] temp_strs;
            if (userN.contains("qdt_lecture_")) {
                temp_strs = userN.substring("qdt_lecture_".length()).split("_ATINQDT_");
                // Here the flag is set from the "qdt_lecture_" prefix, while the lecturer field
                // below comes from the id match, as in loadOnLineUsers.
                isInLecturer = true;
            } else if (userN.contains("_ATINQDT_")) {
                temp_strs = userN.split("_ATINQDT_");
            } else {
                temp_strs = new String[]{userN, userN};
            }
            OnLineUserBean userBean = new OnLineUserBean();
            userBean.setUserId(dwUserId);
            userBean.setUserName(temp_strs[1]);
            // isLecturer, slot 0 and speak status 1 all follow the same id match.
            userBean.setLecturer(temp_strs[0].equals(mCourseLecturerId));
            userBean.setUserCurSVIndex(temp_strs[0].equals(mCourseLecturerId) ? 0 : 99);
            userBean.setUserSpeakStatus(temp_strs[0].equals(mCourseLecturerId) ? 1 : -1);
            userBean.setBindSVIndex(99);
            if (onLineUsers != null) {
//              维护用户列表
                onLineUsers.add(userBean);
//              拟显示用户视频
                showSurfaceView(userBean);
            } else {
                Log.e(TAG, "在线用户列表信息出现异常");
            }
        } else {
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
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {

    }

    @Override
    public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags, int dwParam, String lpUserStr) {

    }

    @Override
    public void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam, String lpUserStr) {
        // Shows the saved file path the SDK reports for a snapshot.
        Toast.makeText(this, "文件保存路径：" + lpFileName, Toast.LENGTH_LONG).show();
    }

    @Override
    public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message) {
        // Routing: anything containing "_ATINQDT_" is parsed as a tagged command; otherwise a tip
        // notice marked by "ATINQDT_COURSE_PAY" has the text after that marker shown. For example,
        // "ATINQDT_COURSE_PAY" + "nick打赏讲师18元" shows "nick打赏讲师18元". Other messages are only
        // logged.
        Log.e(TAG, "接收到文字消息：" + message);
        if (message.contains("_ATINQDT_")) {
            analysisUserDefinedMsg(dwFromUserid, dwToUserid, message);
        } else if (message.contains("ATINQDT_COURSE_PAY")) {
            printUserOpMsg(dwFromUserid, dwToUserid, "ATINQDT_COURSE_PAY", message.substring("ATINQDT_COURSE_PAY".length()));
        }
    }

    /**
     * 根据约定的格式解析用户手动发送的消息
     **/
    private void analysisUserDefinedMsg(int dwFromUserid, int dwToUserid, String message) {
        // The tag is the part before the first separator: "COM_MSG_ATINQDT_hello" gives
        // ["COM_MSG", "hello"]. A message equal to "_ATINQDT_" splits to an empty array because
        // trailing empty strings are dropped, and the guard returns on it.
        String[] strs_arr = message.split("_ATINQDT_");
        if (strs_arr.length == 0) {
            return;
        }
        switch (strs_arr[0]) {
            case "LEANE_COURSE_USER":
                break;
            case "COM_MSG":
                // Only the second part is shown, so chat text that itself contains "_ATINQDT_" is
                // cut at that point.
                if (strs_arr.length > 1) {
                    printUserCommMsg(dwFromUserid, dwToUserid, strs_arr[1]);
                }
                break;
            case "HAVE_MIC":
                break;
            case "LOSE_MIC":
                break;
            case "BROADCAST":
                // The whole message is passed on because analysisBrodcastMsg reads the target id
                // and the operation from its second and third parts.
                analysisBrodcastMsg(dwFromUserid, dwToUserid, message);
                break;
            case "LOSE_MIC_SELF":
//                  其他用户主动下麦
                String tmp_username = anyChatSDK.GetUserName(dwFromUserid);
                String[] tmp_strs;
                if (tmp_username.contains("qdt_lecture_")) {
                    tmp_strs = tmp_username.substring("qdt_lecture_".length()).split("_ATINQDT_");
                } else if (tmp_username.contains("_ATINQDT_")) {
                    tmp_strs = tmp_username.split("_ATINQDT_");
                } else {
                    tmp_strs = new String[]{tmp_username, tmp_username};
                }
//                  更新该用户的发言状态
                notifyUserSpeakStatus(dwFromUserid, "LOSE_MIC_SELF");
                printUserOpMsg(tmp_strs[1] + "已下麦", null);
//                  更新按钮
                notifyUserSpeakBtn("LOSE_MIC_SELF");
                lv_all_listeners_adapter.setUsers(onLineUsers);
                lv_all_listeners_adapter.notifyDataSetChanged();
                break;
            case "APPLY_SPEAK":
            default:
                Log.d(TAG, "接收到用户：" + dwFromUserid + "发送给：" + dwToUserid + "的消息");
                break;
        }
    }

    /**
     * 根据约定的格式解析广播消息 0-上麦广播 1-下麦广播 2-下课广播
     **/
    private void analysisBrodcastMsg(int dwFromUserid, int dwToUserid, String message) {
        // Expected form: "BROADCAST_ATINQDT_1005_ATINQDT_HAVE_MIC", split to ["BROADCAST", "1005",
        // "HAVE_MIC"], giving the target user id and then the operation. Messages with fewer
        // parts, or from anyone but the lecturer found by findLecturer, are dropped; with no
        // lecturer in the list, findLecturer gives -1.
        String[] strs_arr = message.split("_ATINQDT_");
        Log.d(TAG, "接收到【" + dwFromUserid + "】的消息：" + message);
        if (strs_arr.length < 3 || dwFromUserid != findLecturer()) {
            Log.d(TAG, "忽略非讲师发送或格式不正确的广播消息");
            return;
        }
        int opType = -1;
        int opUserId;
        try {
            // A non-numeric target id ends processing here.
            opUserId = Integer.parseInt(strs_arr[1]);
        } catch (NumberFormatException e) {
            Log.d(TAG, "广播消息中的用户ID格式不正确");
            return;
        }
        // For another target, HAVE_MIC and LOSE_MIC open or close that user's mic and speak status
        // and print a line with its nickname; COURSE_FINISHED opens the finish dialog.
        if (opUserId != mCusUserId) {
//          获取被操作用户的用户名
            String tmp_username = anyChatSDK.GetUserName(opUserId);
            String[] tmp_strs;
            if (tmp_username.contains("qdt_lecture_")) {
                tmp_strs = tmp_username.substring("qdt_lecture_".length()).split("_ATINQDT_");
            } else if (tmp_username.contains("_ATINQDT_")) {
                tmp_strs = tmp_username.split("_ATINQDT_");
            } else {
                tmp_strs = new String[]{tmp_username, tmp_username};
            }
            switch (strs_arr[2]) {
                case "LOSE_MIC":
//                  该用户下麦
                    opType = 1;
                    break;
                case "COURSE_FINISHED":
//                  课程结束
                    opType = 2;
                    break;
                case "HAVE_MIC":
//                  该用户上麦
                    opType = 0;
                    break;
                default:
                    break;
            }
            switch (opType) {
                case 0:
//					打开该用户的麦克风
                    anyChatSDK.UserSpeakControl(opUserId, 1);
//                  修改bean和集合数据并更新
                    notifyUserSpeakStatus(opUserId, "HAVE_MIC");
                    printUserOpMsg(tmp_strs[1] + "已上麦", null);
                    lv_all_listeners_adapter.setUsers(onLineUsers);
                    lv_all_listeners_adapter.notifyDataSetChanged();
                    break;
                case 1:
//					关闭麦克风
                    anyChatSDK.UserSpeakControl(opUserId, 0);
//                  修改bean和集合数据并更新
                    notifyUserSpeakStatus(opUserId, "LOSE_MIC");
                    printUserOpMsg(tmp_strs[1] + "已下麦", null);
                    lv_all_listeners_adapter.setUsers(onLineUsers);
                    lv_all_listeners_adapter.notifyDataSetChanged();
                    break;
                case 2:
                    finished_dialog();
                    break;
                default:
                    break;
            }
        } else {
            // For the local user, selfOpType starts at 0, so HAVE_MIC falls through to case 0 (mic
            // on, status 1, cancel-speak button); LOSE_MIC maps to 1, and any other operation maps
            // to -1, which does nothing.
            int selfOpType = 0;
            String op = strs_arr[2];
            switch (op) {
                case "LOSE_MIC":
//					讲师让自己下麦
                    selfOpType = 1;
                    break;
                case "HAVE_MIC":
//					讲师让自己上麦
                    break;
                default:
                    selfOpType = -1;
                    break;
            }
            switch (selfOpType) {
                case 0:
//					打开本地的语音通道
                    notifyUserSpeakStatus(mCusUserId, "HAVE_MIC");
                    printUserOpMsg("HAVE_MIC", null);
                    notifyUserSpeakBtn("HAVE_MIC");
                    lv_all_listeners_adapter.setUsers(onLineUsers);
                    lv_all_listeners_adapter.notifyDataSetChanged();
                    break;
                case 1:
//					关闭本地的语音通道
                    notifyUserSpeakStatus(mCusUserId, "LOSE_MIC");
                    printUserOpMsg("LOSE_MIC", null);
                    notifyUserSpeakBtn("LOSE_MIC");
                    lv_all_listeners_adapter.setUsers(onLineUsers);
                    lv_all_listeners_adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 普通消息 用户发出的
     **/
    private void printUserCommMsg(int fromUserId, int toUserId, String prtMsg) {
        // The sender's nickname comes from its SDK user name. Type 2 is what this file uses for
        // other users' chat, and type 1 for the local user's own echo.
        String userN = anyChatSDK.GetUserName(fromUserId);
        String[] temp_strs;
        if (userN.contains("qdt_lecture_")) {
            temp_strs = userN.substring("qdt_lecture_".length()).split("_ATINQDT_");
        } else if (userN.contains("_ATINQDT_")) {
            temp_strs = userN.split("_ATINQDT_");
        } else {
            temp_strs = new String[]{userN, userN};
        }
        MsgInCourseBean msg = new MsgInCourseBean();
        msg.setTv_fromUserId("" + fromUserId);
        msg.setTv_toUserId("" + toUserId);
        msg.setTv_msgContent(temp_strs[1] + "：" + prtMsg);
        msg.setTv_recvTime(System.currentTimeMillis());
        msg.setTv_msgType(2);
        lv_msg_adapter.putMsg(msg);
        lv_msg_adapter.notifyDataSetChanged();
    }

    /**
     * 通知并更新用户上麦按钮状态
     **/
    private void notifyUserSpeakBtn(String status) {
        // For each known status exactly one of the apply, cancel-apply and cancel-speak buttons
        // ends up visible; unknown statuses leave the buttons as they are.
        switch (status) {
            case "APPLY_SPEAK":
                btn_applySpeak.setVisibility(View.GONE);
                btn_cancelApply.setVisibility(View.VISIBLE);
                btn_cancelSpeak.setVisibility(View.GONE);
                break;
            case "HAVE_MIC":
                btn_applySpeak.setVisibility(View.GONE);
                btn_cancelApply.setVisibility(View.GONE);
                btn_cancelSpeak.setVisibility(View.VISIBLE);
                break;
            case "APPLY_SPEAK_CANCEL":
            case "LOSE_MIC":
            case "LOSE_MIC_SELF":
                btn_applySpeak.setVisibility(View.VISIBLE);
                btn_cancelApply.setVisibility(View.GONE);
                btn_cancelSpeak.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 通知并更新用户麦克风状态
     **/
    private void notifyUserSpeakStatus(int dwUserId, String status) {
        // Every bean with the id is updated, so duplicates stay in step; an id not in the list
        // changes nothing. HAVE_MIC and the three release statuses also switch that user's SDK mic
        // on or off, while APPLY_SPEAK only changes the value.
        for (OnLineUserBean user : onLineUsers) {
            if (user.getUserId() == dwUserId) {
                switch (status) {
//                  申请上麦
                    case "APPLY_SPEAK":
                        user.setUserSpeakStatus(0);
                        break;
//                  讲师同意上麦 表示可以发言
                    case "HAVE_MIC":
                        user.setUserSpeakStatus(1);
//                      同时打开该用户的麦克风
                        anyChatSDK.UserSpeakControl(user.getUserId(), 1);
                        break;
                    case "LOSE_MIC":
                    case "APPLY_SPEAK_CANCEL":
                    case "LOSE_MIC_SELF":
                        user.setUserSpeakStatus(-1);
//                      同时关闭该用户的麦克风
                        anyChatSDK.UserSpeakControl(user.getUserId(), 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 用户状态信息 自己或者其他用户
     **/
    private void printUserAtRoomMsg(int dwUserId, boolean bEnter) {
        // Join and leave lines are type 4 and addressed to "-1"; the nickname is parsed from the
        // SDK user name as elsewhere.
        MsgInCourseBean msg = new MsgInCourseBean();
        String dwUserName = anyChatSDK.GetUserName(dwUserId);
        String[] tmp_strs;
        if (dwUserName.contains("qdt_lecture_")) {
            tmp_strs = dwUserName.substring("qdt_lecture_".length()).split("_ATINQDT_");
        } else if (dwUserName.contains("_ATINQDT_")) {
            tmp_strs = dwUserName.split("_ATINQDT_");
        } else {
            tmp_strs = new String[]{dwUserName, dwUserName};
        }
        msg.setTv_fromUserId("" + dwUserId);
        msg.setTv_toUserId("-1");
        msg.setTv_msgContent(bEnter ? tmp_strs[1] + "进入课程房间" : tmp_strs[1] + "离开课程房间");
        msg.setTv_recvTime(System.currentTimeMillis());
        msg.setTv_msgType(4);
        lv_msg_adapter.putMsg(msg);
        lv_msg_adapter.notifyDataSetChanged();
    }

    /**
     * 用户操作 打赏广播
     **/
    private void printUserOpMsg(int fromUserId, int toUserId, String global_msg, String msg_content) {
        // Only the "ATINQDT_COURSE_PAY" case fills the content; any other global_msg yields a type
        // 5 line with no text.
        MsgInCourseBean msg = new MsgInCourseBean();
        msg.setTv_fromUserId("" + fromUserId);
        msg.setTv_toUserId("" + toUserId);
        switch (global_msg) {
            case "ATINQDT_COURSE_PAY":
                msg.setTv_msgContent(msg_content);
                break;
            default:
                break;
        }
        msg.setTv_recvTime(System.currentTimeMillis());
        msg.setTv_msgType(5);
        lv_msg_adapter.putMsg(msg);
        lv_msg_adapter.notifyDataSetChanged();
    }

    /**
     * 用户操作 包含申请上麦、取消申请、上麦、下麦
     **/
    private void printUserOpMsg(String CourseGlobalConstants_msg, String msg_content) {
        // Known constants map to fixed texts for the local user: type 3, or type 1 for "COM_MSG"
        // and type 5 for tips. Anything else is shown verbatim with no type set; lines such as a
        // nickname plus "已下麦" from the broadcast handlers are printed this way.
        MsgInCourseBean msg = new MsgInCourseBean();
        msg.setTv_fromUserId("-1");
        msg.setTv_toUserId("-1");
//        apply_speak 表示申请上麦发言
//        apply_speak_cancel 表示取消上麦发言申请
//        lose_mic 表示 老师让你下麦或者拒绝你上麦请求
//        have_mic 表示 老师让你上麦
//        lose_mic_self 表示自己主动要求下麦
        switch (CourseGlobalConstants_msg) {
            case "APPLY_SPEAK":
                msg.setTv_msgContent("申请讲话，等待讲师转麦...");
                msg.setTv_msgType(3);
                break;
            case "APPLY_SPEAK_CANCEL":
                msg.setTv_msgContent("已取消讲话申请");
                msg.setTv_msgType(3);
                break;
            case "HAVE_MIC":
                msg.setTv_msgContent("已上麦，可以开始讲话了！");
                msg.setTv_msgType(3);
                break;
            case "LOSE_MIC":
                msg.setTv_msgContent("已下麦");
                msg.setTv_msgType(3);
                break;
            case "LOSE_MIC_SELF":
                msg.setTv_msgContent("已主动下麦");
                msg.setTv_msgType(3);
                break;
            case "COM_MSG":
                msg.setTv_msgContent("我说：" + msg_content);
                msg.setTv_msgType(1);
                break;
            case "ATINQDT_COURSE_PAY":
                msg.setTv_msgContent(msg_content);
                msg.setTv_msgType(5);
                break;
            default:
                msg.setTv_msgContent(CourseGlobalConstants_msg);
                break;
        }
        msg.setTv_recvTime(System.currentTimeMillis());
        lv_msg_adapter.putMsg(msg);
        lv_msg_adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the feedback branch uses this Intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_back2:
                onBackPressed();
                break;
            case R.id.btn_money_two:
                dashang_dialog("2");
                break;
            case R.id.btn_money_eighteen:
                dashang_dialog("18");
                break;
            case R.id.btn_money_sixty_six:
                dashang_dialog("66");
                break;
            case R.id.btn_money_ninety_nine:
                dashang_dialog("99");
                break;
            case R.id.btn_money_two_hundred_and_fifty_six:
                dashang_dialog("256");
                break;
            case R.id.btn_money_five_hundred_and_twenty:
                dashang_dialog("520");
                break;
            case R.id.tv_other_money:
                dashang_dialog("");
                break;
            case R.id.iv_switch_camera:
//              切换摄像头
                AnyChatCoreSDK.mCameraHelper.SwitchCamera();
                break;
            case R.id.iv_all_listeners:
                // Opening the overlay refreshes the list from onLineUsers; back hides it again.
                layout_all_users.setVisibility(View.VISIBLE);
                lv_all_listeners_adapter.setUsers(onLineUsers);
                lv_all_listeners_adapter.notifyDataSetChanged();
                break;
            case R.id.btn_screen_capture:
                Toast.makeText(this, "该功能需要开启Root权限，请使用手机自带截屏功能", Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_applySpeak:
                // Applying needs a lecturer in onLineUsers. The request goes to that lecturer as
                // "APPLY_SPEAK_ATINQDT_a" with flag 1, and the buttons switch to cancel-apply.
                if (findLecturer() != -1) {
//				用户向讲师发送消息，申请上麦
                    anyChatSDK.SendTextMessage(findLecturer(), 1, "APPLY_SPEAK_ATINQDT_a");
                    printUserOpMsg("APPLY_SPEAK", null);
                    notifyUserSpeakBtn("APPLY_SPEAK");
                } else {
                    Toast.makeText(this, "讲师没有在线，举手无效！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_cancelApply:
                // The cancellation is sent only when a lecturer is present, but the local line and
                // the button reset happen in either case.
                if (findLecturer() != -1) {
//				    用户向讲师发送消息，取消上麦申请
                    anyChatSDK.SendTextMessage(findLecturer(), 1, "APPLY_SPEAK_CANCEL_ATINQDT_a");
                }
                printUserOpMsg("APPLY_SPEAK_CANCEL", null);
                notifyUserSpeakBtn("APPLY_SPEAK_CANCEL");
                break;
            // Dropping the mic is broadcast to the room with target -1, and the local status and
            // mic are reset at once rather than after any reply.
            case R.id.btn_cancelSpeak:
//              向房间内所有用户广播自己主动下麦
                anyChatSDK.SendTextMessage(-1, 0, "LOSE_MIC_SELF_ATINQDT_a");
//              更新自己的发言状态
                notifyUserSpeakStatus(mCusUserId, "LOSE_MIC_SELF");
                printUserOpMsg("LOSE_MIC_SELF", null);
//              更新按钮
                notifyUserSpeakBtn("LOSE_MIC_SELF");
                break;
            case R.id.btn_discuss:
            case R.id.btn_switchLayout:
                // Both buttons toggle between the input row and the button row, and exactly one of
                // the two is visible afterwards.
                int layout_listencourse_inputVisibility = layout_listencourse_input.getVisibility();
                if (layout_listencourse_inputVisibility == View.VISIBLE) {
                    layout_listencourse_input.setVisibility(View.GONE);
                    layout_listencourse_btns.setVisibility(View.VISIBLE);
                } else {
                    layout_listencourse_btns.setVisibility(View.GONE);
                    layout_listencourse_input.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_give_gift:
                // The tip panel stays visible until back is pressed or a tip succeeds in dashang.
                layout_dashang_inner.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_feedback:
                intent.setClass(this, KeChengOpinionActivity.class);
                // The feedback screen receives the course id under the key "courseid".
                intent.putExtra("courseid", coureseid);
                startActivity(intent);
                break;
            case R.id.btn_sendTextMsg:
                // Only non-blank text is broadcast, as "COM_MSG_ATINQDT_" plus the text; the local
                // "我说：" echo and clearing the field happen either way.
                String input_str = et_enterTextMsg.getText().toString();
                if (input_str.trim().length() > 0) {
                    anyChatSDK.SendTextMessage(-1, 0, "COM_MSG_ATINQDT_" + input_str);
                }
                printUserOpMsg("COM_MSG", input_str);
                et_enterTextMsg.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 打赏金额对话框
     **/
    void dashang_dialog(String money) {
        //获取对话框的xml布局，转化成view展示
        View dashangView = LayoutInflater.from(this).inflate(R.layout.dialog_dashang_inner, null);
        // A new view and dialog are built on each call. A preset amount is made read-only by
        // removing the key listener; an empty one leaves the field typeable.
        ImageView iv_close = dashangView.findViewById(R.id.iv_dialog_close);
        et_moneys = dashangView.findViewById(R.id.et_moneys);
        Button btn_dashang = dashangView.findViewById(R.id.btn_dashang);
        et_moneys.setText(money);
        if (!money.equals("")) {
            et_moneys.setKeyListener(null);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dashangDialog.dismiss();
            }
        });
        btn_dashang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or zero amounts show a hint instead of posting, and the dialog is
                // dismissed in both cases. For example, "18" posts a tip of 18, while "0.0" parses
                // to 0 and is rejected.
                if (et_moneys.getText().toString().equals("") || Double.parseDouble(et_moneys.getText().toString()) == 0) {
                    Toast.makeText(ListenCourseActivity.this, "请选择或输入打赏金额", Toast.LENGTH_SHORT).show();
                } else {
                    dashang(et_moneys.getText().toString());
                }
                dashangDialog.dismiss();
            }
        });
        // dashangDialog is assigned after the listeners are set; they read it only when clicked,
        // by which time the dialog is shown.
        dashangDialog = new AlertDialog.Builder(this).setTitle("打赏").setView(dashangView).create();
        dashangDialog.show();
    }

    /**
     * 课程结束提示对话框
     **/
    private void finished_dialog() {
        // With setCancelable(false), back and outside touches do not dismiss the dialog, and the
        // key listener also consumes the search key. With an exam, the button opens
        // KaoJuanActivity with the course id; without one, it either posts the deposit release or
        // returns to GongkaikeActivity, and both paths finish this activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("课程已经结束，请答题！");
        alertDialog.setTitle("提示");
        alertDialog.setCancelable(false);
        if (hasKaoJuan) {
            alertDialog.setMessage("课程已经结束，请答题！");
            alertDialog.setPositiveButton("开始答题", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setClass(ListenCourseActivity.this, KaoJuanActivity.class);
                    intent.putExtra("courseid", coureseid);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            alertDialog.setMessage("课程已经结束，自动退出课程房间！");
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With a deposit, the move to GongkaikeActivity happens in the refund response
                    // instead of here.
                    if (isDeposit) {
//                 解冻保证金
                        pass_refund_bill();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ListenCourseActivity.this, GongkaikeActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            });
        }
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        alertDialog.create().show();
    }

    /**
     * 打赏讲师请求
     **/
    private void dashang(String money) {
        // Posts a form to HttpApi.exceptional_url and reads a JSON body. Code "0" shows the
        // server's "message"; code "1" hides the tip panel, broadcasts the tip notice so other
        // clients print it, and prints the local line. Any other code does nothing visible, and
        // unparsable JSON is only logged.
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.exceptional_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("打赏", "打赏请求成功：" + response);
                        try {
                            JSONObject jb = new JSONObject(response);
                            if (jb.getString("code").trim().equals("0")) {
                                Toast.makeText(ListenCourseActivity.this, jb.getString("message"), Toast.LENGTH_LONG).show();
                            } else if (jb.getString("code").trim().equals("1")) {
                                layout_dashang_inner.setVisibility(View.GONE);
                                // For money "18", receivers get "ATINQDT_COURSE_PAY" + nickname +
                                // "打赏讲师18元" and, through OnAnyChatTextMessage, show the text after
                                // the marker.
                                anyChatSDK.SendTextMessage(-1, 0, "ATINQDT_COURSE_PAY" + userName + "打赏讲师" + money + "元");
                                printUserOpMsg("ATINQDT_COURSE_PAY", "打赏了讲师" + money + "元");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(ListenCourseActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls getHeaders and getParams when sending; the params are form-encoded into
            // the POST body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            //重写getParams()方法，并在该方法中将请求参数传入
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The payer comes from the "merchantid" preference, and an empty string is sent
                // when it is missing; operateType and payType are fixed.
                map.put("merchantUserId", preference.getString("merchantid", ""));
                map.put("courseId", coureseid);
                map.put("money", money);

                map.put("operateType", "REWARD");
                map.put("payType", "BALANCE");
                map.put("title", "打赏");
                map.put("desc", "打赏");
                return map;
            }
        };
        // The tag lets the queue cancel these requests as a group through cancelAll.
        request.setTag("volleypost");
        //将创建的StringRequest对象加入RequestQueue的统一管理即可
        mQueue.add(request);
    }

    /**
     * 解冻保证金
     **/
    private void pass_refund_bill() {
        // Posts to HttpApi.pass_refund_url. Code "0" shows the server's message, code "1" opens
        // GongkaikeActivity and finishes, and a network failure only toasts the Volley error.
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.pass_refund_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jb = new JSONObject(response);
                            if (jb.getString("code").trim().equals("0")) {
                                Toast.makeText(ListenCourseActivity.this, jb.getString("message").trim(), Toast.LENGTH_LONG).show();
                            } else if (jb.getString("code").trim().equals("1")) {
                                Intent intent = new Intent();
                                intent.setClass(ListenCourseActivity.this, GongkaikeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ListenCourseActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            //重写getParams()方法，并在该方法中将请求参数传入
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("courseId", coureseid);
                // Unlike dashang, this request takes the user from the "userId" preference rather
                // than "merchantid", and it sends a fixed amount of 100.
                map.put("merchantUserId", preference.getString("userId", ""));
                map.put("money", "100");
                return map;
            }
        };
        request.setTag("volleypost");
        //将创建的StringRequest对象加入RequestQueue的统一管理即可
        mQueue.add(request);
    }

    /**
     * Back first closes the online-user overlay, then the tip panel, and leaves the activity only
     * when both are hidden.
     */
    @Override
    public void onBackPressed() {
        if (layout_all_users.getVisibility() == View.VISIBLE) {
            layout_all_users.setVisibility(View.GONE);
        } else if (layout_dashang_inner.getVisibility() == View.VISIBLE) {
            layout_dashang_inner.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void clickUserName(int dwUserID) {

    }

    @Override
    public void clickUserMic(int dwUserID) {

    }

    /**
     * 遍历更新当前用户SurfaceView的信息
     **/
    private void updateOnLineUser(OnLineUserBean userBean) {
        // Copies slot, channel and speak status onto every list entry with the same id; when the
        // bean passed in is itself in the list, this writes its own values back.
        for (OnLineUserBean user : onLineUsers) {
            if (user.getUserId() == userBean.getUserId()) {
                user.setUserCurSVIndex(userBean.getUserCurSVIndex());
                user.setBindSVIndex(userBean.getBindSVIndex());
                user.setUserSpeakStatus(userBean.getUserSpeakStatus());
            }
        }
    }

    /**
     * 处理用户下线，释放其视频显示并从在线列表移除
     **/
    private void offLineUser(int dwUserId) {
        // Only the first bean with the id is handled, and a user without a slot (99) is simply
        // removed. If the lecturer leaves, slot 0 is freed, every other speaking user and the
        // local user lose the mic, and the local buttons go back to apply. If a shown listener
        // leaves, lastShowSVIndex moves back to the freed slot and a partial refresh shifts later
        // listeners down.
        OnLineUserBean offUserBean = null;
        for (OnLineUserBean user : onLineUsers) {
            if (user.getUserId() == dwUserId) {
                offUserBean = user;
                break;
            }
        }
        if (offUserBean != null) {
            if (offUserBean.getUserCurSVIndex() == 99) {
                onLineUsers.remove(offUserBean);
            } else {
                if (offUserBean.isLecturer()) {
                    isInLecturer = false;
                    releaseSurfaceView(offUserBean);
                    onLineUsers.remove(offUserBean);
                    closeOnLineUsersMicStatus();
                    notifyUserSpeakStatus(mCusUserId, "LOSE_MIC");
                    notifyUserSpeakBtn("LOSE_MIC");
                } else {
                    // Example: listeners hold slots 2, 3 and 4, and the one in slot 3 leaves. The
                    // index becomes 3; if the slot-4 listener comes before any waiting one in the
                    // list, it is moved into slot 3 and the counter goes to 4, and the first
                    // waiting listener then takes slot 4.
                    lastShowSVIndex = offUserBean.getUserCurSVIndex();
                    releaseSurfaceView(offUserBean);
                    onLineUsers.remove(offUserBean);
                    refreshSurfaceView(false);
                }
            }
        }
    }

    /**
     * 关闭所有在线用户的麦克风状态
     **/
    private void closeOnLineUsersMicStatus() {
        // Skips the local user, whose mic the caller resets separately.
        for (OnLineUserBean u : onLineUsers) {
            if (u.getUserSpeakStatus() == 1 && u.getUserId() != mCusUserId) {
                anyChatSDK.UserSpeakControl(u.getUserId(), 0);
                notifyUserSpeakStatus(u.getUserId(), "LOSE_MIC");
            }
        }
    }

    /**
     * 轮播观众视频，或在有显示观众下线后动态移位
     **/
    private void refreshSurfaceView(boolean isReplace) {
        // Full rotation: every listener holding a slot is released, marked 99 and moved to the end
        // of the list, and the slots are refilled from 2 in list order, so users who were waiting
        // come first. Example: with A, B, C and D shown and E and F waiting, the order becomes E,
        // F, A, B, C, D, giving E slot 2, F slot 3, A slot 4 and B slot 5 while C and D wait.
        if (isReplace) {
            ArrayList<OnLineUserBean> activeUserList = new ArrayList<>();
            for (OnLineUserBean u : onLineUsers) {
                Log.d(TAG, "轮播前用户：" + u.getUserName());
                if (!u.isLecturer() && u.getUserId() != mCusUserId) {
                    if (u.getBindSVIndex() != 99) {
                        releaseSurfaceView(u);
                        u.setUserCurSVIndex(99);
                        u.setBindSVIndex(99);
                        activeUserList.add(u);
                    }
                }
            }
            Log.d(TAG, "显示视频用户数量：" + activeUserList.size());
            onLineUsers.removeAll(activeUserList);
            lastShowSVIndex = 2;
            onLineUsers.addAll(activeUserList);
            Log.d(TAG, "当前房间内共有：" + onLineUsers.size() + "人");
            for (OnLineUserBean u : onLineUsers) {
                Log.d(TAG, "轮播后用户：" + u.getUserName());
                if (!u.isLecturer() && u.getUserId() != mCusUserId) {
                    if (u.getBindSVIndex() == 99) {
                        showSurfaceView(u);
                    }
                }
                // The walk stops once slot 5 is filled; the lecturer and the local user keep their
                // bindings throughout.
                if (lastShowSVIndex > 5) {
                    break;
                }
            }
        } else {
//          部分刷新，即有显示观众下线后，动态移位
            Log.d(TAG, "部分刷新，即有显示观众下线后，动态移位");
            // Partial shift after a departure: listeners shown above the freed slot are released
            // and rebound at lastShowSVIndex, waiting listeners fill any slot still free,
            // listeners below the freed slot keep their place, and the walk stops when all slots
            // are full.
            for (OnLineUserBean u : onLineUsers) {
                if (!u.isLecturer() && u.getUserId() != mCusUserId) {
                    if (!u.isLecturer() && u.getUserId() != mCusUserId) {
                        if ((u.getBindSVIndex() != 99) && (u.getUserCurSVIndex() > lastShowSVIndex)) {
                            releaseSurfaceView(u);
                            showSurfaceView(u);
                            continue;
                        }
                    }
                    if (!u.isLecturer() && u.getUserId() != mCusUserId) {
                        if ((u.getBindSVIndex() == 99) && (lastShowSVIndex <= 5)) {
                            showSurfaceView(u);
                            continue;
                        }
                    }
//                  显示在空出位置之前的用户不动，所有位置都已占满时才停止
                    if (lastShowSVIndex > 5) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 释放SurfaceView
     **/
    private void releaseSurfaceView(OnLineUserBean user) {
        // Unbinds the channel and resets the slot's name, background and z-order, but leaves the
        // bean's slot and channel fields unchanged; callers that need the bean marked free set 99
        // themselves.
        if (user.getBindSVIndex() != 99) {
            anyChatSDK.mVideoHelper.UnBindVideo(user.getBindSVIndex());
            switch (user.getUserCurSVIndex()) {
                case 0:
                    tv_lecturer_name.setText("");
                    sv_lecturer.setZOrderOnTop(false);
                    sv_lecturer.setBackgroundResource(R.drawable.videoremote_bg);
                    sv_lecturer.setZOrderMediaOverlay(false);
                    break;
                case 1:
                    tv_listener1.setText("");
                    sv_listener1.setZOrderOnTop(false);
                    sv_listener1.setBackgroundResource(R.drawable.listener_default);
                    sv_listener1.setZOrderMediaOverlay(false);
                    break;
                case 2:
                    tv_listener2.setText("");
                    sv_listener2.setZOrderOnTop(false);
                    sv_listener2.setBackgroundResource(R.drawable.listener_default);
                    sv_listener2.setZOrderMediaOverlay(false);
                    break;
                case 3:
                    tv_listener3.setText("");
                    sv_listener3.setZOrderOnTop(false);
                    sv_listener3.setBackgroundResource(R.drawable.listener_default);
                    sv_listener3.setZOrderMediaOverlay(false);
                    break;
                case 4:
                    tv_listener4.setText("");
                    sv_listener4.setZOrderOnTop(false);
                    sv_listener4.setBackgroundResource(R.drawable.listener_default);
                    sv_listener4.setZOrderMediaOverlay(false);
                    break;
                case 5:
                    tv_listener5.setText("");
                    sv_listener5.setZOrderOnTop(false);
                    sv_listener5.setBackgroundResource(R.drawable.listener_default);
                    sv_listener5.setZOrderMediaOverlay(false);
                    break;
                default:
                    break;
            }
        } else {
            Log.d(TAG, "用户：" + user.getUserName() + "当前没有显示视频，直接跳过释放视频显示框过程");
        }
    }

    /**
     * 找到当前房间的老师
     **/
    private int findLecturer() {
        // Scans the whole list and returns the id of the last lecturer found, or -1 when there is
        // none; callers compare against -1.
        int lecturerId = -1;
        for (OnLineUserBean userBean : onLineUsers) {
            if (userBean.isLecturer()) {
                lecturerId = userBean.getUserId();
            }
        }
        return lecturerId;
    }
}
