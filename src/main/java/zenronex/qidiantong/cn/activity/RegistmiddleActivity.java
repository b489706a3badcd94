/*
 * Second registration step for a merchant: the user picks or types a brand and a store, an
 * address, a store type and an industry, then submits these to the server. onCreate starts two
 * Volley requests (brands and industries) that fill arrays in the background, and reads the
 * province list from a raw JSON resource. Each picker dialog writes its choice into shared fields
 * such as shop, store, merchantTpye, storeType, hangye_id and xianid, and register_user_data_next
 * sends those fields as form parameters. A successful response is saved to the "myuser_info"
 * preferences and routes the user by merchant and store state. When both states allow it, the flow
 * ends with a JMessage registration and/or login before MainActivity opens.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.AccountTypeAdapter;
import zenronex.qidiantong.cn.adapter.HangyeAdapter;
import zenronex.qidiantong.cn.adapter.LocationAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.AccountTypeBean;
import zenronex.qidiantong.cn.bean.HangyeBean;
import zenronex.qidiantong.cn.chatting.utils.DialogCreator;
import zenronex.qidiantong.cn.chatting.utils.HandleResponseCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that collects the brand, store, address, type and industry choices, then submits them;
 * it is its own click listener for the five pickers and the submit button.
 */
public class RegistmiddleActivity extends Activity implements View.OnClickListener {

    private TextView tv_store_name;
    private EditText tv_street_address;
    private RadioButton fei_liansuo,liansuo_zhiying,liansuo_jiameng;
    private EditText et_store_name;
    private TextView tv_shop_address;
    private TextView tv_shop_name,tv_shop_type;
    private CheckBox cb_xieyi;
    private TextView tv_prduct_type;
    private Button btn_nexts;
    private String token;
    private PopupWindow popupWindow;
    private RequestQueue mQueue;
    private SharedPreferences.Editor editor;
    /**
     * Server-side user id from the previous step's Intent, sent unchanged as the merchantUserId
     * form parameter.
     */
    private String merchantUserId = "";
    private String nickname;
    private String account;
    private String password;
    private String account_id = "";
    private AlertDialog accountDialog;
    private LocationAdapter adapter;
    private LocationAdapter shiadapter;
    private LocationAdapter xianadapter;
    private ListView lv_province;
    private ListView lv_shi;
    private ListView lv_xian;
    /**
     * Provinces: entries from the area resource whose c_parent_id is the string "null", loaded
     * once in initData.
     */
    private JSONArray provincejson = new JSONArray();
    /**
     * Cities of the last tapped province; replaced on every province tap.
     */
    private JSONArray shijson = new JSONArray();
    /**
     * Districts of the last tapped city; replaced on every city tap and read by the third list's
     * click handler.
     */
    private JSONArray xianjson = new JSONArray();
    /**
     * Industry list; starts empty and is filled in place when the industry request answers.
     */
    private JSONArray hangyejson = new JSONArray();
    /**
     * Brand list; starts empty and is filled asynchronously, so a length of 0 means the data is
     * not loaded yet or the request failed.
     */
    private JSONArray shopjson = new JSONArray();
    /**
     * Stores of the chosen brand, taken from that brand's "stores" array; empty until a brand is
     * picked from the list.
     */
    private JSONArray storejson = new JSONArray();
    private String provinceid = "";
    private String shiid = "";
    /**
     * District id sent as areaId; an empty value blocks submission, and choosing a new brand,
     * store or higher address level clears it.
     */
    private String xianid = "";
    private View locationDialogView;
    /**
     * Industry id sent as industryId; set either by the industry picker or from the chosen brand's
     * industry.
     */
    private String hangye_id = "";
    /**
     * Province, city and district names; the location dialog's confirm button joins them into the
     * address label.
     */
    private String location = "";
    private String shi = "";
    private String xian = "";
    private AlertDialog locationDialog;
    private AlertDialog hangyeDialog;
    private SharedPreferences preferences;
    private AlertDialog inputDialog;
    /**
     * "OLD" when the brand was picked from the list, "NEW" when typed in; it decides whether
     * merchantName carries shop_id or the typed name.
     */
    private String shop ="";
    /**
     * "OLD" when the store was picked from the brand's list, "NEW" when typed in; "OLD" makes
     * storeName carry store_id.
     */
    private String store = "";
    private String store_id = "";
    private String shop_id = "";
    /**
     * storeType and merchantTpye are set as a pair, either from the account-type picker or from
     * the picked brand and store; submission needs both to be non-empty.
     */
    private String storeType="";
    private String merchantTpye = "";
    /**
     * Account-type options shown by accountdialog; onClick replaces the list before the brand or
     * store dialog opens, and the selection handlers refill it to match the brand type.
     */
    private List<AccountTypeBean> account_type_list = new ArrayList<AccountTypeBean>();
    private List<HangyeBean> hangyelist = new ArrayList<HangyeBean>();
    /**
     * what code sent to MyHandler after a successful JMessage registration.
     */
    private static final int REGISTER = 200;
    /**
     * Handler with a weak reference to this activity, so queued messages do not keep a finished
     * activity alive.
     */
    private final MyHandler myHandler = new MyHandler(this);
    /**
     * Five-digit suffix added to the username to form the JMessage account name; it is picked once
     * per activity instance.
     */
    private int rannum;
    /**
     * Loading dialog of jpush(); it is static so that MyHandler can dismiss it after registration
     * succeeds.
     */
    private static Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, otherwise
        // requestWindowFeature throws.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers this activity with the application so that MyApplication.exit() can close it
        // with the others.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_registmiddle);
        // Credentials and token from the previous step; account is sent as phone, and token is
        // used as accessToken for the two list requests.
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        nickname = getIntent().getStringExtra("nickname");
        token = getIntent().getStringExtra("token");
        merchantUserId = getIntent().getStringExtra("merchantUserId");
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", Activity.MODE_PRIVATE);
        // Returns an empty array right away; the Volley callback fills this same instance later,
        // which is why the brand picker checks its length.
        shopjson = require_shop_data();
        Random random = new Random();
        // nextDouble() is in [0,1), times 90000 gives [0,90000), and the cast truncates, so rannum
        // falls in 10000..99999; for example 0.5 gives 45000 + 10000 = 55000.
        rannum = (int) (random.nextDouble() * (99999 - 10000 + 1)) + 10000;
        // Views must be bound before any dialog or submit handler reads them.
        initView();
        initData();

    }


    /**
     * Loads the top level of the address tree and starts the industry request, which fills
     * hangyejson asynchronously.
     */
    private void initData() {

        provincejson = getareas("null");
        hangyejson = require_industrydata();

    }

    /**
     * Binds the form views; only the five picker labels and the submit button get this activity as
     * click listener, while the street and typed store name fields are plain input.
     */
    private void initView() {
        tv_street_address = (EditText) findViewById(R.id.tv_street_address);//所在街道输入框
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);//品牌名称
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);//门店地址
        tv_shop_type = (TextView) findViewById(R.id.tv_shop_type);
        tv_prduct_type = (TextView) findViewById(R.id.tv_prduct_type);
        cb_xieyi = (CheckBox) findViewById(R.id.cb_xieyi);
        btn_nexts = (Button) findViewById(R.id.btn_nexts);
        et_store_name = (EditText)findViewById(R.id.et_store_name);
        btn_nexts.setOnClickListener(this);
        tv_store_name.setOnClickListener(this);
        tv_shop_name.setOnClickListener(this);
        tv_prduct_type.setOnClickListener(this);
        tv_shop_address.setOnClickListener(this);
        tv_shop_type.setOnClickListener(this);
    }

    /**
     * Sends each picker label to its dialog and checks the form on submit; the checks run in order
     * and only the first missing field is reported.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_name:
                // Opening the brand list before the brand request has filled shopjson would show
                // an empty dialog, so a loading toast is shown instead.
                if (shopjson.length() == 0)
                {
                    Toast.makeText(this,"商家信息正在加载中，请稍候",Toast.LENGTH_SHORT).show();
                }else
                {
                    // A new options list is made before the brand choice refills it, so options
                    // from an earlier choice do not pile up.
                    account_type_list = new ArrayList<AccountTypeBean>();
                    shop_name_dialog();
                }
                break;
            case R.id.tv_store_name:
                // The store list comes from the chosen brand, so a brand name must be present
                // first.
                if (tv_shop_name.getText().toString().equals(""))
                {
                    Toast.makeText(this,"请先选择品牌",Toast.LENGTH_SHORT).show();
                }else
                {
                    account_type_list = new ArrayList<AccountTypeBean>();
                    store_name_dialog();
                }
                break;
            case R.id.tv_shop_address:
                locationdialog();
                break;
            case R.id.tv_shop_type:
                accountdialog();
                break;
            case R.id.tv_prduct_type:
                hangyedialog();
                break;
            case R.id.btn_nexts:
                // xianid is set only by tapping a district or picking an existing store, so a
                // province or city alone does not pass this check.
                if (xianid.equals(""))
                {
                    Toast.makeText(this,"请选择店铺地址",Toast.LENGTH_SHORT).show();
                }else if (storeType.equals("") || merchantTpye.equals(""))
                {
                    Toast.makeText(this,"请选择店铺类型",Toast.LENGTH_SHORT).show();
                }else if (tv_prduct_type.getText().toString().equals(""))
                {
                    Toast.makeText(this,"请选择经营类目",Toast.LENGTH_SHORT).show();
                }
                else if (tv_street_address.getText().toString().equals(""))
                {
                    Toast.makeText(this,"请输入所在街道",Toast.LENGTH_SHORT).show();
                }else if (tv_shop_name.getText().toString().equals(""))
                {
                    Toast.makeText(this,"请输入品牌名称",Toast.LENGTH_SHORT).show();
                }else if ((tv_store_name.getText().toString().equals("") && et_store_name.getText().toString().equals("")))
                {
                    Toast.makeText(this,"请输入门店名称",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    register_user_data_next();
                }
                break;
        }
    }

    /**
     * Posts the collected form to the second registration endpoint; on code "1" it stores the
     * returned user, merchant and store data in preferences and chooses the next screen from their
     * state fields.
     */
    private void register_user_data_next() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.regisst_url_two, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the response length is logged here, not its body.
                Log.i("register", "response length " + response.length());
                // A single editor is used for all writes; each commit() writes synchronously and
                // includes every earlier put on this editor.
                SharedPreferences.Editor editor = preferences.edit();
                JSONObject jb = null;
                try {
                    jb = new JSONObject(response);
                    // "data" is read before the code check, so a reply without it throws
                    // JSONException, which is caught below, and nothing happens on screen.
                    String str = jb.get("data").toString();
                    Intent intent = new Intent();
                    if (jb.getString("code").toString().equals("0")) {
                        Toast.makeText(getApplicationContext(), jb.getString("message"), Toast.LENGTH_LONG).show();
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(str);
                        // user, merchant, lecturer and store are nested JSON held as strings, so
                        // each is parsed again from its string form.
                        JSONObject jsonUser = new JSONObject(jsonObject.getString("user"));
                        JSONObject jsonMerchant = new JSONObject(jsonUser.getString("merchant"));
                        JSONObject jsonLecturer = new JSONObject(jsonUser.getString("lecturer"));
                        JSONObject jsonStore = new JSONObject(jsonUser.getString("store"));

                        editor.putString("tong", jsonMerchant.getString("tong").toString()).commit();
                        editor.putString("userjson", jsonUser.toString()).commit();
                        editor.putString("userId", jsonUser.getString("id").toString()).commit();
                        editor.putString("balance", jsonUser.getString("balance").toString()).commit();
                        editor.putString("nickname", jsonUser.getString("nickname").toString()).commit();
                        editor.putString("headimage", jsonUser.getString("headImage").toString()).commit();
                        // "storename" is written again below from the top-level storeName, and
                        // that later value is the one that remains.
                        editor.putString("storename", jsonStore.getString("name")).commit();
                        editor.putString("expiration", jsonStore.getString("expiration")).commit();
                        editor.putString("storeId", jsonStore.get("id").toString()).commit();
                        editor.putString("licenseimg", jsonStore.get("licenseImg").toString()).commit();
                        editor.putString("orgcodeimg", jsonStore.get("orgCodeImg").toString()).commit();
                        editor.putString("role", jsonUser.getString("role")).commit();
                        editor.putString("tel", jsonMerchant.getString("tel")).commit();
                        editor.putString("merchantid", jsonUser.getString("id").toString()).commit();
                        editor.putString("merchantids", jsonMerchant.getString("id").toString()).commit();

                        editor.putString("merchantarea", jsonMerchant.getJSONObject("area").getString("id")).commit();
                        editor.putString("merchanthangye", jsonMerchant.getJSONObject("industry").getString("id")).commit();
                        // The lecturer id is stored only when openLecturer is the string "true";
                        // otherwise an empty string is stored, so the key always exists after this
                        // branch.
                        if (jsonUser.getString("openLecturer").equals("true")) {
                            editor.putString("lecturer", jsonLecturer.getString("id").toString()).commit();
                        } else {
                            editor.putString("lecturer", "").commit();
                        }
                        editor.putString("accesstoken", jsonObject.get("accessToken").toString()).commit();
                        editor.putString("accounttype", jsonMerchant.get("type").toString()).commit();
                        editor.putString("businesssid", jsonObject.get("businessId").toString()).commit();
                        editor.putString("tokenId", jsonObject.get("token").toString()).commit();
                        editor.putString("storeIds", jsonObject.getString("storeId").toString()).commit();
                        editor.putString("adminid", jsonObject.get("adminId").toString()).commit();
                        editor.putString("imagetouxiang", jsonObject.get("headImage").toString()).commit();
                        editor.putString("storename", jsonObject.get("storeName").toString()).commit();
                        editor.putString("storenames", jsonStore.get("name").toString()).commit();
                        editor.putString("username",jsonUser.getString("username")).commit();
                        editor.putString("jpushname",jsonUser.getString("jpushUsername")).commit();

                        // A merchant in NEW state goes to the merchant verification start screen,
                        // and SUBMIT goes to the submitted screen; the store state is checked only
                        // once the merchant is AUDIT.
                        if (jsonMerchant.getString("state").equals("NEW")) {
                            intent.setClass(RegistmiddleActivity.this, ShopRenZhengStartActivity.class);
                            startActivity(intent);
                        } else if (jsonMerchant.getString("state").equals("SUBMIT")) {
                            intent.setClass(RegistmiddleActivity.this, ShopRenZhengSubmitActivity.class);
                            startActivity(intent);
                        } else if (jsonMerchant.getString("state").equals("AUDIT")) {
                            if (jsonStore.getString("state").equals("NEW")) {
                                intent.setClass(RegistmiddleActivity.this, StoreRenZhengStartsActivity.class);
                                startActivity(intent);
                            } else if (jsonStore.getString("state").equals("SUBMIT")) {
                                intent.setClass(RegistmiddleActivity.this, ShopRenZhengSubmitActivity.class);
                                startActivity(intent);
                            } else if (jsonStore.getString("state").equals("AUDIT")) {
                                // An existing chat account name is used for login when it is
                                // non-empty and does not begin with the "2017" prefix; in any
                                // other case a new JMessage account is registered through jpush().
                                if (!preferences.getString("jpushname","").equals("") && !preferences.getString("jpushname","").startsWith("2017"))
                                {
                                    loginjpush();
                                }else
                                {
                                    jpush();
                                }
                            } else if (jsonStore.getString("state").equals("")) {
                                if (!preferences.getString("jpushname","").equals("") && !preferences.getString("jpushname","").startsWith("2017"))
                                {
                                    loginjpush();
                                }else
                                {
                                    jpush();
                                }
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
                // Network or server errors are shown as the raw VolleyError text.
                Toast.makeText(RegistmiddleActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            // Volley calls getParams when it builds the request body, so these values are read at
            // send time, not at the moment the request is queued.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // storeName carries the picked store's id when store is "OLD"; otherwise it
                // carries a name, taken from et_store_name for a typed brand ("NEW") and from
                // tv_store_name for the rest.
                map.put("storeName",store.equals("OLD")?store_id:(shop.equals("NEW")?et_store_name:tv_store_name).getText().toString());
                // merchantName is the brand id for a listed brand and the typed brand name
                // otherwise, so the server must read it by the merchantState value.
                map.put("merchantName",shop.equals("OLD")?shop_id:tv_shop_name.getText().toString());
                map.put("address",tv_street_address.getText().toString());
                map.put("merchantUserId",merchantUserId);
                map.put("nickname",nickname);
                map.put("phone",account);
                map.put("password",password);
                map.put("storeType",storeType);
                map.put("merchantTpye",merchantTpye);
                map.put("industryId",hangye_id);
                map.put("merchantState",shop);
                map.put("storeState",store);
                map.put("areaId",xianid);
                return map;

            }
        };
        // Every request in this class uses the tag "volleypost", so a single cancelAll on that tag
        // would stop all of them.
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);


    }
    /**
     * Bottom dialog listing the loaded brands; picking one marks the brand as existing, takes its
     * industry, loads its stores and sets the allowed account types, while "no choice" opens a
     * text input for a new brand.
     */
    void shop_name_dialog() {
        final View hangyeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pinpai, null);
        ListView lv_hangye = (ListView) hangyeDialogView.findViewById(R.id.lv_haneye);
        Button btn_dialog_cancel = (Button) hangyeDialogView.findViewById(R.id.btn_dialog_cancel);
        TextView tv_no_choice = (TextView) hangyeDialogView.findViewById(R.id.tv_no_choice);
        HangyeAdapter adapter = new HangyeAdapter(this, shopjson);
        lv_hangye.setAdapter(adapter);
        lv_hangye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jb = null;
                try {
                    jb = shopjson.getJSONObject(position);
                    tv_shop_name.setText(jb.get("name").toString());
                    merchantTpye = jb.getString("type");
                    shop_id = jb.getString("id");
                    // storejson is replaced only here, so the store picker always lists the stores
                    // of the last brand picked from the list.
                    storejson = jb.getJSONArray("stores");
                    // Every store-level choice is cleared, because a store picked under an earlier
                    // brand no longer applies.
                    store_id = "";
                    storeType = "";
                    tv_shop_address.setText("");
                    tv_street_address.setText("");
                    tv_shop_type.setText("");
                    tv_store_name.setText("");
                    xianid = "";
                    // An existing brand already has an industry, so its id and name are copied and
                    // the industry label stops taking clicks.
                    hangye_id = jb.getJSONObject("industry").getString("id");
                    tv_prduct_type.setText(jb.getJSONObject("industry").getString("name"));
                    tv_prduct_type.setClickable(false);
                    // For an existing brand, the store name is picked from a list (tv_store_name)
                    // rather than typed.
                    et_store_name.setVisibility(View.GONE);
                    tv_store_name.setVisibility(View.VISIBLE);
                    shop = "OLD";
                    // Brand type "0" allows the two chain options (ids 1 and 2), and type "1"
                    // allows only the non-chain option (id 0); any other type adds nothing,
                    // leaving accountdialog empty.
                    if (merchantTpye.equals("0"))
                    {
                        AccountTypeBean accounttype2 = new AccountTypeBean();
                        accounttype2.setId("1");
                        accounttype2.setTypename("连锁直营");
                        account_type_list.add(accounttype2);
                        AccountTypeBean accounttype3 = new AccountTypeBean();
                        accounttype3.setId("2");
                        accounttype3.setTypename("连锁加盟");
                        account_type_list.add(accounttype3);
                    }else if (merchantTpye.equals("1"))
                    {
                        AccountTypeBean accounttype1 = new AccountTypeBean();
                        accounttype1.setId("0");
                        accounttype1.setTypename("非连锁直营");
                        account_type_list.add(accounttype1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The dialog is also dismissed when parsing failed, so a bad entry leaves the
                // earlier fields only partly changed.
                hangyeDialog.dismiss();
            }
        });
        tv_no_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangyeDialog.dismiss();
                shop_name_input_dialog();
            }
        });
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangyeDialog.dismiss();
            }
        });
        // hangyeDialog is shared by the brand, store and industry pickers; each method replaces it
        // before showing, and the listeners dismiss whichever instance was created last.
        hangyeDialog = new AlertDialog.Builder(this).setTitle("商户名称").setView(hangyeDialogView).create();
        hangyeDialog.getWindow().setGravity(Gravity.BOTTOM);
        hangyeDialog.show();
    }


    /*
    获取商家信息
     */
    private JSONArray require_shop_data() {
        final JSONArray jsonArrays = new JSONArray();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.shop_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("shopjson", "post请求成功" + response);
                JSONObject jb = null;
                try {
                    jb = new JSONObject(response);

                    // Code "0" is an error; the one message compared literally here sends the user
                    // to LoginActivity, and any other message is shown as a toast.
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(RegistmiddleActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(RegistmiddleActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        // data is parsed from its string form, and its entries are copied one by
                        // one into the array the caller already holds, since that array cannot be
                        // replaced from the callback.
                        JSONArray jsonArray = new JSONArray(jb.get("data").toString());
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                                jsonArrays.put(jsonArray.get(i));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RegistmiddleActivity.this, "网络连接超时", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("accessToken", token);
                // cascadeType is sent as the fixed value 2.
                map.put("cascadeType",String.valueOf(2));
                return map;

            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
        return jsonArrays;
    }

    /**
     * Modal dialog for typing a new brand name; confirming marks both brand and store as new,
     * clears the dependent fields and offers all three account types.
     */
    void shop_name_input_dialog() {
        View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_input_name, null);

        Button btn_cancel = (Button) inputView.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) inputView.findViewById(R.id.btn_confim);
        final EditText et_name = (EditText) inputView.findViewById(R.id.et_name);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with an empty name shows a toast and closes the dialog without
                // changing any state.
                if (et_name.getText().toString().equals(""))
                {
                    Toast.makeText(RegistmiddleActivity.this,"请输入商户名称",Toast.LENGTH_SHORT).show();
                    inputDialog.dismiss();
                }else {
                    tv_shop_name.setText(et_name.getText().toString());
                    tv_shop_address.setText("");
                    tv_street_address.setText("");
                    tv_shop_type.setText("");
                    // A typed brand has no known industry, so the industry label is cleared and
                    // becomes clickable again for hangyedialog.
                    tv_prduct_type.setText("");
                    tv_prduct_type.setClickable(true);
                    // A new brand has no store list, so the store name must be typed in
                    // et_store_name instead.
                    et_store_name.setVisibility(View.VISIBLE);
                    tv_store_name.setVisibility(View.GONE);
                    shop = "NEW";
                    store = "NEW";
                    // account_type_list was replaced in onClick before the brand dialog opened, so
                    // after this it holds exactly these three options (ids 0, 1, 2).
                    AccountTypeBean accounttype1 = new AccountTypeBean();
                    accounttype1.setId("0");
                    accounttype1.setTypename("非连锁直营");
                    account_type_list.add(accounttype1);
                    AccountTypeBean accounttype2 = new AccountTypeBean();
                    accounttype2.setId("1");
                    accounttype2.setTypename("连锁直营");
                    account_type_list.add(accounttype2);
                    AccountTypeBean accounttype3 = new AccountTypeBean();
                    accounttype3.setId("2");
                    accounttype3.setTypename("连锁加盟");
                    account_type_list.add(accounttype3);
                    inputDialog.dismiss();
                }
            }
        });

        inputDialog = new AlertDialog.Builder(this).setTitle("品牌名称").setView(inputView).create();
        inputDialog.getWindow();
        // Not cancelable, so only the two buttons close it and the state stays as it was unless
        // confirm is used.
        inputDialog.setCancelable(false);

        inputDialog.show();
    }

    /**
     * Bottom dialog listing the chosen brand's stores; picking one copies its address, area and
     * type and locks those fields, while "no choice" unlocks them and opens a text input for a new
     * store.
     */
    void store_name_dialog() {
        final View hangyeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pinpai, null);
        ListView lv_hangye = (ListView) hangyeDialogView.findViewById(R.id.lv_haneye);
        TextView tv_no_choice = (TextView) hangyeDialogView.findViewById(R.id.tv_no_choice);
        Button btn_dialog_cancel = (Button) hangyeDialogView.findViewById(R.id.btn_dialog_cancel);
        HangyeAdapter adapter = new HangyeAdapter(this, storejson);
        lv_hangye.setAdapter(adapter);
        lv_hangye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jb = null;
                try {
                    jb = storejson.getJSONObject(position);
                    tv_store_name.setText(jb.get("name").toString());
                    store_id = jb.get("id").toString();
                    storeType = jb.getString("type");
                    tv_shop_address.setText(jb.getString("areaName"));
                    tv_street_address.setText(jb.getString("address"));
                    // The store's area id becomes xianid, which passes the address check on submit
                    // without opening the location dialog.
                    xianid =jb.getString("area");
                    // An existing store's address and type come from the server, so these fields
                    // are locked until "no choice" or a new brand.
                    tv_shop_address.setClickable(false);
                    tv_street_address.setClickable(false);
                    tv_shop_type.setClickable(false);
                    // The label comes from the (merchantTpye, storeType) pair, the same mapping
                    // accountdialog uses: ("1","0") non-chain direct, ("0","0") chain direct,
                    // ("0","1") chain franchise; other pairs leave the label empty.
                    if (merchantTpye.equals("1") && storeType.equals("0"))
                    {
                        tv_shop_type.setText("非连锁直营");
                    }else if (merchantTpye.equals("0") && storeType.equals("0"))
                    {
                        tv_shop_type.setText("连锁直营");
                    }else if (merchantTpye.equals("0") && storeType.equals("1"))
                    {
                        tv_shop_type.setText("连锁加盟");
                    }
                    store = "OLD";
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                hangyeDialog.dismiss();
            }
        });
        tv_no_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangyeDialog.dismiss();
                // Location, street and type fields are unlocked because a new store needs its own
                // values.
                tv_shop_address.setClickable(true);
                tv_street_address.setClickable(true);
                tv_shop_type.setClickable(true);
                store_name_input_dialog();
            }
        });
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangyeDialog.dismiss();
            }
        });
        hangyeDialog = new AlertDialog.Builder(this).setTitle("门店名称").setView(hangyeDialogView).create();
        hangyeDialog.getWindow().setGravity(Gravity.BOTTOM);
        hangyeDialog.show();
    }

    /**
     * Modal dialog for typing a new store name under the current brand; confirming clears the
     * location and type and rebuilds the account-type options from merchantTpye.
     */
    void store_name_input_dialog() {
        View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_input_name, null);

        Button btn_cancel = (Button) inputView.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) inputView.findViewById(R.id.btn_confim);
        final EditText et_name = (EditText) inputView.findViewById(R.id.et_name);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_name.getText().toString().equals(""))
                {
                    Toast.makeText(RegistmiddleActivity.this,"请输入门店名称",Toast.LENGTH_SHORT).show();
                    inputDialog.dismiss();
                }else {
                    tv_store_name.setText(et_name.getText().toString());
                    tv_street_address.setText("");
                    // Clearing xianid and the type label makes the user pick address and account
                    // type again before submit passes.
                    xianid = "";
                    tv_shop_address.setText("");
                    tv_shop_type.setText("");
                    // With store set to "NEW", storeName in the submitted form becomes the typed
                    // name instead of an id.
                    store_id = "";
                    store = "NEW";
                    // Same brand-type rule as the brand picker; when merchantTpye is neither "0"
                    // nor "1" all three options are offered.
                    if (merchantTpye.equals("0"))
                    {
                        AccountTypeBean accounttype2 = new AccountTypeBean();
                        accounttype2.setId("1");
                        accounttype2.setTypename("连锁直营");
                        account_type_list.add(accounttype2);
                        AccountTypeBean accounttype3 = new AccountTypeBean();
                        accounttype3.setId("2");
                        accounttype3.setTypename("连锁加盟");
                        account_type_list.add(accounttype3);
                    }else if (merchantTpye.equals("1"))
                    {
                        AccountTypeBean accounttype1 = new AccountTypeBean();
                        accounttype1.setId("0");
                        accounttype1.setTypename("非连锁直营");
                        account_type_list.add(accounttype1);
                    }else
                    {
                        AccountTypeBean accounttype1 = new AccountTypeBean();
                        accounttype1.setId("0");
                        accounttype1.setTypename("非连锁直营");
                        account_type_list.add(accounttype1);
                        AccountTypeBean accounttype2 = new AccountTypeBean();
                        accounttype2.setId("1");
                        accounttype2.setTypename("连锁直营");
                        account_type_list.add(accounttype2);
                        AccountTypeBean accounttype3 = new AccountTypeBean();
                        accounttype3.setId("2");
                        accounttype3.setTypename("连锁加盟");
                        account_type_list.add(accounttype3);
                    }
                    inputDialog.dismiss();
                }
            }
        });

        inputDialog = new AlertDialog.Builder(this).setTitle("门店名称").setView(inputView).create();
        inputDialog.getWindow();
        inputDialog.setCancelable(false);

        inputDialog.show();
    }
    /**
     * Static, so its value is shared across instances of this activity; it stays true for 2
     * seconds after the first back press.
     */
    private static Boolean isQuit = false;
    Timer timer = new Timer();

    /**
     * Double-back exit: the first back press shows a hint and starts a 2-second window, and a
     * second press inside it closes all registered activities and ends the process; the method
     * returns false for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isQuit) {
                isQuit = true;
                Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
                TimerTask task = null;
                task = new TimerTask() {
                    public void run() {
                        isQuit = false;
                    }
                };
                // The task runs on the Timer's own thread and resets the flag after 2000 ms, which
                // ends the window.
                timer.schedule(task, 2000);
            } else {
                MyApplication.getInstance().exit();
                System.exit(0);
            }
        }

        return false;
    }

    /*
    获取账号类型
     */
    void accountdialog() {
        // Bottom dialog listing account_type_list; picking an entry turns its id into the
        // merchantTpye and storeType pair that is submitted.
        View accountDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_hangye, null);
        ListView lv_hangye = (ListView) accountDialogView.findViewById(R.id.lv_haneye);
        Button btn_dialog_cancel = (Button) accountDialogView.findViewById(R.id.btn_dialog_cancel);
        AccountTypeAdapter adapter = new AccountTypeAdapter(account_type_list, this);
        lv_hangye.setAdapter(adapter);
        lv_hangye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_shop_type.setText(account_type_list.get(position).getTypename());
                account_id = account_type_list.get(position).getId();
                // id "0" gives merchantTpye "1" with storeType "0"; id "1" gives "0"/"0"; id "2"
                // gives "0"/"1", the inverse of the label mapping in store_name_dialog.
                if (account_id.equals("0"))
                {
                    merchantTpye = "1";
                    storeType = "0";
                }else if (account_id.equals("1"))
                {
                    merchantTpye = "0";
                    storeType = "0";
                }else if (account_id.equals("2"))
                {
                    merchantTpye = "0";
                    storeType = "1";
                }
                accountDialog.dismiss();
            }
        });
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
            }
        });
        accountDialog = new AlertDialog.Builder(this).setTitle("账号类型").setView(accountDialogView).create();
        accountDialog.getWindow().setGravity(Gravity.BOTTOM);
        accountDialog.show();
    }

    /*
    地址选择
     */
    void locationdialog() {
        // Three-level address picker: a province tap loads its cities, a city tap loads its
        // districts, a district tap sets xianid, and confirm writes the joined names into the
        // address label.
        locationDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_location, null);
        lv_province = (ListView) locationDialogView.findViewById(R.id.lv_province);
        lv_shi = (ListView) locationDialogView.findViewById(R.id.lv_shi);
        lv_xian = (ListView) locationDialogView.findViewById(R.id.lv_xian);
        Button btn_cancel = (Button) locationDialogView.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) locationDialogView.findViewById(R.id.btn_confirm);
        // Adapters for all three levels are built, but the city and district lists are then set to
        // no adapter, so they start empty until a tap above fills them.
        adapter = new LocationAdapter(provincejson, this);
        lv_province.setAdapter(adapter);
        shiadapter = new LocationAdapter(shijson, this);
        lv_shi.setAdapter(shiadapter);
        xianadapter = new LocationAdapter(xianjson, this);
        lv_xian.setAdapter(xianadapter);
        lv_xian.setAdapter(null);
        lv_shi.setAdapter(null);


        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jb = null;
                try {
                    jb = provincejson.getJSONObject(position);
                    provinceid = jb.get("id").toString();
                    // Each tap reads the whole area resource again and keeps only the children of
                    // the tapped id.
                    shijson = getareas(provinceid);

                    location = jb.get("c_name").toString();
                    // Lower levels are reset when a higher level changes, so a district from
                    // another province cannot be kept.
                    shi = "";
                    xian = "";
                    xianid = "";

                    lv_xian.setAdapter(null);
                    if (provinceid.equals("")) {
                        lv_shi.setAdapter(null);
                    } else {
                        shiadapter = new LocationAdapter(shijson, RegistmiddleActivity.this);
                        lv_shi.setAdapter(shiadapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        lv_shi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jb = null;
                try {
                    jb = shijson.getJSONObject(position);
                    shiid = jb.get("id").toString();
                    shi = jb.get("c_name").toString();
                    xian = "";
                    xianid = "";
                    xianjson = getareas(shiid);
                    if (shiid.equals("")) {
                        lv_xian.setAdapter(null);
                    } else {
                        xianadapter = new LocationAdapter(xianjson, RegistmiddleActivity.this);
                        lv_xian.setAdapter(xianadapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        lv_xian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jb = null;
                try {
                    jb = xianjson.getJSONObject(position);
                    // Only this handler sets xianid from the picker, so a city without a district
                    // tap leaves the address check failing.
                    xianid = jb.get("id").toString();
                    xian = jb.get("c_name").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                locationDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label joins the names with no separator; confirming before a district is
                // picked still shows the partial path while xianid stays empty.
                tv_shop_address.setText(location + shi + xian);
                locationDialog.dismiss();
            }
        });


        locationDialog = new AlertDialog.Builder(this).setView(locationDialogView).create();
        if (locationDialog.isShowing()) {
            locationDialog.show();
        } else {
            locationDialog.getWindow().setGravity(Gravity.BOTTOM);
            locationDialog.setView(locationDialogView);
            locationDialog.show();
        }
        // The dialog width is set to the full screen width and its height to half the screen
        // height; for a 1080×1920 screen that gives 1080×960 px.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 宽度（PX）
        int height = metric.heightPixels;
        android.view.WindowManager.LayoutParams p = locationDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.width = width * 1; // 宽度设置为屏幕
        p.height = (int) (height * 0.5);
        // Attributes are applied after show(), once the dialog window exists.
        locationDialog.getWindow().setAttributes(p); // 设置生效

    }

    /*
    行业选择的dialog
     */
    void hangyedialog() {
        // Bottom dialog listing hangyejson; picking an entry sets the industry label and
        // hangye_id, and it is reached only while the label is clickable, that is, not after an
        // existing brand is picked.
        View hangyeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_hangye, null);
        ListView lv_hangye = (ListView) hangyeDialogView.findViewById(R.id.lv_haneye);
        Button btn_dialog_cancel = (Button) hangyeDialogView.findViewById(R.id.btn_dialog_cancel);
        HangyeAdapter adapter = new HangyeAdapter(this, hangyejson);
        lv_hangye.setAdapter(adapter);
        lv_hangye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jb = null;
                try {
                    // Positions in the list line up with indexes in hangyejson because the adapter
                    // is built from the same array.
                    jb = hangyejson.getJSONObject(position);
                    tv_prduct_type.setText(jb.get("name").toString());
                    hangye_id = jb.get("id").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                hangyeDialog.dismiss();
            }
        });
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangyeDialog.dismiss();
            }
        });
        hangyeDialog = new AlertDialog.Builder(this).setTitle("行业信息").setView(hangyeDialogView).create();
        hangyeDialog.getWindow().setGravity(Gravity.BOTTOM);
        hangyeDialog.show();
    }

    /*
    获取行业信息
     */
    private JSONArray require_industrydata() {

        final JSONArray jsonArrays = new JSONArray();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.hangye_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("hangye", "post请求成功" + response);
                JSONObject jb = null;
                try {
                    jb = new JSONObject(response);

                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(RegistmiddleActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(RegistmiddleActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("array"));
                        // This logs the destination array before the copy, so it prints the
                        // contents from before this response.
                        Log.i("jsonarray", jsonArrays.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonArrays.put(jsonArray.get(i));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RegistmiddleActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("accessToken", token);
                return map;

            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
        return jsonArrays;
    }

    /*
    获取地址信息
     */
    public JSONArray getareas(String id) {
        JSONArray array = new JSONArray();
        InputStream is = null;
        try {
            is = getResources().openRawResource(R.raw.area);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuffer stringBuffer = new StringBuffer();
            String str = null;
            while ((str = br.readLine()) != null) {
                stringBuffer.append(str);
            }
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(stringBuffer.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jb = new JSONObject(jsonArray.get(i).toString());
                    // The parent id is compared as a string, so top-level entries are found by
                    // passing the string "null".
                    if (jb.getString("c_parent_id").equals(id)) {
                        array.put(jsonArray.get(i));



                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();


        }
        return array;
    }


    /**
     * Registers a new JMessage account named username plus rannum behind a non-cancelable loading
     * dialog; success goes through MyHandler, and failure is handed to HandleResponseCode.
     */
    public void jpush() {
        dialog = DialogCreator.createLoadingDialog(RegistmiddleActivity.this, getString(R.string.jmui_registering));
        dialog.setCancelable(false);
        dialog.show();
        // The name registered here must match the one MyHandler saves as jpushname, since
        // loginjpush later logs in with that stored value.
        JMessageClient.register(preferences.getString("username","") + rannum, "<jmessage_password>", new BasicCallback() {
            @Override
            public void gotResult(final int status, final String desc) {
                dialog.dismiss();
                if (status == 0) {
                    myHandler.sendEmptyMessage(REGISTER);
                } else {
                    HandleResponseCode.onHandle(RegistmiddleActivity.this, status, false);
                }
            }
        });
    }

    /**
     * Sends the stored chat account name and access token to the server so it can record the
     * JMessage user; a success reply has no effect here.
     */
    public void jpush_update() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.jpush_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("yanzhengma", "post请求成功" + response);
                JSONObject jb = null;
                try {
                    jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(RegistmiddleActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(RegistmiddleActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1"))
                    {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RegistmiddleActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Both values are read from preferences when the request is built, after MyHandler
                // has committed the new jpushname.
                map.put("accessToken",preferences.getString("accesstoken",""));
                map.put("jpushUser",preferences.getString("jpushname",""));
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }
    /**
     * Logs into JMessage with the stored jpushname; on success it opens MainActivity, sets the
     * flag and flaglogin preferences to "1" and finishes this activity, and on failure it shows a
     * network toast and stays.
     */
    public void loginjpush() {
        final Dialog loadingDialog = DialogCreator.createLoadingDialog(this, getString(R.string.jmui_logging));
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        JMessageClient.login(preferences.getString("jpushname",""), "<jmessage_password>", new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                loadingDialog.dismiss();
                editor = preferences.edit();
                if (status == 0) {
                    Intent intent = new Intent();
                    intent.setClass(RegistmiddleActivity.this, MainActivity.class);
                    startActivity(intent);
                    // The flags are committed after startActivity, but before finish.
                    editor.putString("flag",String.valueOf(1));
                    editor.putString("flaglogin","1");
                    editor.commit();
                    finish();
                } else {
                     Toast.makeText(RegistmiddleActivity.this,"登录极光服务器失败，请检查网络",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Runs the step after JMessage registration on this Handler's looper, and only while the
     * activity is still reachable through the weak reference.
     */
    private class MyHandler extends Handler {
        private WeakReference<RegistmiddleActivity> mActivity;

        public MyHandler(RegistmiddleActivity activity) {
            mActivity = new WeakReference<RegistmiddleActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final RegistmiddleActivity demoActivity = mActivity.get();

            if (demoActivity != null) {
                switch (msg.what) {
                    case REGISTER:
                        // Closes the loading dialog from jpush(); gotResult has already dismissed
                        // it once.
                        dialog.dismiss();
                        // The new chat name is committed before both calls below, because each of
                        // them reads jpushname from preferences.
                        preferences.edit().putString("jpushname", preferences.getString("username","") + rannum).commit();
                        // Login and the server update start one after the other without waiting;
                        // login success finishes the activity while the update request is still in
                        // the queue.
                        demoActivity.loginjpush();
                        demoActivity.jpush_update();
                        break;
                }
            }
        }
    }

}
