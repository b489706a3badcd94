/*
 * Fills a ListView from a JSONArray, one item_yiye_lianmengs row per object. Each row loads the
 * object's headImage into a rounded icon with Picasso and shows its name and tong value as text.
 * getView inflates the layout and caches its child views in a ViewHolder tag for a fresh row, then
 * rebinds on every call. The image is bound first. An absent headImage therefore throws before
 * either text is set, leaving the recycled row's name and value.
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
import org.json.JSONObject;

public class YiYeLianmengsAdapter extends BaseAdapter{
    private Context context;
    /**
     * The rows come straight from this array; getItem returns null, so the array is the only way
     * to reach a row's data.
     */
    private JSONArray lists;

    private int positions;

    public YiYeLianmengsAdapter(Context context, JSONArray lists, int positions) {
        this.context = context;
        this.lists = lists;
        this.positions = positions;
    }

    public YiYeLianmengsAdapter(Context context, JSONArray lists) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // The layout is inflated only when no recycled view is passed in; the holder tag lets
        // later calls skip the lookups.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_yiye_lianmengs, null);
            viewholder.iv_huodong_icon=  (RoundImageView) convertView.findViewById(R.id.iv_huodong_icon);
            viewholder.tv_shopname=(TextView) convertView.findViewById(R.id.tv_shopname);
            viewholder.tv_shop_money=(TextView) convertView.findViewById(R.id.tv_shop_money);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject jsonObject = lists.getJSONObject(position);
            // A value starting with http is loaded directly. An empty or relative value such as
            // img/a.png is prefixed with HttpApi.urls. A non-empty value under four characters
            // makes substring throw an exception that this catch does not cover.
            if(!jsonObject.getString("headImage").equals("")&&jsonObject.getString("headImage").substring(0,4).equals("http")){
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
            // An absent name throws here, so tong is not set for that row either.
            viewholder.tv_shopname.setText(jsonObject.getString("name"));
            viewholder.tv_shop_money.setText(jsonObject.getString("tong"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        private RoundImageView iv_huodong_icon;
        private TextView tv_shopname,tv_shop_money;
    }
}
