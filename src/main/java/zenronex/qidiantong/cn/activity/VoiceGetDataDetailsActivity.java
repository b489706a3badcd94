/*
 * Shows the details of a single voice-notification record passed in as intent extras (phone, desc,
 * cost, address, createTime) and lets the user call the record's phone number.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;

/**
 * 语音通知获取数据
 *
 */
public class VoiceGetDataDetailsActivity extends Activity implements View.OnClickListener {

	private TextView tv_content_describe;
	private TextView tv_touzi_money;
	private TextView tv_kaidian_location;
	private TextView tv_shangchuan_date;
	private TextView tv_telephone_number;
	private Button btn_call;
	private String phone;
	private String desc;
	private String cost;
	private String address;
	private String createTime;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_voice_getdata_details);
		phone = getIntent().getStringExtra("phone");
		desc = getIntent().getStringExtra("desc");
		cost = getIntent().getStringExtra("cost");
		address = getIntent().getStringExtra("address");
		createTime = getIntent().getStringExtra("createTime");
		initView();
	}
	private void initView() {
		tv_content_describe = (TextView) findViewById(R.id.tv_content_describe);
		tv_touzi_money = (TextView) findViewById(R.id.tv_touzi_money);
		tv_kaidian_location = (TextView) findViewById(R.id.tv_kaidian_location);
		tv_shangchuan_date = (TextView) findViewById(R.id.tv_shangchuan_date);
		tv_telephone_number = (TextView) findViewById(R.id.tv_telephone_number);
		tv_content_describe.setText(desc);
		// cost is expected to be an integer string; a value of 0 shows the label 面议 in place of
		// the amount, and any other value is shown as given.
		if (Integer.parseInt(cost)==0){
			tv_touzi_money.setText("面议");
		}else{
			tv_touzi_money.setText(cost);
		}

		tv_kaidian_location.setText(address);
		tv_shangchuan_date.setText(createTime);
		tv_telephone_number.setText(phone);
		btn_call = (Button) findViewById(R.id.btn_call);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_call.setOnClickListener(this);
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_call:
				// No call is placed when the number is blank; the displayed text is dialled, so it
				// always matches what the user sees.
				if (!tv_telephone_number.getText().toString().equals("")) {
					// ACTION_CALL dials at once, without a dialer confirmation screen, and needs
					// the CALL_PHONE permission.
					Intent intent_phone = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:"+ tv_telephone_number.getText().toString()));
					startActivity(intent_phone);
				}
				break;
			default:
				break;
		}
	}

}
