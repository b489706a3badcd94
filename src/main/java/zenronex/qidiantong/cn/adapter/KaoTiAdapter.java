/*
 * Shows one multiple-choice question per element of a JSONArray, with four options shown as radio
 * buttons. Each element needs an "answerArray" of at least four objects; the question text comes
 * from the first option's nested "question" object. A tap stores the chosen option in chosen and
 * then reports the position and option index to the listener from setcallback. Because rows are
 * reused, getView restores the check state from chosen on every bind.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.interfaces.KaoJuanListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoTiAdapter extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    /**
     * Receives click(position, option) for each tap, with the option numbered 0 to 3.
     */
    private KaoJuanListener kaoticonfirm;
    // The option picked for each question (0 = A .. 3 = D), so that a recycled row shows its own.
    private SparseIntArray chosen = new SparseIntArray();

    /**
     * The listener may stay null; option taps are then not reported.
     */
    public void setcallback(KaoJuanListener kaoticonfirm){
        this.kaoticonfirm = kaoticonfirm;
    }
    public KaoTiAdapter(JSONArray lists, Context context){
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.length();
    }

    @Override
    public Object getItem(int postion) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        if (convertView == null){
            view = View.inflate(context, R.layout.item_kaoti, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_kaoti_number = view.findViewById(R.id.tv_kaoti_number);
            viewHolder.tv_kaoti_question = view.findViewById(R.id.tv_kaoti_question);
            viewHolder.tv_answerA = view.findViewById(R.id.tv_answerA);
            viewHolder.tv_answerB = view.findViewById(R.id.tv_answerB);
            viewHolder.tv_answerC = view.findViewById(R.id.tv_answerC);
            viewHolder.tv_answerD = view.findViewById(R.id.tv_answerD);
            viewHolder.cb_a = view.findViewById(R.id.cb_a);
            viewHolder.cb_b = view.findViewById(R.id.cb_b);
            viewHolder.cb_c = view.findViewById(R.id.cb_c);
            viewHolder.cb_d = view.findViewById(R.id.cb_d);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            // If a key or one of the four entries is missing, the exception is only printed, and
            // the remaining texts keep whatever the reused row showed before.
            JSONArray jsonquestion = lists.getJSONObject(position).getJSONArray("answerArray");
            JSONObject jsonA = jsonquestion.getJSONObject(0),jsonB = jsonquestion.getJSONObject(1),jsonC = jsonquestion.getJSONObject(2),jsonD = jsonquestion.getJSONObject(3);
            // Numbers shown are 1-based, so position 0 displays "1".
            viewHolder.tv_kaoti_number.setText(String.valueOf(position+1));
            // The question text is taken from option A's "question".content, not from the element
            // itself.
            viewHolder.tv_kaoti_question.setText(jsonA.getJSONObject("question").getString("content"));
            viewHolder.tv_answerA.setText(jsonA.getString("content"));
            viewHolder.tv_answerB.setText(jsonB.getString("content"));
            viewHolder.tv_answerC.setText(jsonC.getString("content"));
            viewHolder.tv_answerD.setText(jsonD.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The group is cleared first: it would otherwise uncheck the option it still holds.
        ((RadioGroup) viewHolder.cb_a.getParent()).clearCheck();
        // The default of -1 matches no option, so an unanswered question shows all four buttons
        // unchecked; with chosen holding 2 -> 1, row 2 shows only B checked.
        viewHolder.cb_a.setChecked(chosen.get(position, -1) == 0);
        viewHolder.cb_b.setChecked(chosen.get(position, -1) == 1);
        viewHolder.cb_c.setChecked(chosen.get(position, -1) == 2);
        viewHolder.cb_d.setChecked(chosen.get(position, -1) == 3);
        // Listeners are replaced on every bind so that the captured position is the row's current
        // one; a reused row would otherwise report its earlier question.
        viewHolder.cb_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored before the callback, so it survives scrolling even when no
                // listener is set.
                chosen.put(position, 0);
                if (kaoticonfirm!=null){
                    Log.i("postionA", "" + position);
                    kaoticonfirm.click(position,0);
                }
            }
        });

        viewHolder.cb_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen.put(position, 1);
                if (kaoticonfirm!=null){
                    Log.i("postionB", "" + position);
                    kaoticonfirm.click(position,1);
                }
            }
        });

        viewHolder.cb_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen.put(position, 2);
                if (kaoticonfirm!=null){
                    Log.i("postionC", "" + position);
                    kaoticonfirm.click(position,2);
                }
            }
        });

        viewHolder.cb_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen.put(position, 3);
                if (kaoticonfirm!=null){
                    Log.i("postionD", "" + position);
                    kaoticonfirm.click(position,3);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        private TextView tv_kaoti_number, tv_kaoti_question, tv_answerA, tv_answerB, tv_answerC, tv_answerD;
        private RadioButton cb_a, cb_b, cb_c, cb_d;
    }
}
