/*
 * Lists the question strings from NameTranslator.questionResIds as checkable rows and reports each
 * toggle to the registered CheckListener with the item text and its new state. A toggle can come
 * from the checkbox itself, through the listener handed to the adapter, or from a row tap that
 * flips the checkbox in code. Both paths report the same way.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.ChooseQuestionAdapter;
import com.calletor.smarthomeforlinuxapp.unit.NameTranslator;

import java.util.ArrayList;

public class CheckListDialog extends Dialog {
    ChooseQuestionAdapter adapter;
    ArrayList<String> items;
    private Context context;
    private CheckListener listener;
    private ListView listView;
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view instanceof CheckBox){
                // Expects the checkbox tag to hold its row index as text; that index selects the
                // reported item.
                int tag = Integer.parseInt(view.getTag().toString());
                // A CheckBox has already toggled itself when onClick runs, so isChecked is the new
                // state.
                CheckBox cb = (CheckBox) view;
                 if (listener != null) {
                    listener.onChecked(items.get(tag), cb.isChecked());
                }
            }
        }
    };


    public CheckListDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_question);
        listView = findViewById(R.id.lv);
        loadItems();
    }

    /**
     * Rebuilds items from the string resources each time and needs listView, so it only works
     * after onCreate.
     */
    public void loadItems() {
        items = new ArrayList<String>();
        for (int i = 0; i < NameTranslator.questionResIds.length; i++) {
            items.add(context.getString(NameTranslator.questionResIds[i]));
        }
        adapter = new ChooseQuestionAdapter(context, items);
        adapter.setCheckClickListener(checkClickListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                CheckBox cb = view.findViewById(R.id.checked_cb);
                // A row tap does not reach the checkbox, so its state is flipped here before being
                // reported.
                cb.setChecked(!cb.isChecked());
                if (listener != null) {
                    listener.onChecked(items.get(pos), cb.isChecked());
                }
            }
        });
    }

    /**
     * With no listener set, toggles still change the checkboxes but are not reported.
     */
    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

    public interface CheckListener {
        void onChecked(String item, boolean isChecked);
    }

}
