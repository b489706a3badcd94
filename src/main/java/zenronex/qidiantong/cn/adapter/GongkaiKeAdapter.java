package zenronex.qidiantong.cn.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * Rows of the course hall's featured list: the same course rows as CourseClosedAdapter shows.
 */
public class GongkaiKeAdapter extends CourseClosedAdapter {

    public GongkaiKeAdapter(Context context, JSONArray lists) {
        super(lists, context);
    }
}
