/*
 * Extends CourseClosedAdapter's course rows with a delete control, shown when flag is 1. A tap
 * posts the row's course id to HttpApi.course_delete_url through MineCall. When the answer
 * arrives, the element is removed from the array (on API 19 and up) and the DeleteCallBack set by
 * setcallback receives the position.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.MineCall;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.ServerCall;
import zenronex.qidiantong.cn.interfaces.DeleteCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lecturer's own courses. With flag 1 each row shows a delete control: the course is deleted
 * on the server, then removed from this list and the screen is told through DeleteCallBack.
 */
public class MyGongkaiKeAdapter extends CourseClosedAdapter {
    /**
     * The same array object that is handed to the superclass; getlist returns it so the screen can
     * read what remains after deletions.
     */
    private JSONArray lists;
    private Context context;
    /**
     * 0 hides the delete control and 1 shows it; the two-argument constructor passes 0.
     */
    private int flag = 0;
    private DeleteCallBack deleteclick;

    public MyGongkaiKeAdapter(Context context, JSONArray lists) {
        this(context, lists, 0);
    }

    public MyGongkaiKeAdapter(Context context, JSONArray lists, int flag) {
        super(lists, context);
        this.context = context;
        this.lists = lists;
        this.flag = flag;
    }

    public void setcallback(DeleteCallBack deleteclick) {
        this.deleteclick = deleteclick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View ll_delete = view.findViewById(R.id.ll_delete);
        // Visibility is set on every bind, so a recycled row always matches this adapter's mode.
        ll_delete.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
        // The listener is attached anew on each bind with the row's current position, which is the
        // index removed from lists and reported to the callback.
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the element's "id". A missing id throws JSONException, which is
                    // printed, and no request is sent.
                    course_delete_data(lists.getJSONObject(position).getString("id"), position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    //删除课程
    private void course_delete_data(final String courseid, final int position) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", courseid);
        MineCall.post(context, HttpApi.course_delete_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) throws JSONException {
                // JSONArray.remove exists from API 19 (KITKAT). Below that level the array is left
                // as it was, but the callback still receives the position.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    lists.remove(position);
                }
                if (deleteclick != null) {
                    deleteclick.delete(position);
                }
            }
        });
    }

    public JSONArray getlist() {
        return lists;
    }
}
