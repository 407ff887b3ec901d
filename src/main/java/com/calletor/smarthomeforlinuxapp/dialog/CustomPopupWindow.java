/*
 * Builds a full-width popup menu from a list of PopItem entries, one inflated row each, plus a
 * close control. Clicking a row closes the popup and then forwards the row view to the shared
 * click listener. The host window's alpha is lowered to 0.85 in the constructor and set back to
 * 1.0 by DismissHandler when the popup is dismissed. The context must be an Activity, because
 * setWindowAlpha casts it.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.PopItem;

import java.util.ArrayList;

public class CustomPopupWindow extends PopupWindow {

    private Context context;
    private LinearLayout container;
    private View.OnClickListener clickListener;
    private ArrayList<PopItem> items = new ArrayList<>();

    public CustomPopupWindow(Context context, ArrayList<PopItem> items, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.dialog_custompopwindow, null);

        container = popView.findViewById(R.id.ll_operate);
        popView.findViewById(R.id.closepop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Rows are added before setContentView, so the popup already holds every item when shown.
        buildItems();

        setContentView(popView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // ARGB colour 0xb0000000 is black with an alpha of 176 out of 255.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOnDismissListener(new DismissHandler());
        // The dimming starts here at construction; only onDismiss restores full opacity.
        setWindowAlpha(0.85f);
        setAnimationStyle(R.style.popmenu_animation);
    }

    class DismissHandler implements OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

    /**
     * 设置弹出窗口背景透明比例
     *
     * @param alpha 透明比例
     **/
    public void setWindowAlpha(float alpha) {
        // Casts the context to Activity; any other Context type throws ClassCastException.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }


    private void buildItems() {
        for (int i = 0; i < items.size(); i++) {
            TextView text = new TextView(context);
            View item = View.inflate(context, R.layout.item_popitem, null);
            TextView operateText = item.findViewById(R.id.operatetext);
            TextView tvDescription = item.findViewById(R.id.tvDescription);
            operateText.setText(items.get(i).getTitle());
            tvDescription.setText(items.get(i).getDescription());

            // The index tag lets the shared listener find the matching PopItem through
            // view.getTag().
            item.setTag(i);

            // Only a null description hides the second line; an empty string still leaves it
            // visible.
            if (items.get(i).getDescription() == null) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing first means the listener runs after the popup has closed and the
                    // window alpha is back to 1.0.
                    dismiss();
                    if (clickListener != null)
                        clickListener.onClick(view);
                }
            });

            container.addView(item);
        }

    }

}
