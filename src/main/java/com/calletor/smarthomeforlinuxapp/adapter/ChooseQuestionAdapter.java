/*
 * Binds a list of question strings to rows that each show the text and a visible checkbox, and
 * records the texts of ticked rows in the public selectedItems list. getView fills each row, gives
 * the checkbox an outside click listener and a position tag, then restores the tick from
 * selectedItems. checkTracker reads that tag back to add or drop the question text. Selection is
 * kept by text, not by position, so it survives row recycling.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChooseQuestionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> questions;
    private View view;
    private View.OnClickListener clickListener;
    /**
     * A text is held at most once, because checkTracker removes before it adds; two rows with
     * equal text therefore share one ticked state.
     */
    public LinkedList<String> selectedItems; // 被选中的项

    public ChooseQuestionAdapter(Context context, ArrayList<String> questions) {
        this.questions = questions;
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.adapter_music_message, null);
        selectedItems = new LinkedList<String>();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {

        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseQuestionViewHolder holder = null;
        // Inflation and the findViewById lookups happen only for a new row; recycled rows reuse
        // the holder stored in the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choosequestion_item, null);
            holder = new ChooseQuestionViewHolder();
            holder.questionText = (TextView) convertView.findViewById(R.id.question_txt);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checked_cb);
            holder.checkBox.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ChooseQuestionViewHolder) convertView.getTag();
        }
        holder.questionText.setText(questions.get(position));
        holder.checkBox.setOnClickListener(clickListener);
        // Reset on every bind because a recycled checkbox still carries the previous row's
        // position; checkTracker and the outside click listener both read it.
        holder.checkBox.setTag(Integer.valueOf(position));
        // Every bind restores the box from selectedItems, which checkTracker keeps up to date.
        // setChecked does not fire the OnClickListener; the tracker is detached while restoring.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedItems.contains(questions.get(position)));
        holder.checkBox.setOnCheckedChangeListener(checkTracker);
        return convertView;
    }

    // A box ticked by its own click or by a row click is noted in selectedItems.
    private CompoundButton.OnCheckedChangeListener checkTracker = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String question = questions.get((Integer) buttonView.getTag());
            // Ticking an already noted question leaves one copy: remove drops it and add puts it
            // back at the end.
            selectedItems.remove(question);
            if (isChecked) {
                selectedItems.add(question);
            }
        }
    };

    /**
     * Takes effect as rows are bound, since getView attaches the listener on each bind.
     */
    public void setCheckClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    class ChooseQuestionViewHolder {
        public TextView questionText;
        public CheckBox checkBox;
    }
}
