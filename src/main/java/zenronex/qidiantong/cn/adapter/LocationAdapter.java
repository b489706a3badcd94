/*
 * Shows each region object through HangyeAdapter by its "c_name" field, one text row per element.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 地区列表（省、市、县）：显示每一项的 c_name。
 */
public class LocationAdapter extends HangyeAdapter {

    public LocationAdapter(JSONArray list, Context context) {
        super(context, list, "c_name");
    }
}
