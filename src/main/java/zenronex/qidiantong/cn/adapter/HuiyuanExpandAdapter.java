/*
 * Feeds an expandable list from two parallel arrays: names gives one header per group and
 * childnames[g] gives the child labels of group g. Header and child rows are inflated once and
 * then reused, with a ViewHolder kept in each view's tag. The five-argument constructor marks one
 * child as selected, and getGroupView shows that child's label on its own group's header. Ids are
 * the plain positions.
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

public class HuiyuanExpandAdapter extends BaseExpandableListAdapter {
    private String[] names;
    /**
     * Row g holds the children of group g; getChildrenCount and getChild index it directly, so it
     * needs at least names.length rows or those calls throw.
     */
    private String[][] childnames;
    private Context context;
    /**
     * Index of the group whose header shows a selection; -1 means none, and getGroupView shows a
     * selection only when this and child are both not -1.
     */
    private int groups = -1;
    private int child = -1;
    List<Map<String, String>> group = new ArrayList<>();
    List<List<Map<String, String>>> ss = new ArrayList<>();

    public HuiyuanExpandAdapter(Context context, String[] names,String[][] childnames){
        this.context = context;
        this.names = names;
        this.childnames = childnames;
    }

    /**
     * When groups and child are not -1 they must index an existing entry, because getGroupView
     * reads childnames[groups][child] without a bounds check.
     */
    public HuiyuanExpandAdapter(Context context, String[] names,String[][] childnames, int groups, int child){
        this.context =  context;
        this.names = names;
        this.childnames = childnames;
        this.groups = groups;
        this.child = child;
    }

    //获得组的Size
    public int getGroupCount() {
        return names.length;
    }

    //获得每个组的child数量
    public int getChildrenCount(int groupPosition) {
        return childnames[groupPosition].length;
    }

    //获得组对象
    public Object getGroup(int groupPosition) {
        return names[groupPosition];
    }

    //获得子对象
    public Object getChild(int groupPosition, int childPosition) {
        return childnames[groupPosition][childPosition];
    }

    //获得每个组的Id
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //获得每个子的Id
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    //创建父布局
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // 复用views
        ViewHolder viewHolder=null;

        View convertView = view;
        // A view is inflated only when none is offered for reuse; the holder stored as its tag
        // lets later calls skip findViewById.
        if(convertView==null){
            viewHolder=new ViewHolder();
            //将布局实例化
            convertView=View.inflate(context, R.layout.item_huiyuan_expand, null);
            //findViews
            viewHolder.huiyuantype = (TextView)convertView.findViewById(R.id.tv_huiyuan_shaixuan);
            viewHolder.tv_selected_huiyuan = (TextView)convertView.findViewById(R.id.tv_selected_huiyuan);
            convertView.setTag(viewHolder); }
        else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.huiyuantype.setText((String) getGroup(groupPosition));
        // Only the header whose position equals groups shows the selected child, e.g. groups=1,
        // child=2 writes childnames[1][2] into group 1's header; every other header is cleared, so
        // a recycled header does not keep it.
        if (groups != -1 && child != -1 && groups == groupPosition){
            viewHolder.tv_selected_huiyuan.setText(childnames[groups][child]);
        } else {
            viewHolder.tv_selected_huiyuan.setText("");
        }
        return convertView;
    }

    //创建子布局
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ViewHolder1 viewHolder=null;
        View convertView = view;
        // Same reuse pattern as the header, but with its own layout and holder type, so header and
        // child views are never swapped.
        if(convertView==null){
            viewHolder=new ViewHolder1();
            //将布局实例化
            convertView=View.inflate(context, R.layout.item_fapiao_expand, null);
            //findViews
            viewHolder.fapiaotype = (TextView)convertView.findViewById(R.id.tv_fapiao_shaixuan);
            convertView.setTag(viewHolder); }
        else{
            viewHolder=(ViewHolder1) convertView.getTag();
        }
        viewHolder.fapiaotype.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    //子选项是否可以选择
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click listener.
        return true;
    }

    /**
     * 组优化ViewHolder
     */
    private class ViewHolder{
        private TextView huiyuantype;
        private TextView tv_selected_huiyuan;
    }

    /**
     * 子优化ViewHolder
     */
    private class ViewHolder1{
        private TextView fapiaotype;
    }

}
