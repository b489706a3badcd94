/*
 * Shows a JSONArray of activity entries in item_activity rows, reading "content", "time" and
 * "image" from the object at each position. The array is held by reference, so getCount follows
 * its current length. getView reuses a recycled row through the Viewholder tag, or inflates a new
 * one, and then fills the two texts and the round icon. getItem returns null for every position,
 * so callers must read entries from the array themselves.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.utils.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;
    public ActivityAdapter(JSONArray jsonArray, Context context) {
        this.context = context;
        this.lists = jsonArray;
    }
    @Override
    public int getCount() {
        // Positions passed to getView stay within 0..length-1 because this count bounds them.
        return lists.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Viewholder viewHolder;
        if(convertView == null){
            view = View.inflate(context, R.layout.item_activity, null);
            viewHolder = new Viewholder();
            viewHolder.tv_huodong_content = (TextView)view.findViewById(R.id.tv_huodong_content);
            viewHolder.tv_huodong_time = (TextView)view.findViewById(R.id.tv_huodong_time);
            viewHolder.iv_huodong_icon = (RoundImageView)view.findViewById(R.id.iv_huodong_icon);
            view.setTag(viewHolder);
        }else{
            viewHolder = (Viewholder)view.getTag();
        }

        // getString throws JSONException for a missing key, which ends the binding. Fields set
        // before that point keep their new values, and later ones keep what the recycled row
        // showed.
        try {
            // The object at position is fetched again for each field rather than held in a local.
            viewHolder.tv_huodong_content.setText(lists.getJSONObject(position).getString("content"));
            viewHolder.tv_huodong_time.setText(lists.getJSONObject(position).getString("time"));
            // Picasso is used for a non-empty "image": a full web address as given, any other value
            // as a path on the server loaded from HttpApi.urls. An empty value gets the launcher
            // icon.
            if(!lists.getJSONObject(position).getString("image").equals("")){
                Picasso.with(context).load((lists.getJSONObject(position).getString("image").startsWith("http") ? "" : HttpApi.urls) + lists.getJSONObject(position).getString("image")).placeholder(R.mipmap.ic_launcher).into(viewHolder.iv_huodong_icon);
            }else{
                // Set explicitly, and its pending load cancelled, so a recycled row does not keep
                // the previous row's picture.
                Picasso.with(context).cancelRequest(viewHolder.iv_huodong_icon);
                viewHolder.iv_huodong_icon.setImageResource(R.mipmap.ic_launcher);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Holds the three child views, found once per inflated row.
     */
    private class Viewholder{
        private RoundImageView iv_huodong_icon;
        private TextView tv_huodong_content;
        private TextView tv_huodong_time;
    }
}
