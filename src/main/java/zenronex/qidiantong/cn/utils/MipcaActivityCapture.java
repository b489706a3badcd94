/*
 * Screen that hands a typed code back to the activity that started it for a result. It runs
 * without a title bar and is added to the application's activity list when created.
 */
package zenronex.qidiantong.cn.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;

/**
 * 扫码界面。Stand-in for the camera scanner (the camera is a device): the code is typed in, and
 * 确定 returns it as the extra "result" with RESULT_OK; back returns RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_capture);
        // Final so the confirm listener can read the field when tapped.
        final EditText et_capture_code = (EditText) findViewById(R.id.et_capture_code);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller gets null data.
                finish();
            }
        });
        findViewById(R.id.btn_capture_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                // The text goes back as typed, untrimmed; an empty field gives an empty string
                // with RESULT_OK, not a cancel.
                bundle.putString("result", et_capture_code.getText().toString());
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }
}
