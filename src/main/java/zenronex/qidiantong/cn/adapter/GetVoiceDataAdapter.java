/*
 * Shows each JSON object of a JSONArray as a row of name, phone, description and creation time. A
 * tap starts VoiceGetDataDetailsActivity with that object's phone, desc, cost, address and
 * createTime as string extras. Every field is read with optString, so a missing key shows as an
 * empty string rather than throwing.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.VoiceGetDataDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of the leads the merchant has obtained (geted_voiceurl data.array); a row opens its detail.
 */
public class GetVoiceDataAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public GetVoiceDataAdapter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in place: all four texts and the click listener are set again
        // below for the current position.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.item_get_voice_data, null);
        final JSONObject jsonObject = lists.optJSONObject(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(jsonObject.optString("name"));
        ((TextView) view.findViewById(R.id.tv_phone)).setText(jsonObject.optString("phone"));
        ((TextView) view.findViewById(R.id.tv_desc)).setText(jsonObject.optString("desc"));
        ((TextView) view.findViewById(R.id.tv_create_time)).setText(jsonObject.optString("createTime"));
        // A fresh listener is attached on each bind and captures this position's jsonObject, so a
        // recycled row opens the detail of the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VoiceGetDataDetailsActivity.class);
                // cost and address go to the detail screen even though the row itself does not
                // display them.
                intent.putExtra("phone", jsonObject.optString("phone"));
                intent.putExtra("desc", jsonObject.optString("desc"));
                intent.putExtra("cost", jsonObject.optString("cost"));
                intent.putExtra("address", jsonObject.optString("address"));
                intent.putExtra("createTime", jsonObject.optString("createTime"));
                context.startActivity(intent);
            }
        });
        return view;
    }
}
