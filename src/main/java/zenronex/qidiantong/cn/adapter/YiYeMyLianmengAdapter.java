/*
 * Fills a ListView from a JSONArray of partner records, reusing the item_yiye_lianmeng layout.
 * Each row shows a VS-prefixed name, a shortened cooperation time, a logo loaded with Picasso into
 * a circular icon, and a fan-growth count. Fields are read with optString. The only call that can
 * throw into the catch is getJSONObject, which throws when the element at that position is not an
 * object. getView inflates the layout and caches its child views in a ViewHolder tag for a fresh
 * row, then rebinds every shown field on each call.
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

public class YiYeMyLianmengAdapter extends BaseAdapter{
    private Context context;
    /**
     * The backing array is read by position; getCount is its length and getItem returns null.
     */
    private JSONArray lists;

    private int positions;

    public YiYeMyLianmengAdapter(Context context, JSONArray lists, int positions) {
        this.context = context;
        this.lists = lists;
        this.positions = positions;
    }

    public YiYeMyLianmengAdapter(Context context, JSONArray lists) {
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
        // The position is the id, so it changes whenever the array order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A fresh row is inflated once, and its child views are kept in a holder attached as the
        // tag.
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
        // A missing field is read as empty, so no field keeps the recycled row's value.
        try {
            // A non-object element throws here, so none of the row's fields are rebound and it
            // shows its previous content.
            JSONObject jsonObject = lists.getJSONObject(position);
            // The name is appended directly, so Foo shows as VSFoo; an absent name shows VS alone.
            viewholder.tv_shop_name.setText("VS"+jsonObject.optString("name"));
            // Only the first 10 characters of cooperationTime are shown; a shorter value is shown
            // whole.
            String time = jsonObject.optString("cooperationTime");
            // For an absent cooperationTime, Math.min(10, 0) is 0 and only the label remains.
            viewholder.tv_huodong_content.setText("合作时间："+time.substring(0,Math.min(10,time.length())));
            // A logo starting with http is used as given, while an empty or relative logo is
            // appended to HttpApi.urls. A non-empty logo shorter than four characters throws
            // StringIndexOutOfBoundsException, which the JSONException catch does not catch.
            if(!jsonObject.optString("logo").equals("")&&jsonObject.optString("logo").substring(0,4).equals("http")){
                Picasso.with(context)
                        .load(jsonObject.optString("logo"))
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(viewholder.iv_huodong_icon);
            }else{
                Picasso.with(context)
                        .load(HttpApi.urls + jsonObject.optString("logo"))
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(viewholder.iv_huodong_icon);
            }
            // The count is shown as the raw string after the fixed label, with no number
            // formatting.
            viewholder.tv_fans_number.setText("粉丝增长："+jsonObject.optString("addFansNumber"));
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
