/*
 * Shows a list of text options, each tied to its own click listener. Callers chain addOperate
 * calls before the dialog is shown, and onCreate builds the list. Each row's background depends on
 * its position, so the corners follow the first, middle, last or only option.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

import java.util.ArrayList;

public class ChooseOperateDialog extends Dialog {

    private ListView listView;
    private Context context;
    private ArrayList<String> operateTexts;
    /**
     * Parallel to operateTexts: index i in both lists describes the same option.
     */
    private ArrayList<View.OnClickListener> operateListeners;


    public ChooseOperateDialog(Context context) {
        super(context, R.style.dialog2);
        this.context = context;
        operateTexts = new ArrayList<>();
        operateListeners = new ArrayList<>();
    }

    /**
     * 增加操作选项
     * @param operateText 操作选项内容
     * @param listener 操作选项点击后事件
     */
    public ChooseOperateDialog addOperate(String operateText, View.OnClickListener listener) {
        // Appends to both lists together, which keeps them the same length and in step.
        this.operateTexts.add(operateText);
        this.operateListeners.add(listener);
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_operate);

        listView = findViewById(R.id.operateListview);
        listView.setAdapter(new ItemAdapter());
    }

    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return operateTexts.size();
        }

        @Override
        public Object getItem(int i) {
            return operateTexts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call rather than reusing the recycled view passed in.
            view = View.inflate(context, R.layout.item_choose_operate, null);
            TextView operate_item = view.findViewById(R.id.operate_item);
            // Example with 3 options: position 0 gets the top style, 1 the middle style and 2 the
            // bottom style. With 2 options, the rows get top and bottom only.
            if (pos == 0) { //上方选择菜单圆角
                operate_item.setBackgroundResource(R.drawable.selector_circle_dialog_topitem);
            } else if (pos > 0 && pos < operateTexts.size() - 1) { //中间选择菜单
                operate_item.setBackgroundResource(R.drawable.selector_listview_item);
            } else {    //下方选择菜单圆角
                operate_item.setBackgroundResource(R.drawable.selector_circle_dialog_bottomitem);
            }
            // With a single option, the top style chosen above is overwritten with the one-item
            // style.
            if (operateTexts.size() == 1) { //全方位选择菜单圆角
                operate_item.setBackgroundResource(R.drawable.selector_circle_dialog_oneitem);
            }
            // The tag lets one shared listener tell which option was clicked.
            operate_item.setTag(pos);
            operate_item.setText(operateTexts.get(pos));
            operate_item.setOnClickListener(operateListeners.get(pos));
            return view;
        }

    }


}
