/*
 * Backs a list with one row per element of a JSONArray, inflating item_huodong rows and reusing
 * them through a ViewHolder kept in each view's tag. getView only looks up the title, content,
 * name and icon views; it sets no text or image on them, so every row shows what the layout itself
 * holds.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.utils.RoundImageView;

import org.json.JSONArray;

public class HuoDongAdapter extends BaseAdapter {

    private Context context;
    private JSONArray lists;

    public HuoDongAdapter(JSONArray list, Context context) {
        this.context = context;
        this.lists = list;
    }

    @Override
    public int getCount() {
        // The count is read from the array on every call, so elements added to the same JSONArray
        // appear once the list is refreshed.
        return lists.length();
    }

    @Override
    public Object getItem(int position) {
        // No element is returned here; callers read the data from the JSONArray by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null){
            view = View.inflate(context, R.layout.item_huodong, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_huodong_title = view.findViewById(R.id.tv_huodong_title);
            viewHolder.tv_huodong_content = view.findViewById(R.id.tv_huodong_content);
            viewHolder.iv_huodong_icon = view.findViewById(R.id.iv_huodong_icon);
            viewHolder.tv_huodong_name = view.findViewById(R.id.tv_huodong_name);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }
        return view;
    }

    private class ViewHolder {
        private RoundImageView iv_huodong_icon;
        private TextView tv_huodong_content,tv_huodong_name,tv_huodong_title;
    }
}
