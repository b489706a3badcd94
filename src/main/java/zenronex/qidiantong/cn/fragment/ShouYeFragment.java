/*
 * Renders the home tab and turns taps on its tiles into navigation: each of six tiles opens its
 * own activity, and the message icon only shows a fixed Toast. Views are looked up in onCreateView
 * and their listeners attached in onActivityCreated, so onClick relies on both having run. The
 * shared request queue, Gson and the "myuser_info" preferences are fetched from MyApplication in
 * onCreate.
 */
package zenronex.qidiantong.cn.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.CuXiaoActivity;
import zenronex.qidiantong.cn.activity.GongkaikeActivity;
import zenronex.qidiantong.cn.activity.HuiyuanActivity;
import zenronex.qidiantong.cn.activity.LianSuoActivity;
import zenronex.qidiantong.cn.activity.OrderManageActivity;
import zenronex.qidiantong.cn.activity.YiYeHudongYingxiaoActivity;
import zenronex.qidiantong.cn.application.MyApplication;

public class ShouYeFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_message;
    private LinearLayout ll_order,ll_cuxiao,ll_huiyuan,ll_yiye,ll_shangxueyuan,ll_liansuo,ll_graph;
    private Gson gson;
    private RequestQueue mQueue;
    private SharedPreferences preference;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here because onCreate runs after the fragment is attached.
        mQueue = ((MyApplication) getActivity().getApplicationContext()).getRequestQueue();
        gson = ((MyApplication) getActivity().getApplicationContext()).getGson();
        preference = getActivity().getSharedPreferences("myuser_info", getActivity().MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        View view=inflater.inflate(R.layout.activity_fragment_shouye,null);
        iv_message=(ImageView) view.findViewById(R.id.iv_message);
        ll_order=(LinearLayout) view.findViewById(R.id.ll_order);
        ll_cuxiao=(LinearLayout) view.findViewById(R.id.ll_cuxiao);
        ll_huiyuan=(LinearLayout) view.findViewById(R.id.ll_huiyuan);
        ll_yiye=(LinearLayout) view.findViewById(R.id.ll_yiye);
        ll_shangxueyuan=(LinearLayout) view.findViewById(R.id.ll_shangxueyuan);
        ll_liansuo=(LinearLayout) view.findViewById(R.id.ll_liansuo);
        ll_graph=(LinearLayout) view.findViewById(R.id.ll_graph);
        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views were found in onCreateView, which the lifecycle runs before this method;
        // registering here relies on that order.
        ll_order.setOnClickListener(this);
        ll_cuxiao.setOnClickListener(this);
        ll_huiyuan.setOnClickListener(this);
        ll_yiye.setOnClickListener(this);
        ll_shangxueyuan.setOnClickListener(this);
        ll_liansuo.setOnClickListener(this);
        iv_message.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Every tile case sets a target class before starting the activity; the iv_message case
        // starts nothing.
        Intent intent=new Intent();
        switch(v.getId()){
            case R.id.ll_order:
                intent.setClass(getActivity(),OrderManageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_cuxiao:
                intent.setClass(getActivity(),CuXiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_huiyuan:
                intent.setClass(getActivity(),HuiyuanActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_yiye:
                intent.setClass(getActivity(),YiYeHudongYingxiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_shangxueyuan:
                intent.setClass(getActivity(),GongkaikeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_liansuo:
                intent.setClass(getActivity(),LianSuoActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_message:
                Toast.makeText(getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
