/*
 * Same rows as HangyeAdapter with its default key "name", with the constructor taking the list
 * before the context.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 地区列表（省、市、县）：按顺序每项一行，显示其 name。
 */
public class LocationAdapters extends HangyeAdapter {

    public LocationAdapters(JSONArray list, Context context) {
        super(context, list);
    }
}
