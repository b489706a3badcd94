/*
 * Builds an expandable selector: group titles come from names, and each group's options come from
 * the matching row of childnames. Each group row shows its title plus the option at the stored
 * (groups, childs) position, which is fixed at construction. The three-argument constructor leaves
 * both at 0, so every header then shows childnames[0][0]. Child rows show
 * childnames[group][child].
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FapiaoExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private String[] names;//分组名称
    /**
     * Needs one row for each entry in names, because getChildrenCount and getChildView index it by
     * group position.
     */
    private String[][] childnames;//子项名称
    /**
     * The selected option's group and child indexes; both default to 0 when the shorter
     * constructor is used.
     */
    private int groups, childs;

    List<Map<String, String>> group = new ArrayList<Map<String, String>>();
    List<List<Map<String, String>>> ss = new ArrayList<List<Map<String, String>>>();


    //构造方法
    public FapiaoExpandAdapter(Context context, String[] names, String[][] childnames) {
        this.context = context;
        this.names = names;
        this.childnames = childnames;
    }

    //构造方法 groups和childs是已选中项的位置
    public FapiaoExpandAdapter(Context context, String[] names, String[][] childnames, int groups, int childs) {
        this.context = context;
        this.names = names;
        this.childnames = childnames;
        this.groups = groups;
        this.childs = childs;
    }

    @Override
    public int getGroupCount() {
        return names.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The number of options in a group is the length of that group's row, so rows may have
        // different lengths.
        return childnames[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return names[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childnames[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they stay valid only while the arrays keep the same order.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewholder;

        if (convertView == null) {
            viewholder = new ViewHolder();
            view = View.inflate(context, R.layout.item_huiyuan_expand, null);
            viewholder.huiyuantype = (TextView) view.findViewById(R.id.tv_huiyuan_shaixuan);//会员类型
            viewholder.tv_selected_huiyuan = (TextView) view.findViewById(R.id.tv_selected_huiyuan);//选择后的类型
            view.setTag(viewholder);
        } else {
            view = convertView;
            viewholder = (ViewHolder) view.getTag();
        }

        viewholder.huiyuantype.setText(names[groupPosition]);
        // Uses the stored selection, not groupPosition, so every header shows the same option. For
        // example, groups=1 and childs=2 puts childnames[1][2] on each one.
        viewholder.tv_selected_huiyuan.setText(childnames[groups][childs]);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        ViewHolder1 viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder1();
            view = View.inflate(context, R.layout.item_fapiao_expand, null);
            viewholder.fapiaotype = (TextView) view.findViewById(R.id.tv_fapiao_shaixuan);
            view.setTag(viewholder);
        } else {
            view = convertView;
            viewholder = (ViewHolder1) view.getTag();
        }

        // Each option row shows its own label from the two-level array.
        viewholder.fapiaotype.setText(childnames[groupPosition][childPosition]);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the two TextViews of a group header row.
     */
    private class ViewHolder {
        private TextView huiyuantype;
        private TextView tv_selected_huiyuan;
    }

    /**
     * Caches the label of an option row.
     */
    private class ViewHolder1 {
        private TextView fapiaotype;
    }
}
