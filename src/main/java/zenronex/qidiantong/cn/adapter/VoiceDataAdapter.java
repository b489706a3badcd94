/*
 * Shows each lead object of a JSONArray as a row of name, description, cost, address and creation
 * time. The constructor also converts the same array, once, into VoiceDataBean objects with the
 * application's Gson. A tap on tv_voice casts the context to LianSuoActivity and calls its dialog
 * with that bean list, the item's id and the position as a string, so the adapter has to run
 * inside that activity.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.LianSuoActivity;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.VoiceDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of the chain-store leads (voiceurl data.array); "录音详情" opens LianSuoActivity's recording dialog.
 */
public class VoiceDataAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;
    /**
     * Filled once in the constructor. getCount and getView read lists directly, so this list
     * reflects lists only as it was at construction.
     */
    private List<VoiceDataBean> datalist = new ArrayList<VoiceDataBean>();

    public VoiceDataAdapter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
        for (int i = 0; i < lists.length(); i++) {
            // optString(i) gives the element's JSON text, which Gson parses into a bean, so index
            // i here matches row position i.
            datalist.add(MyApplication.getInstance().getGson().fromJson(lists.optString(i), VoiceDataBean.class));
        }
    }

    @Override
    public int getCount() {
        return lists.length();
    }

    @Override
    public Object getItem(int position) {
        return lists.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_voice_data, null);
        final JSONObject jsonObject = lists.optJSONObject(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(jsonObject.optString("name"));
        ((TextView) view.findViewById(R.id.tv_desc)).setText(jsonObject.optString("desc"));
        ((TextView) view.findViewById(R.id.tv_cost)).setText("0".equals(jsonObject.optString("cost")) ? "面议" : jsonObject.optString("cost") + "元");
        ((TextView) view.findViewById(R.id.tv_address)).setText(jsonObject.optString("address"));
        ((TextView) view.findViewById(R.id.tv_create_time)).setText(jsonObject.optString("createTime"));
        view.findViewById(R.id.tv_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LianSuoActivity) context).dialog(datalist, jsonObject.optString("id"), String.valueOf(position));
            }
        });
        return view;
    }
}
