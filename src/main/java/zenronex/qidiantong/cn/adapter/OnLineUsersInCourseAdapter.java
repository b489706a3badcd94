/*
 * Shows OnLineUserBean rows with a name and a mic-status label whose text depends on the user's
 * speak status and on whether the viewer is in lecturer mode. A tap on the name goes to
 * callback.clickUserName, and a tap on the mic label goes to clickUserMic in lecturer mode only;
 * both pass the user's id. setUsers swaps the list, after which notifyDataSetChanged is needed for
 * the view to redraw.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.bean.OnLineUserBean;

import java.util.List;

/**
 * The users in a course room: each row shows the name and the speak status (-1 no mic, 0 asked
 * for the mic, 1 has the mic). In lecturer mode a tap on another user's status gives or takes
 * the mic through the callback.
 */
public class OnLineUsersInCourseAdapter extends BaseAdapter {
    private Context context;
    private boolean lecturerMode;
    private List<OnLineUserBean> users;
    /**
     * Both click listeners call it without a null check, so the constructor must receive a
     * non-null callback.
     */
    private OnLineUsersItemCallback callback;

    public interface OnLineUsersItemCallback {
        void clickUserName(int dwUserID);

        void clickUserMic(int dwUserID);
    }

    public OnLineUsersInCourseAdapter(Context context, boolean lecturerMode, List<OnLineUserBean> users, OnLineUsersItemCallback callback) {
        this.context = context;
        this.lecturerMode = lecturerMode;
        this.users = users;
        this.callback = callback;
    }

    /**
     * Replaces the list reference only; the adapter is not notified here.
     */
    public void setUsers(List<OnLineUserBean> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_online_user, null);
        }
        final OnLineUserBean user = users.get(position);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_online_user_name);
        TextView tv_mic = (TextView) convertView.findViewById(R.id.tv_online_user_mic);
        // A lecturer's row gets "（讲师）" appended, e.g. userName "A" shows as "A（讲师）".
        tv_name.setText(user.isLecturer() ? user.getUserName() + "（讲师）" : user.getUserName());
        // Status 1 offers 点击下麦 only to a lecturer-mode viewer and only on a non-lecturer's row.
        // Status 0 offers 点击转麦 to any lecturer-mode viewer, and any other value, -1 included,
        // shows 未发言.
        if (user.getUserSpeakStatus() == 1) {
            tv_mic.setText(lecturerMode && !user.isLecturer() ? "发言中，点击下麦" : "发言中");
        } else if (user.getUserSpeakStatus() == 0) {
            tv_mic.setText(lecturerMode ? "申请发言，点击转麦" : "申请发言");
        } else {
            tv_mic.setText("未发言");
        }
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.clickUserName(user.getUserId());
            }
        });
        tv_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label forwards in lecturer mode whatever the status and also on the
                // lecturer's own row, so the callback decides what the tap means.
                if (lecturerMode) {
                    callback.clickUserMic(user.getUserId());
                }
            }
        });
        return convertView;
    }
}
