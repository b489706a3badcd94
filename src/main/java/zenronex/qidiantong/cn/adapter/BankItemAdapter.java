/*
 * Lists bank cards from a JSONArray, one item_bank row per object, showing a card name and a
 * masked card number. getView reuses recycled rows through the ViewHolder tag and reads "card" and
 * "cardNumber" from the object at each position. getItem returns that JSONObject, or null when
 * reading it throws.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.library.BandCardEditText;

import zenronex.qidiantong.cn.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankItemAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;
    public BankItemAdapter(JSONArray lists, Context context){
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.length();
    }

    @Override
    public Object getItem(int position) {
        // Stays null when getJSONObject throws, e.g. when the entry at that index is not an
        // object.
        JSONObject jsonObject = null;
        try {
            jsonObject = lists.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if(convertView  == null){
            view = View.inflate(context, R.layout.item_bank,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_bank_name = (TextView)view.findViewById(R.id.tv_bank_name);
            viewHolder.tv_bank_code = (BandCardEditText) view.findViewById(R.id.tv_bank_code);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        try {
            // The name is cut at the first '.', so "Bank.Savings" shows "Bank". Without a dot the
            // whole string shows.
            if(lists.getJSONObject(position).getString("card").contains(".")){
                int end = lists.getJSONObject(position).getString("card").indexOf('.');
                viewHolder.tv_bank_name.setText(lists.getJSONObject(position).getString("card").substring(0,end));
            }else{
                viewHolder.tv_bank_name.setText(lists.getJSONObject(position).getString("card"));
            }

            // 只显示卡号后四位
            viewHolder.tv_bank_code.setText("************"+lists.getJSONObject(position).getString("cardNumber").substring(lists.getJSONObject(position).getString("cardNumber").length()-4,lists.getJSONObject(position).getString("cardNumber").length()));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }
    /**
     * tv_bank_code is a BandCardEditText but is filled with setText like the TextView.
     */
    private class ViewHolder{
        private TextView tv_bank_name;
        private BandCardEditText tv_bank_code;
    }
}
