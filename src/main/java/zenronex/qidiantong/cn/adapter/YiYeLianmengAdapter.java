/*
 * Fills a ListView from a JSONArray, one item_yiye_lianmeng row per object, showing the object's
 * name and desc and loading its headImage into a circular icon with Picasso. getView inflates the
 * layout and caches its child views in a ViewHolder tag for a fresh row. It then reads the object
 * at that position with the throwing JSON getters. A missing key logs the stack trace and stops
 * binding, so fields after it keep the recycled row's values.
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
import zenronex.qidiantong.cn.utils.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiYeLianmengAdapter extends BaseAdapter {
    private Context context;
    /**
     * The data lives only in this array: getCount is its length and getItem returns null, so
     * callers read items from the array themselves.
     */
    private JSONArray lists;

    private int positions;

    public YiYeLianmengAdapter(Context context, JSONArray lists, int positions) {
        this.context = context;
        this.lists = lists;
        this.positions = positions;
    }

    public YiYeLianmengAdapter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
        positions=lists.length()+1;
    }

    @Override
    public int getCount() {
        return lists.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A fresh row is inflated and its child lookups are cached, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_yiye_lianmeng, null);
            viewholder.iv_huodong_icon=  (CircleImageView) convertView.findViewById(R.id.iv_huodong_icon);
            viewholder.tv_shop_name=(TextView) convertView.findViewById(R.id.tv_shop_name);
            viewholder.tv_huodong_content=(TextView) convertView.findViewById(R.id.tv_huodong_content);
            viewholder.tv_huodong_name=(TextView) convertView.findViewById(R.id.tv_huodong_name);
            viewholder.tv_fans_number=(TextView) convertView.findViewById(R.id.tv_fans_number);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        try {
            // getJSONObject and getString throw JSONException for a non-object element or an
            // absent key, which jumps to the catch and skips the setters that follow.
            JSONObject jsonObject = lists.getJSONObject(position);
            viewholder.tv_shop_name.setText(jsonObject.getString("name"));
            viewholder.tv_huodong_content.setText(jsonObject.getString("desc"));
            // A headImage whose first four characters are http is loaded as given. Anything else,
            // for example img/a.png or an empty string, is appended to HttpApi.urls. A non-empty
            // value shorter than four characters makes substring throw
            // StringIndexOutOfBoundsException, which the JSONException catch does not handle.
            if(!jsonObject.getString("headImage").equals("")&&jsonObject.getString("headImage").substring(0,4).equals("http")){
                // The placeholder shows ic_launcher while loading and the error image shows it on
                // failure, so the icon never keeps an old picture.
                Picasso.with(context)
                        .load(jsonObject.getString("headImage"))
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(viewholder.iv_huodong_icon);
            }else{
                Picasso.with(context)
                        .load(HttpApi.urls + jsonObject.getString("headImage"))
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(viewholder.iv_huodong_icon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView iv_huodong_icon;
        private TextView tv_shop_name,tv_huodong_content,tv_huodong_name,tv_fans_number;

    }
}
