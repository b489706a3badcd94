package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import zenronex.qidiantong.cn.interfaces.DeleteCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Rows of the courses live now. A course whose end time has passed while it is listed is handed
 * to the screen's DeleteCallBack to be dropped; the screen removes it from the array itself.
 */
public class VideoPlayingAdapter extends CourseClosedAdapter {
    private JSONArray lists;
    private DeleteCallBack deleteclick;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public VideoPlayingAdapter(JSONArray lists, Context context) {
        super(lists, context);
        this.lists = lists;
    }

    public void setcallback(DeleteCallBack deleteclick) {
        this.deleteclick = deleteclick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        try {
            Date end = sdf.parse(lists.getJSONObject(position).getString("endTime").substring(0, 19));
            if (end.before(new Date()) && deleteclick != null) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        deleteclick.delete(position);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return view;
    }
}
