/*
 * Builds a two-level promotions list. Each group is a JSON object for one month, with a "month"
 * label and a "coupons" field, and each child is one coupon from that field. The coupons value is
 * read as text and parsed into a new JSONArray on every call to getChildrenCount, getChild and
 * getChildView, so nothing is cached between calls. Child rows pick an icon by coupon type and a
 * background by the flag given at construction.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuXiaoAdapter extends BaseExpandableListAdapter {
    private Context context;
    private JSONArray lists;
    /**
     * 0 marks the list as valid coupons and 1 as expired ones; getChildView reads it to pick the
     * name background.
     */
    private int flag;

    //构造方法 lists是促销数据 context是上下文 flag 0有效 1已过期
    public CuXiaoAdapter(Context context, JSONArray lists, int flag) {
        this.context = context;
        this.lists = lists;
        this.flag = flag;
    }

    @Override
    public int getGroupCount() {
        return lists.length();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Stays 0 if the group or its coupons field cannot be read, so a broken group simply shows
        // no children.
        int length = 0;
        try {
            JSONArray jsonArray = new JSONArray(lists.getJSONObject(groupPosition).getString("coupons"));
            length = jsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when the group object cannot be read.
        JSONObject jsonObject = null;
        try {
            jsonObject = lists.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null if either the group's coupons or the coupon at childPosition cannot be
        // read.
        JSONObject jsonObject = null;
        try {
            JSONArray jsonArray = new JSONArray(lists.getJSONObject(groupPosition).getString("coupons"));
            jsonObject = jsonArray.getJSONObject(childPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups because they are only the child's position; hasStableIds
        // returns false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        ViewHolder1 viewholder1;
        // The month header row is inflated once and its single TextView is cached in ViewHolder1.
        if (convertView == null) {
            viewholder1 = new ViewHolder1();
            view = View.inflate(context, R.layout.item_cuxiao_title, null);
            viewholder1.cuxiao_month = (TextView) view.findViewById(R.id.tv_cuxiao_title);
            view.setTag(viewholder1);
        } else {
            view = convertView;
            viewholder1 = (ViewHolder1) view.getTag();
        }

        try {
            JSONObject jb = lists.getJSONObject(groupPosition);
            viewholder1.cuxiao_month.setText(jb.getString("month"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            view = View.inflate(context, R.layout.item_cuxiao, null);
            viewholder.tv_card_name = (TextView) view.findViewById(R.id.tv_card_name);
            viewholder.tv_card_type = (TextView) view.findViewById(R.id.tv_card_type);
            viewholder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewholder.tv_conusme_numbers = (TextView) view.findViewById(R.id.tv_conusme_numbers);

            view.setTag(viewholder);
        } else {
            view = convertView;
            viewholder = (ViewHolder) view.getTag();
        }
        try {
            JSONArray jsonArray = new JSONArray(lists.getJSONObject(groupPosition).getString("coupons"));
            JSONObject jb = jsonArray.getJSONObject(childPosition);
            // Icons are loaded on each bind. setCompoundDrawables draws each drawable at its own
            // bounds, so the bounds must be set to the drawable's minimum size first, or nothing
            // is drawn.
            Drawable zhekou = context.getResources().getDrawable(R.mipmap.zhekou);
            Drawable manjian = context.getResources().getDrawable(R.mipmap.manjian);
            Drawable duihuan = context.getResources().getDrawable(R.mipmap.duihuan);
            zhekou.setBounds(0, 0, zhekou.getMinimumWidth(), zhekou.getMinimumHeight());
            manjian.setBounds(0, 0, manjian.getMinimumWidth(), manjian.getMinimumHeight());
            duihuan.setBounds(0, 0, duihuan.getMinimumWidth(), duihuan.getMinimumHeight());
            // Type "1" gets the discount icon, "2" the amount-off icon and "3" the exchange icon;
            // any other type keeps whatever icon the recycled row had.
            if (jb.getString("type").equals("1")) {
                viewholder.tv_card_type.setCompoundDrawables(zhekou, null, null, null);//设置折扣
            } else if (jb.getString("type").equals("2")) {
                viewholder.tv_card_type.setCompoundDrawables(manjian, null, null, null);//设置满减
            } else if (jb.getString("type").equals("3")) {
                viewholder.tv_card_type.setCompoundDrawables(duihuan, null, null, null);//设置兑换
            }

            viewholder.tv_card_type.setText(jb.getString("name"));//设置卡券介绍
            // Each date is cut to its first 10 characters, which is the yyyy-MM-dd part, and the
            // two are joined with a dash.
            viewholder.tv_card_name.setText("有效期：" + jb.getString("startDate").substring(0, 10) + "-" + jb.getString("endDate").substring(0, 10));//设置有效期
            viewholder.tv_content.setText(jb.getString("desc"));//设置使用说明
            viewholder.tv_conusme_numbers.setText("本店已消费" + jb.getString("buyCount") + "人");//设置本店消费人数
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs outside the try, so the background is set even if the coupon's JSON failed. A
        // flag other than 0 or 1 leaves the background unchanged.
        if (flag == 0) {
            viewholder.tv_card_name.setBackgroundResource(R.mipmap.youxiao);
        } else if (flag == 1) {
            viewholder.tv_card_name.setBackgroundResource(R.mipmap.wuxiao);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        private TextView tv_card_name;//卡券名字
        private TextView tv_card_type;//卡券种类
        private TextView tv_content;//卡券内容
        private TextView tv_conusme_numbers;//消费人数
    }

    private class ViewHolder1 {
        private TextView cuxiao_month;//促销月
    }
}
