/*
 * Fills a list with review rows from a JSON array, where each element is one review object.
 * getView reads that object's avatar path, the merchant user's nickname, a numeric score, the text
 * and the creation time into a row layout. Each row view is inflated once, and its child widgets
 * are cached in a ViewHolder stored as the view's tag, so recycled rows only rebind data. A
 * JSONException while reading a row is logged, and the row keeps whatever fields were set before
 * the failure.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.utils.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Review objects indexed by list position; the array's length is the row count.
     */
    private JSONArray list;

    //构造方法 list是评论数据 context是上下文
    public CommentAdapter(JSONArray list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        //每个子项
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_comment, null);
            viewHolder = new ViewHolder();
            //子项控件
            viewHolder.iv_communication_touxiang = (CircleImageView) view.findViewById(R.id.iv_communication_touxiang);//头像
            viewHolder.tv_pinglun_name = (TextView) view.findViewById(R.id.tv_pinglun_name);//姓名
            viewHolder.rb_pinglun_xinyong = (RatingBar) view.findViewById(R.id.rb_pinglun_xinyong);//评分
            viewHolder.tv_pinglun_content = (TextView) view.findViewById(R.id.tv_pinglun_content);//评论内容
            viewHolder.tv_study_progress = (TextView) view.findViewById(R.id.tv_study_progress);//学习进度
            viewHolder.tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);//评论时间
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        //数据处理
        try {
            // Rows are bound by position alone, so the array must not shrink between getCount and
            // getView, or getJSONObject throws and the row stays as it was.
            JSONObject jb = list.getJSONObject(position);
            //加载图片 error设置报错时显示的图片
            Picasso.with(context).load(HttpApi.urls + jb.getString("image")).error(android.R.drawable.ic_delete).into(viewHolder.iv_communication_touxiang);
            viewHolder.tv_pinglun_name.setText(jb.getJSONObject("merchantUser").getString("nickname"));//设置昵称
            // The score arrives as text and is parsed to a float, so "4.5" gives four and a half
            // stars.
            viewHolder.rb_pinglun_xinyong.setRating(Float.parseFloat(jb.getString("score")));//设置星级
            viewHolder.tv_pinglun_content.setText(jb.getString("content"));//设置评论内容
            // Only the label is written; no value from the JSON follows it.
            viewHolder.tv_study_progress.setText("学习进度：");
            viewHolder.tv_comment_time.setText(jb.getString("createTime"));//设置评论时间

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    private class ViewHolder {
        private CircleImageView iv_communication_touxiang;
        private TextView tv_pinglun_name;
        private RatingBar rb_pinglun_xinyong;
        private TextView tv_pinglun_content;
        private TextView tv_study_progress;
        private TextView tv_comment_time;
    }

}
