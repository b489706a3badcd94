/*
 * Runs a short quiz for a course and settles a refund based on the score. It fetches the question
 * list for the course id passed in the Intent, shows it through KaoTiAdapter, and collects answers
 * through the KaoJuanListener click callback. Each answer records a score and an answered flag per
 * question in the parallel arrays count and number. Submitting requires all five flags to be set,
 * then shows a result dialog with the summed score. From that dialog a score of 60 or more posts a
 * refund request through pass_refund_bill, and the activity closes once the server confirms.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.KaoTiAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.interfaces.KaoJuanListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoJuanActivity extends Activity implements KaoJuanListener{

    private ImageView iv_back;
    private ListView lv_kaoti;
    private Button btn_kaojuan_tijiao;
    private SharedPreferences preferences;
    private String courseId;
    private AlertDialog kaoshi_dialog;
    private RequestQueue mQueue;
    private String price;
    private TextView tv_kaoshi_code,tv_kaoshi_mention,tv_complete;
    /**
     * Replaced by the server's data array and read by click to check each answer against its
     * question.
     */
    private JSONArray kaotiJson=new JSONArray();
    private int count_number=0;
    /**
     * Score per question, indexed by list position: 20 for a correct answer and 0 otherwise, so
     * five answered slots give at most 100.
     */
    int[] count=new int[5];
    /**
     * Set to 1 once the question at that position is answered, so a sum of 5 means slots 0 to 4
     * are all answered.
     */
    int[] number={0,0,0,0,0};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_kaojuan);
        // courseid and price extras from the launching Intent; courseId is sent with both
        // requests.
        courseId = getIntent().getStringExtra("courseid");
        price=getIntent().getStringExtra("price");
        mQueue=((MyApplication)getApplicationContext()).getRequestQueue();
        preferences=getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        initview();
        require_course_question_data();

    }

    private void initview() {
        iv_back= (ImageView) findViewById(R.id.iv_back);
        lv_kaoti= (ListView) findViewById(R.id.lv_kaoti);
        btn_kaojuan_tijiao= (Button) findViewById(R.id.btn_kaojuan_tijiao);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_kaojuan_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three correct answers give 3 × 20 = 60, the pass mark checked in kaoshi_dialog.
                // Both branches pass the same score, and the dialog itself chooses the pass or
                // fail text.
                if (sum_number(number)==5){
                    if (sum_count(count)>=60){
                        kaoshi_dialog(String.valueOf(sum_count(count)));
                    }else {
                        kaoshi_dialog(String.valueOf(sum_count(count)));
                    }


                }else {
                    Toast.makeText(KaoJuanActivity.this, "请答完所有题目", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }




    /**
     * Adds the answered flags. Answering a question again writes 1 into the same slot, so each
     * question counts once.
     */
    int sum_number(int[] number){
        int sum=0;
        for(int i=0;i<number.length;i++){
            sum+=number[i];
        }
        return sum;
    }

    /**
     * Total score: the same loop as sum_number, applied to the per-question scores.
     */
    int sum_count(int[] number){
        int sum=0;
        for(int i=0;i<number.length;i++){
            sum+=number[i];
        }
        return sum;
    }


    /**
     * Callback from the adapter with the question position and the chosen option index. The index,
     * as text, is compared with the correct field under answerArray[option].question. For example,
     * option 2 on question 1 compares "2" with that field of answerArray[2], and a match scores
     * 20. A later pick for the same question overwrites the earlier one. A failed JSON lookup is
     * only logged and leaves both arrays unchanged.
     */
    @Override
    public void click(int position, int option) {
        try {
            if (String.valueOf(option).equals(kaotiJson.getJSONObject(position).getJSONArray("answerArray").getJSONObject(option).getJSONObject("question").getString("correct"))) {
                count[position] = 20;
                number[position] = 1;

            } else {
                count[position] = 0;
                number[position] = 1;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Posts the saved access token and course id. Code 1 installs the data array in a new adapter
     * and registers this activity as its answer callback.
     */
    private void require_course_question_data() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.question_query, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("comment_all", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                            // An expired-token message, matched on its exact text, opens the login
                            // screen; any other message is shown as a toast.
                            if (jb.getString("message").toString().equals("accessToken已过期")) {
                                Intent intent=new Intent(KaoJuanActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }else {
                                Toast.makeText(KaoJuanActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                            }
                    } else if (jb.getString("code").toString().equals("1")) {
                        kaotiJson=jb.getJSONArray("data");
                        KaoTiAdapter adapter=new KaoTiAdapter(kaotiJson,KaoJuanActivity.this);
                        adapter.setcallback(KaoJuanActivity.this);
                        lv_kaoti.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KaoJuanActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("courseId", courseId);
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);

    }

    /**
     * Posts the refund for this course and merchant with a fixed money value of 100. Code 1 closes
     * the activity; code 0 shows the server message and keeps the screen open.
     */
    private void pass_refund_bill() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.pass_refund_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("merchant_bill", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        Toast.makeText(KaoJuanActivity.this, jb.getString("message").toString(), Toast.LENGTH_LONG).show();
                    } else if (jb.getString("code").toString().equals("1")) {
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(KaoJuanActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                map.put("courseId", courseId);
                map.put("merchantUserId", preferences.getString("merchantid", ""));
                map.put("money", "100");
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);

    }


   /**
    * code is the summed score as text and is parsed back to a number to pick the message. At 60 or
    * above the deposit-returned text is shown and the complete button sends the refund request.
    * Below 60 the complete button just closes. The close icon always dismisses and finishes
    * without any request.
    */
   void  kaoshi_dialog(String code){
       LayoutInflater layoutInflater=LayoutInflater.from(this);
       View kaoshimentionView=layoutInflater.inflate(R.layout.dialog_kaoshi_mention,null);
       ImageView iv_close_mention=(ImageView) kaoshimentionView.findViewById(R.id.iv_close_mention);
       tv_kaoshi_code=(TextView) kaoshimentionView.findViewById(R.id.tv_kaoshi_code);
       tv_kaoshi_mention=(TextView) kaoshimentionView.findViewById(R.id.tv_kaoshi_mention);
       tv_complete=(TextView) kaoshimentionView.findViewById(R.id.tv_complete);
       tv_kaoshi_code.setText(code);
       if(Double.parseDouble(code)>=60){
           tv_kaoshi_mention.setText("感谢您的参与，您的押金已退还至余额");
       }else {
           tv_kaoshi_mention.setText("感谢您的参与");
       }
       iv_close_mention.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               kaoshi_dialog.dismiss();
               KaoJuanActivity.this.finish();
           }
       });
       tv_complete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               kaoshi_dialog.dismiss();
               if(Double.parseDouble(code)>=60){
                   pass_refund_bill();
               }else {
                   kaoshi_dialog.dismiss();
                   KaoJuanActivity.this.finish();
               }
           }
       });
       // The field is assigned before show, and both click listeners read it only after the dialog
       // is visible, so they always see this instance.
       kaoshi_dialog=new AlertDialog.Builder(KaoJuanActivity.this).setView(kaoshimentionView).create();
       kaoshi_dialog.show();
   }
}
