/*
 * Adds a tappable text control to the base electric row. Drawing is left to BaseElectricHolder,
 * and this class also keeps the bound list and position. The text view gets its own listener,
 * tagged with the row position.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

public class ElectricTextHolder extends BaseElectricHolder{
    /**
     * 测试
     */
    private TextView testTextView;

    private List<Electric> electrics;
    private int position;

    public ElectricTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean showFailed, Context context) {
        // Base binding runs first, then the list and position just drawn are stored.
        super.bind(electrics,position,showFailed,context);
        this.electrics=electrics;
        this.position=position;
    }

    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view);
        // Runs from the base constructor, after the base views are found; the field stays null if
        // the layout has no tv_test view.
        testTextView=(TextView) view.findViewById(R.id.tv_test);
        return this;
    }

    @Override
    public void setClickListener(View.OnClickListener listener, int position) {
        super.setClickListener(listener, position);
    }

    /**
     * 文字控制点击事件
     * @param listener
     * @param position
     */
    public void setTextClickListener(View.OnClickListener listener,int position) {
        // Skipped when the view is missing; the position tag lets one listener serve every row.
        if(testTextView!=null){
            testTextView.setOnClickListener(listener);
            testTextView.setTag(position);
        }
    }
}
