/*
 * Signs a merchant user in: the typed username and a signature derived from the password are
 * posted with Volley, the JSON reply is copied key by key into the "myuser_info" preferences, and
 * the merchant and store states pick the next screen. When both states allow entry, the code logs
 * into the JMessage chat service under the stored chat name, or first registers a new name made of
 * the username plus a random five-digit number and reports it to the server. After a chat login,
 * the head image is loaded on a background thread, passed through FileHandler to a permission
 * check, written to external storage and uploaded as the chat avatar. onResume refills the form
 * and logs in again when saved flags say so, and a double back press clears those flags and exits.
 */
package zenronex.qidiantong.cn.activity;

import Decoder.BASE64Encoder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.chatting.utils.DialogCreator;
import zenronex.qidiantong.cn.chatting.utils.HandleResponseCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{

    /**
     * Message code that jpush sends to MyHandler after chat registration succeeds; MyHandler then
     * stores the new name and logs in with it.
     */
    private static final int REGISTER = 200;
    private int flag = 0;
    private CheckBox cb_remember;
    private Button btn_login;
    private TextView tv_forget_password,tv_remember_me,tv_register;
    private EditText et_input_name,et_input_password;
    private RequestQueue mQueue;
    private SharedPreferences preference;
    private SharedPreferences.Editor editor;
    private Gson gson;
    /**
     * Static, so it is shared by every instance; the first back press sets it and a timer task
     * clears it 2000 ms later, and a second press while it is still true exits.
     */
    private static Boolean isQuit = false;
    /**
     * Static loading dialog shown by jpush while registering; it is dismissed in the register
     * callback and again when MyHandler handles REGISTER.
     */
    private static Dialog dialog;

    /**
     * Parsed parts of the last successful login reply ("user" and its "merchant", "lecturer" and
     * "store" objects), filled in onResponse before any of them is read.
     */
    JSONObject jsonUser;
    JSONObject jsonMerchant;
    JSONObject jsonLecturer;
    JSONObject jsonStore;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so only
     * this request leads on to saveBitmap.
     */
    private final static int MY_PERMISSIONS_REQUEST = 1;
    /**
     * Head image filled by a loader thread in loginjpush and read by saveBitmap on the main
     * thread; if loading fails it keeps its earlier value, and saveBitmap returns at once while it
     * is null.
     */
    private Bitmap myBitmap;
    /**
     * Written by saveBitmap and read by FileHandler on message 2000, so it is set before that
     * message is ever sent.
     */
    File file;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it
     * binds to the main thread's Looper and lets loader threads hand work back to the UI thread.
     */
    private FileHandler filehandler =new FileHandler();
    private MyHandler myHandler = new MyHandler(LoginActivity.this);
    /**
     * Suffix for a newly registered chat name, picked once in onCreate so jpush, MyHandler and
     * jpush_update all use the same value.
     */
    int rannum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_login_new);
        // One preferences file holds the login reply, the remember-me flags and the chat name;
        // every method here reads or writes it.
        preference = getSharedPreferences("myuser_info",getApplicationContext().MODE_PRIVATE);
        Random random=new Random();
        // nextDouble is in [0, 1), so the product truncates to 0..89999 and the result lies in
        // 10000..99999; for example 0.5 gives 45000 + 10000 = 55000.
        rannum = (int) (random.nextDouble() * 90000.0) + 10000;
        mQueue = ((MyApplication)getApplicationContext()).getRequestQueue();
        gson = ((MyApplication)getApplicationContext()).getGson();
        initView();
    }

    private void initView() {
        et_input_name = findViewById(R.id.et_input_name);
        et_input_password =findViewById(R.id.et_input_passwordss);
        btn_login = findViewById(R.id.btn_login);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        cb_remember = findViewById(R.id.cb_remember);
        tv_register=findViewById(R.id.tv_register);
        // Checked by default here, but onResume then sets the box from the saved "flag" value.
        cb_remember.setChecked(true);
        btn_login.setOnClickListener(this);
        // Clicks on the box reach onClick and fall to the default case; its state is read only
        // when the chat login finishes.
        cb_remember.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(LoginActivity.this);
        // "flag" is "1" only after a chat login that finished with the box checked, which also
        // saved the password. onResume runs after onCreate and on every return to this screen, so
        // a saved "flaglogin" of "1" logs in again each time.
        if(preference.getString("flag", "").equals("1")){
            et_input_name.setText(preference.getString("username", ""));
            et_input_password.setText(preference.getString("password", ""));
            cb_remember.setChecked(true);
            if(preference.getString("flaglogin","").equals("1")){
                login();
            }
        }else{
            cb_remember.setChecked(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(LoginActivity.this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves both navigation branches; only the target class differs.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_login:
                // 登录
                login();
                break;
            case R.id.tv_forget_password:
                // 找回密码
                intent.setClass(this, GetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_register:
                intent.setClass(this,RegiststartActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 登录方法
     */
    private void login() {
        // Volley delivers the reply on the main thread, so the listener below can touch views and
        // start activities directly.
        StringRequest request = new StringRequest(
                Request.Method.POST,
                HttpApi.loginurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("login", "login response received");
                        // Creates the shared editor field that loginjpush and MyHandler use later;
                        // both run only after a reply has arrived here, so the field is set by
                        // then.
                        editor = preference.edit();
                        try {
                            JSONObject jb = new JSONObject(response);
                            // "data" is taken as text and parsed again inside the branch that
                            // needs it.
                            String str  = jb.get("data").toString();
                            Intent intent = new Intent();
                            // Code "0" is a refusal; the server's message is shown and nothing is
                            // stored.
                            if (jb.getString("code").toString().equals("0")) {

                                Toast.makeText(getApplicationContext(), jb.getString("message"), Toast.LENGTH_LONG).show();

                            } else if (jb.getString("code").toString().equals("1")) {

                                // Code "1" is success. A missing key throws JSONException, which
                                // the outer catch swallows, so the keys committed before it stay
                                // saved and no screen opens.
                                JSONObject jsonObject = new JSONObject(str);
                                jsonUser = new JSONObject(jsonObject.getString("user"));
                                jsonMerchant = new JSONObject(jsonUser.getString("merchant"));
                                jsonLecturer = new JSONObject(jsonUser.getString("lecturer"));
                                jsonStore = new JSONObject(jsonUser.getString("store"));
                                // Each putString is committed at once, so values land one by one
                                // rather than as a single batch.
                                editor.putString("storeIds",jsonObject.getString("storeId").toString()).commit();
                                editor.putString("tong",jsonMerchant.getString("tong").toString()).commit();
                                editor.putString("userjson",jsonUser.toString()).commit();
                                //用户id
                                editor.putString("userId",jsonUser.getString("id").toString()).commit();
                                editor.putString("balance",jsonUser.getString("balance").toString()).commit();
                                editor.putString("nickname",jsonUser.getString("nickname").toString()).commit();
                                editor.putString("headimage",jsonUser.getString("headImage").toString()).commit();
                                // "storename" is written again further down from the top-level
                                // "storeName", and that later value is the one kept.
                                editor.putString("storename",jsonStore.getString("name")).commit();
                                editor.putString("storeId",jsonStore.get("id").toString()).commit();
                                // Expiration comes from the merchant when the top-level storeId is
                                // the empty string, and from the store otherwise.
                                if (jsonObject.getString("storeId").equals("")) {
                                    editor.putString("expiration", jsonMerchant.getString("expiration")).commit();
                                } else {
                                    editor.putString("expiration", jsonStore.getString("expiration")).commit();
                                }
                                editor.putString("licenseimg", jsonStore.get("licenseImg").toString()).commit();
                                editor.putString("orgcodeimg", jsonStore.get("orgCodeImg").toString()).commit();
                                editor.putString("role", jsonUser.getString("role")).commit();
                                editor.putString("tel", jsonMerchant.getString("tel")).commit();
                                // "merchantid" holds the user's id, while "merchantids" holds the
                                // merchant's id.
                                editor.putString("merchantid", jsonUser.getString("id").toString()).commit();
                                editor.putString("merchantids", jsonMerchant.getString("id").toString()).commit();
                                editor.putString("merchantarea", jsonMerchant.getJSONObject("area").getString("id")).commit();
                                editor.putString("merchanthangye", jsonMerchant.getJSONObject("industry").getString("id")).commit();
                                // The lecturer id is kept only when "openLecturer" reads exactly
                                // "true"; otherwise an empty string is stored.
                                if (jsonUser.getString("openLecturer").equals("true")) {
                                    editor.putString("lecturer", jsonLecturer.getString("id").toString()).commit();
                                } else {
                                    editor.putString("lecturer", "").commit();
                                }
                                editor.putString("accesstoken", jsonObject.get("accessToken").toString()).commit();
                                editor.putString("accounttype", jsonMerchant.get("type").toString()).commit();
                                editor.putString("businesssid", jsonObject.get("businessId").toString()).commit();
                                editor.putString("tokenId", jsonObject.get("token").toString()).commit();
                                editor.putString("adminid", jsonObject.get("adminId").toString()).commit();
                                editor.putString("storename", jsonObject.get("storeName").toString()).commit();
                                editor.putString("storenames", jsonStore.get("name").toString()).commit();
                                // The username is always saved; the password is saved or cleared
                                // only later, in loginjpush, according to the remember box.
                                editor.putString("username", et_input_name.getText().toString()).commit();
                                editor.putString("jpushname", jsonUser.getString("jpushUsername")).commit();
                                editor.putString("certification", jsonUser.getString("certification")).commit();
                                // Merchant state NEW opens StoreRenZhengStartsActivity and SUBMIT
                                // opens ShopRenZhengSubmitActivity; AUDIT passes the decision to
                                // the store state, and any other merchant state opens nothing.
                                try {
                                    if (jsonMerchant.getString("state").equals("NEW")) {
                                        intent.setClass(LoginActivity.this, StoreRenZhengStartsActivity.class);
                                        startActivity(intent);
                                    } else if (jsonMerchant.getString("state").equals("SUBMIT")) {
                                        intent.setClass(LoginActivity.this, ShopRenZhengSubmitActivity.class);
                                        startActivity(intent);
                                    } else if (jsonMerchant.getString("state").equals("AUDIT")) {
                                        // Under merchant AUDIT, store NEW opens
                                        // ShopRenZhengStartActivity with extra "flag" set to "0",
                                        // and store SUBMIT opens the submit screen.
                                        if (jsonStore.getString("state").equals("NEW")) {
                                            intent.putExtra("flag", "0");
                                            intent.setClass(LoginActivity.this, ShopRenZhengStartActivity.class);
                                            startActivity(intent);

                                        } else if (jsonStore.getString("state").equals("SUBMIT")) {
                                            intent.setClass(LoginActivity.this, ShopRenZhengSubmitActivity.class);
                                            startActivity(intent);
                                        } else if (jsonStore.getString("state").equals("AUDIT")) {
                                            // A non-empty chat name from the server that does not
                                            // begin with "2017" is used to log in as it is;
                                            // otherwise jpush registers a fresh name first.
                                            if(!preference.getString("jpushname", "").equals("")&& !preference.getString("jpushname", "").substring(0,4).equals("2017")){
                                                loginjpush();
                                            }else{
                                                jpush();
                                            }
                                        } else if (jsonStore.getString("state").equals("")) {
                                            if(!preference.getString("jpushname", "").equals("")&& !preference.getString("jpushname", "").substring(0,4).equals("2017")){
                                                loginjpush();
                                            }else{
                                                jpush();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if(jb.getString("code").equals("2")){
                                JSONObject jsonObject =  new JSONObject(str);
                                JSONObject jsonUsers  = new JSONObject(jsonObject.getString("user"));
                                intent.putExtra("token",jsonObject.get("accessToken").toString());
                                intent.putExtra("account",et_input_name.getText().toString());
                                intent.putExtra("password",et_input_password.getText().toString());
                                intent.putExtra("nickname",jsonUsers.get("nickname").toString());
                                intent.putExtra("merchantUserId",jsonUsers.getString("id"));
                                intent.setClass(LoginActivity.this,RegistmiddleActivity.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Every Volley error, not only a timeout, shows this same timeout text.
                        Toast.makeText(LoginActivity.this,"网络请求超时",Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("username", et_input_name.getText().toString());
                // The timestamp is taken once in milliseconds so the same value goes into both the
                // field and the signature.
                String timestamp = String.valueOf(new Date().getTime());
                map.put("timestamp", timestamp);
                map.put("signature",sha1(et_input_name.getText().toString()+timestamp+md5(base64(et_input_password.getText().toString()))));
                return map;
            }
        };
        // jpush_update uses the same tag, so a single cancelAll on the queue by that tag would
        // drop both kinds of request.
        request.setTag("volleypost");
        mQueue.add(request);
    }
    /**
     * Saves the image only when camera, read-storage and write-storage permissions are all
     * granted; otherwise it asks for all three, and saving resumes in onRequestPermissionsResult.
     */
    private void boolOpenCarmer(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            saveBitmap();
        }else{
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST : {
                // Only grantResults[0], the camera permission in the order requested, is checked;
                // an empty array from a cancelled request saves nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    saveBitmap();
                }
                return;
            }
        }
    }
    /****
     *
     * Md5加密方法
     *
     *
     */
    public static String md5(String input) {
        // Returns 32 uppercase hex characters, or null if anything throws, because the catch is
        // empty and s stays unset.
        String s = null;
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            // getBytes() without a charset uses the platform default encoding.
            byte[] btInput = input.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char[] c = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Promotion to int sign-extends the byte, and the mask after the shift keeps only
                // the high nibble; the byte -1 gives 'F','F', and 0x3C gives '3','C'.
                c[k++] = hexDigits[byte0 >>> 4 & 0xf];
                c[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(c);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     *
     * Base64编码方法
     *
     *
     */
    public static String base64(String str){
        // Encodes the UTF-8 bytes; it returns null only if UTF-8 is unavailable, and md5 then gets
        // a null input.
        byte[] b = null;
        String s = null;
        try {
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            s = new BASE64Encoder().encode(b);
        }
        return s;
    }
    /**
     *
     * sha1加密方法
     *
     *
     */
    public static String sha1(String decript) {
        // Returns 40 lowercase hex characters, or "" when SHA-1 is unavailable.
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // 字节数组转换为 十六进制 数
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the byte -1 into "ff" rather than "ffffffff", and a
                // value below 16 such as 0x0A gives "a", which the check below pads to "0a".
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Writes the head image as PNG to "headimage" in the external storage root, replacing any old
     * file, then sends 2000 so FileHandler uploads it. If the write throws, no message is sent and
     * no upload happens.
     */
    public void saveBitmap() {
        Log.e(EventBus.TAG, "保存图片");
        if (myBitmap == null) {
            return;
        }
        File sd = Environment.getExternalStorageDirectory();
        String path = sd.getPath()+"/headimage";
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {

            FileOutputStream out = new FileOutputStream(file);
            myBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i(EventBus.TAG, "已经保存");
            Message msg = new Message();
            msg.what = 2000;
            filehandler.sendMessage(msg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * One Timer per activity; its tasks run on the timer's own thread and only reset isQuit.
     */
    Timer timer = new Timer();
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The second press within 2000 ms clears the store and user ids, empties "flaglogin" and
        // sets "flag" to "0", so the next start neither refills the form nor logs in. It then
        // closes the application's activities and ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isQuit) {
                isQuit = true;
                Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        isQuit = false;
                    }
                };
                timer.schedule(task, 2000);
            } else {
                preference.edit().putString("storeIds","").commit();
                preference.edit().putString("userId","").commit();
                preference.edit().putString("flaglogin","").commit();
                preference.edit().putString("flag","0").commit();
                MyApplication.getInstance().exit();
                System.exit(0);

            }
        }
        return false;
    }
    /**
     * Logs into chat with the stored "jpushname". Success and failure both open MainActivity and
     * apply the remember box, and "jpushflag" records which case happened; only on success is the
     * nickname pushed and the avatar refreshed.
     */
    public void loginjpush(){
        final Dialog loadingDialog = DialogCreator.createLoadingDialog(this,getString(R.string.jmui_logging));
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        JMessageClient.login(preference.getString("jpushname",""), "<jmessage_password>", new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                if (status == 0) {
                    loadingDialog.dismiss();
                    // The editor field was created when the login reply arrived, which always
                    // happens before this method is reached.
                    editor.putString("jpushflag","true").commit();
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    // A checked box saves the password and sets "flag" and "flaglogin" to "1",
                    // which makes onResume refill the form and log in next time; an unchecked box
                    // clears the password and sets both to "0".
                    if (cb_remember.isChecked()) {
                        editor.putString("password", et_input_password.getText().toString());
                        editor.putString("flag", String.valueOf(1));
                        editor.putString("flaglogin","1");
                        editor.commit();
                    } else if (!cb_remember.isChecked()) {
                        editor.putString("password", "");
                        editor.putString("flag", String.valueOf(0));
                        editor.putString("flaglogin","0");
                        editor.commit();
                    }
                    // The nickname comes from the value saved from the login reply; the update's
                    // result is ignored.
                    UserInfo userInfo = JMessageClient.getMyInfo();
                    userInfo.setNickname(preference.getString("nickname",""));
                    JMessageClient.updateMyInfo(UserInfo.Field.nickname, userInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                        }
                    });
                    // A head image path without "http" is treated as relative and prefixed with
                    // HttpApi.urls, so "/img/a.png" loads from that base plus "/img/a.png";
                    // otherwise the stored value is loaded as a full URL.
                    if(!preference.getString("headimage","").contains("http")) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Glide's get() blocks until the 500x500 centre-cropped bitmap
                                    // is ready, which is why this runs on its own thread.
                                    myBitmap = Glide.with(LoginActivity.this)
                                            .load(HttpApi.urls + preference.getString("headimage",""))
                                            .asBitmap()
                                            .centerCrop()
                                            .into(500, 500)
                                            .get();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                                // Message 1000 is sent even when loading threw, carrying whatever
                                // myBitmap holds; saveBitmap returns early when that is null.
                                Message msg = new Message();
                                msg.obj = myBitmap;
                                msg.what = 1000;
                                filehandler.sendMessage(msg);
                            }
                        }.start();
                    }else{
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    myBitmap = Glide.with(LoginActivity.this)
                                            .load(preference.getString("headimage",""))
                                            .asBitmap()
                                            .centerCrop()
                                            .into(500,500)
                                            .get();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                                Message msg=new Message();
                                msg.obj=myBitmap;
                                msg.what = 1000;
                                filehandler.sendMessage(msg);
                            }
                        }.start();
                    }
                } else {
                    loadingDialog.dismiss();
                    Log.i("staus",String.valueOf(status));
                    Toast.makeText(LoginActivity.this,"极光服务器登录失败，在线咨询功能不可用",Toast.LENGTH_SHORT).show();
                    // On a failed chat login the app still continues to MainActivity, and
                    // "jpushflag" set to "false" records that chat is off.
                    editor.putString("jpushflag","false").commit();
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    if (cb_remember.isChecked()) {
                        editor.putString("password", et_input_password.getText().toString());
                        editor.putString("flag", String.valueOf(1));
                        editor.putString("flaglogin","1");
                        editor.commit();
                    } else if (!cb_remember.isChecked()) {
                        editor.putString("password", "");
                        editor.putString("flag", String.valueOf(0));
                        editor.putString("flaglogin","0");
                        editor.commit();
                    }
                }
            }
        });
    }
    /**
     * Registers the chat name username plus rannum, so "alice" with 55000 becomes "alice55000".
     * The dialog cannot be cancelled while waiting; success goes through MyHandler, and failure is
     * passed to HandleResponseCode.
     */
    public void jpush(){
        dialog = DialogCreator.createLoadingDialog(this, getString(R.string.jmui_registering));
        dialog.setCancelable(false);
        dialog.show();
        Log.i("rannum", String.valueOf(rannum));
        JMessageClient.register(et_input_name.getText().toString()+String.valueOf(rannum), "<jmessage_password>", new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                dialog.dismiss();
                if (status == 0) {
                    // Handled on the main thread because MyHandler was created with the activity.
                    myHandler.sendEmptyMessage(REGISTER);
                } else {
                    HandleResponseCode.onHandle(LoginActivity.this, status, false);
                }
            }
        });
    }
    /**
     * Reports the newly registered chat name to the server together with the access token saved
     * from the login reply.
     */
    public void jpush_update(){
        StringRequest request = new StringRequest(
                Request.Method.POST,
                HttpApi.jpush_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("yanzhengma","post请求成功"+response);
                        try {
                            JSONObject jb = new JSONObject(response);
                            if (jb.getString("code").toString().equals("0")) {
                                // A code "0" reply whose message says the access token expired
                                // opens a fresh LoginActivity; any other code "0" message is shown
                                // as a toast, and code "1" does nothing.
                                if(jb.getString("message").toString().equals("accessToken已过期")){
                                    Intent intent = new Intent(LoginActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(LoginActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jb.getString("code").toString().equals("1")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(LoginActivity.this,volleyError.toString(),Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                // Sends the parameters as a URL-encoded form body.
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("accessToken", preference.getString("accesstoken",""));
                // Must match the name registered in jpush and stored by MyHandler, which holds
                // because rannum is fixed for the activity's lifetime.
                map.put("jpushUser",et_input_name.getText().toString()+String.valueOf(rannum));
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }
    /**
     * Holds the activity weakly and skips work once it is gone; on REGISTER it finishes the step
     * between chat registration and chat login.
     */
    private   class MyHandler extends Handler {
        private WeakReference<LoginActivity> mActivity;

        public MyHandler(LoginActivity activity) {
            mActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity demoActivity = mActivity.get();
            if (demoActivity != null) {
                switch (msg.what) {
                    case REGISTER:
                        dialog.dismiss();
                        // The new name is committed before loginjpush runs because loginjpush
                        // reads "jpushname" from the preferences, not from the field.
                        editor.putString("jpushname",et_input_name.getText().toString()+String.valueOf(rannum)).commit();
                        demoActivity.loginjpush();
                        jpush_update();
                        break;
                }
            }
        }
    }
    /**
     * Runs on the main thread: 1000 leads to the permission check and saving, and 2000 uploads the
     * saved file as the chat avatar.
     */
    class FileHandler extends Handler {
        public FileHandler() {
        }
        public FileHandler(Looper L) {
            super(L);
        }
        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage......");
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Both branches call the same method, so the result does not depend on the SDK
                    // level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolOpenCarmer();
                    }else{
                        boolOpenCarmer();
                    }
                    break;
                case 2000:
                    // file was set by saveBitmap just before message 2000 was sent; an empty file
                    // is skipped and the upload result is ignored.
                    if(file.length()>0) {
                        JMessageClient.updateUserAvatar(file, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                            }
                        });
                    }
                    break;
            }
        }
    }

}
