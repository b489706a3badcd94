/*
 * Fills a ListView from a JSONArray, one item_yiye_lianmeng_details row per object. Each row turns
 * the object's type code into a fixed coupon-kind label and shows its desc. getView inflates the
 * layout and caches its child views in a ViewHolder tag only for fresh rows, then rebinds the text
 * on every call.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiYeLianmengDetailsAdapter extends BaseAdapter{
    private Context context;
    private JSONArray lists;

    public YiYeLianmengDetailsAdapter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // The row count is the array length; getItem returns null, so callers take row data from
        // the array they passed in.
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
        // A fresh row is inflated once, and its views are stored in the holder set as the tag.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_yiye_lianmeng_details, null);
            viewholder.iv_huodong_details_icon=  (ImageView) convertView.findViewById(R.id.iv_huodong_details_icon);
            viewholder.tv_hudong_name=(TextView) convertView.findViewById(R.id.tv_hudong_name);
            viewholder.tv_huodong_content=(TextView) convertView.findViewById(R.id.tv_huodong_content);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject jsonObject = lists.getJSONObject(position);
            // type is read as a string: "1", "2" and "3" map to the three labels. Any other code
            // leaves the name from the row's previous use. A missing type throws into the catch
            // before desc is set.
            if(jsonObject.getString("type").equals("1")){
                viewholder.tv_hudong_name.setText("代金券");
            }else if(jsonObject.getString("type").equals("2")){
                viewholder.tv_hudong_name.setText("满减券");
            }else if(jsonObject.getString("type").equals("3")){
                viewholder.tv_hudong_name.setText("兑换券");
            }
            // An absent desc throws JSONException, so the content keeps the recycled row's text.
            viewholder.tv_huodong_content.setText(jsonObject.getString("desc"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_huodong_details_icon;
        private TextView tv_hudong_name,tv_huodong_content;
    }
}
