/*
 * Reuses HangyeAdapter's one-line rows, passing "coupon" as the key each JSON object is read by.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 异业合作申请中可选的优惠活动：按顺序每项一行，显示其 coupon。
 */
public class ActiveAdapter extends HangyeAdapter {

    public ActiveAdapter(Context context, JSONArray list) {
        super(context, list, "coupon");
    }
}
