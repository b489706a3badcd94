/*
 * Runs a member-card screen: the operator types or scans a card number or phone, queries the
 * member, then opens a recharge or a spending dialog that posts an amount for that member.
 * requiredata fills the name, phone, card, birthday and balance views, and the filled phone view
 * serves as the gate that chongzhi and xiaofei check before they open. Each dialog rebinds the
 * shared dialog fields when it is built, and chongzhi_action or xiaofei_action reads the amount
 * from those fields. On success the action re-runs requiredata, so the shown balance comes from
 * the server again.
 */
package zenronex.qidiantong.cn.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.StoreRecordActivity;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.CuXiaoBean;
import zenronex.qidiantong.cn.utils.ClearEditText;
import zenronex.qidiantong.cn.utils.MipcaActivityCapture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiyuanCardFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for the scanner result read in onActivityResult; it shares the value 1 with
     * MY_PERMISSIONS_REQUEST, but the two arrive through different callbacks.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private TextView tv_store_record;//查看所有充值消费记录
    private Button btn_scan, btn_query, btn_chongzhi, btn_xiaofei;
    /**
     * tv_card_mobile doubles as state: it is non-empty only after a successful query, and both
     * dialogs and both actions take the member's phone from it.
     */
    private TextView tv_card_name, tv_card_mobile, tv_card_number, tv_card_birthday, tv_yue,
            tv_cardnumber, tv_cardnumber_xiaofei;
    private ClearEditText et_card_number;
    private EditText et_money, et_money_xiaofei;
    private Button btn_confirm_tijiao, btn_confirm_tijiao_xiaofei;
    private int page = 1;
    private AlertDialog chongzhi_info_dialog, xiaofei_info_dialog;
    private RequestQueue mQueue;
    private Gson gson;
    private SharedPreferences preferences;
    /**
     * Read once in onCreate, so a business id saved later is only picked up when the fragment is
     * created again.
     */
    private String bid;
    private static final int MY_PERMISSIONS_REQUEST = 1;
    /**
     * Hold the dialog most recently built; each open replaces them, and the button handlers and
     * response callbacks dismiss through these fields.
     */
    private AlertDialog chongzhidialog, xiaofeidialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue comes from the application object, so requests outlive this fragment and their
        // callbacks must check getActivity().
        mQueue = ((MyApplication) getActivity().getApplicationContext()).getRequestQueue();
        gson = ((MyApplication) getActivity().getApplicationContext()).getGson();
        preferences = getActivity().getSharedPreferences("myuser_info", android.content.Context.MODE_PRIVATE);
        bid = preferences.getString("businesssid", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied from a
        // container.
        View view = inflater.inflate(R.layout.activity_fragment_huiyuanka, null);
        tv_store_record = (TextView) view.findViewById(R.id.tv_store_record);
        btn_scan = (Button) view.findViewById(R.id.btn_scan);
        btn_query = (Button) view.findViewById(R.id.btn_query);
        et_card_number = (ClearEditText) view.findViewById(R.id.et_card_number);
        tv_card_name = (TextView) view.findViewById(R.id.tv_card_name);
        tv_card_mobile = (TextView) view.findViewById(R.id.tv_card_mobile);
        tv_card_number = (TextView) view.findViewById(R.id.tv_card_number);
        tv_card_birthday = (TextView) view.findViewById(R.id.tv_card_birthday);
        tv_yue = (TextView) view.findViewById(R.id.tv_yue);
        btn_chongzhi = (Button) view.findViewById(R.id.btn_chongzhi);
        btn_xiaofei = (Button) view.findViewById(R.id.btn_xiaofei);
        et_card_number.setCompoundDrawablePadding(10);
        // The query button starts disabled and dimmed (alpha 80 of 255) until the field is edited
        // or a scan fills it.
        btn_query.setEnabled(false);
        btn_query.getBackground().setAlpha(80);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btn_scan.setOnClickListener(this);
        btn_query.setOnClickListener(this);
        btn_chongzhi.setOnClickListener(this);
        btn_xiaofei.setOnClickListener(this);
        tv_store_record.setOnClickListener(this);
        et_card_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit enables the button, including one that empties the field; the empty
                // case is caught later in onClick.
                btn_query.setEnabled(true);
                btn_query.getBackground().setAlpha(255);
            }
        });
        // The record link is shown only when a store id is saved under "storeId"; the request
        // methods read the separate key "storeIds".
        if (preferences.getString("storeId", "").equals("")) {
            tv_store_record.setVisibility(View.GONE);
        } else {
            tv_store_record.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and given a target class only in the branches that start
        // an activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_store_record:
                intent.setClass(getActivity(), StoreRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_scan:
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                // CLEAR_TOP removes activities above an existing scanner instance instead of
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.btn_query:
                if (et_card_number.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请输入会员卡号或手机号", Toast.LENGTH_SHORT).show();
                } else {
                    requiredata();
                }
                break;
            case R.id.btn_chongzhi:
                // An empty phone view means no member has been queried successfully, or the last
                // query failed and cleared it.
                if (tv_card_mobile.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请先查询会员信息", Toast.LENGTH_SHORT).show();
                } else {
                    chongzhi(getContext());
                }
                break;
            case R.id.btn_xiaofei:
                if (tv_card_mobile.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请先查询会员信息", Toast.LENGTH_SHORT).show();
                } else {
                    xiaofei(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 运行时权限处理
     */
    private void boolOpenCarmer() {
        /**
         * 1.检查是否有这个权限
         * 2.申请权限
         */
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner result is handled only for RESULT_OK; a cancelled scan leaves the field and
        // button as they were.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // The scanned text arrives under the "result" extra and
                // enables querying just like typed input.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    //显示扫描到的内容
                    et_card_number.setText(bundle.getString("result"));
                    btn_query.setEnabled(true);
                    btn_query.getBackground().setAlpha(255);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 充值dialog
     */
    private void chongzhi(final Context context) {
        // The dialog view is inflated anew on each open and the shared fields are rebound to it,
        // so chongzhi_action reads this dialog's amount.
        View chongzhiDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_chongzhi, null);
        tv_cardnumber = (TextView) chongzhiDialogView.findViewById(R.id.tv_cardnumber);
        et_money = (EditText) chongzhiDialogView.findViewById(R.id.et_money);
        btn_confirm_tijiao = (Button) chongzhiDialogView.findViewById(R.id.btn_confirm_tijiao);
        // The dialog shows the queried phone number, the same value chongzhi_action sends as the
        // phone parameter.
        tv_cardnumber.setText(tv_card_mobile.getText().toString());
        btn_confirm_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = et_money.getText().toString();
                // An empty amount, or one that is no number (such as a lone "."), counts as zero.
                // A zero amount closes the dialog, so it has to be reopened.
                if (amount(money) == 0) {
                    Toast.makeText(context, "充值金额不能为零", Toast.LENGTH_SHORT).show();
                    chongzhidialog.dismiss();
                } else {
                    // No second tap sends the recharge again while it is on its way.
                    btn_confirm_tijiao.setEnabled(false);
                    // The amount text is read again in chongzhi_action and sent as typed, so
                    // "12.5" goes to the server unchanged after passing the zero check.
                    chongzhi_action();
                }
            }
        });
        // The dialog is assigned to the field before it is shown, so the click handler's dismiss
        // never sees a missing dialog.
        chongzhidialog = new AlertDialog.Builder(context).setView(chongzhiDialogView).create();
        chongzhidialog.show();
    }

    /** The amount typed into a dialog; empty or no number reads as 0. */
    private static double amount(String money) {
        try {
            // parseDouble trims surrounding spaces and accepts forms such as "1e2" (100.0); "0.00"
            // parses to 0.0 and is refused by the callers, while only text that is no number at
            // all falls to the catch.
            return Double.parseDouble(money);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 消费dialog
     */
    private void xiaofei(final Context context) {
        // Mirrors chongzhi with its own layout and fields, which xiaofei_action reads.
        View xiaofeiDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_xiaofei, null);
        tv_cardnumber_xiaofei = (TextView) xiaofeiDialogView.findViewById(R.id.tv_cardnumber_xiaofei);
        et_money_xiaofei = (EditText) xiaofeiDialogView.findViewById(R.id.et_money_xiaofei);
        btn_confirm_tijiao_xiaofei = (Button) xiaofeiDialogView.findViewById(R.id.btn_confirm_tijiao_xiaofei);
        tv_cardnumber_xiaofei.setText(tv_card_mobile.getText().toString());
        btn_confirm_tijiao_xiaofei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = et_money_xiaofei.getText().toString();
                if (amount(money) == 0) {
                    Toast.makeText(context, "消费金额不能为零", Toast.LENGTH_SHORT).show();
                    xiaofeidialog.dismiss();
                } else {
                    // The button is turned back on only in xiaofei_action's failure and error
                    // paths; success dismisses the whole dialog.
                    btn_confirm_tijiao_xiaofei.setEnabled(false);
                    xiaofei_action();
                }
            }
        });
        xiaofeidialog = new AlertDialog.Builder(context).setView(xiaofeiDialogView).create();
        xiaofeidialog.show();
    }

    /**
     * URL 编码查询参数
     */
    private static String encodeParam(String value) {
        try {
            // Example: "a b" becomes "a+b" and "+" becomes "%2B", so spaces and symbols in typed
            // input cannot split the query string.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback is not expected to run.
            return value;
        }
    }

    private void requiredata() {
        // All parameters travel in the URL with bid unencoded and the typed text encoded; the POST
        // carries no form body.
        StringRequest request = new StringRequest(Request.Method.POST,
                HttpApi.vip_info_url + "?bid=" + bid + "&phone=" + encodeParam(et_card_number.getText().toString()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that arrives after the fragment has left its activity is
                        // dropped, since the toast and views need it.
                        if (getActivity() == null) {
                            return;
                        }
                        CuXiaoBean info = new CuXiaoBean();
                        Log.i("aa", "post请求成功" + response);
                        try {
                            JSONObject jb = new JSONObject(response);
                            // The server answers with a string code: "0" clears the member views,
                            // "1" fills them, and any other code leaves the display unchanged.
                            if (jb.getString("code").toString().equals("0")) {//失败
                                Toast.makeText(getActivity(), jb.getString("message").toString(), Toast.LENGTH_LONG).show();
                                // Clearing the phone view blocks both dialogs until a later query
                                // succeeds.
                                tv_card_name.setText("");
                                tv_card_mobile.setText("");
                                tv_card_number.setText("");
                                tv_card_birthday.setText("");
                                tv_yue.setText("");
                            } else if (jb.getString("code").toString().equals("1")) {//成功
                                // The "data" value is turned back into text and parsed again as
                                // its own object before its fields are read.
                                JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                                tv_card_name.setText(jsonObject.get("wxNickName").toString());
                                tv_card_mobile.setText(jsonObject.get("cellphone").toString());
                                tv_card_number.setText(jsonObject.get("cardNo").toString());
                                tv_card_birthday.setText(jsonObject.get("birthday").toString());
                                // The pattern keeps exactly two decimals and drops a leading zero:
                                // a balance of 12.5 shows as "12.50", and 0.5 shows as ".50".
                                DecimalFormat df1 = new DecimalFormat("####.00");
                                tv_yue.setText(df1.format(Double.parseDouble(jsonObject.get("cardBalance").toString())));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
        };
        // The shared tag lets all of this screen's requests be cancelled together through the
        // queue's cancelAll.
        request.setTag("volleypost");
        mQueue.add(request);
    }

    private void chongzhi_action() {
        // The store id comes from "storeIds" and the operator id from "adminid"; either one is
        // sent as an empty value if it was never saved.
        StringRequest request = new StringRequest(Request.Method.POST,
                HttpApi.chongzhi_url + "?bid=" + bid + "&storeId=" +preferences.getString("storeIds", "")+
                        "&phone=" + tv_card_mobile.getText().toString() + "&money=" + encodeParam(et_money.getText().toString())
                        + "&mId=" + preferences.getString("adminid", ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        CuXiaoBean info = new CuXiaoBean();
                        Log.i("aa", "post请求成功" + response);
                        try {
                            JSONObject jb = new JSONObject(response);
                            if (jb.getString("code").toString().equals("0")) {//失败
                                Toast.makeText(getActivity(), jb.getString("message").toString(), Toast.LENGTH_LONG).show();
                                // On a server refusal the dialog closes, so a retry means opening
                                // a fresh dialog whose button is enabled again.
                                chongzhidialog.dismiss();
                            } else if (jb.getString("code").toString().equals("1")) {//成功
                                chongzhidialog.dismiss();
                                Toast.makeText(getActivity(), "充值成功", Toast.LENGTH_LONG).show();
                                // The re-query uses the current text of the card field, so the
                                // balance refreshes for whatever is typed there now.
                                requiredata();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();
                // On a network error the dialog stays open and the button is enabled again, so the
                // same amount can be sent once more.
                btn_confirm_tijiao.setEnabled(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    /**
     * Same flow as chongzhi_action, but a server refusal keeps the dialog open rather than closing
     * it.
     */
    private void xiaofei_action() {
        StringRequest request = new StringRequest(Request.Method.POST,
                HttpApi.xiaofei_url + "?bid=" + bid + "&storeId=" + preferences.getString("storeIds", "")+
                        "&phone=" + tv_card_mobile.getText().toString() + "&money=" + encodeParam(et_money_xiaofei.getText().toString())
                        + "&mId=" + preferences.getString("adminid", ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) {
                            return;
                        }
                        CuXiaoBean info = new CuXiaoBean();
                        Log.i("aa", "post请求成功" + response);
                        try {
                            JSONObject jb = new JSONObject(response);
                            if (jb.getString("code").toString().equals("0")) {//失败
                                // The refusal text is read from the "msg" key here, while the
                                // other two handlers read "message".
                                Toast.makeText(getActivity(), jb.getString("msg").toString(), Toast.LENGTH_LONG).show();
                                // With the dialog still open, re-enabling the button lets the
                                // operator correct the amount and submit again.
                                btn_confirm_tijiao_xiaofei.setEnabled(true);
                            } else if (jb.getString("code").toString().equals("1")) {//成功
                                xiaofeidialog.dismiss();
                                // The re-query is queued before the toast appears, so the balance
                                // updates when its reply arrives.
                                requiredata();
                                Toast.makeText(getActivity(), "消费成功", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();
                btn_confirm_tijiao_xiaofei.setEnabled(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }
}
