/*
 * Bottom-sheet base that holds one SelectListener, whose onSelected receives a single string
 * result from subclasses such as the conjoined panel dialog.
 */
package com.calletor.smarthomeforlinuxapp.dialog.electric;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog {
     public SelectListener listener;

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public BaseBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }


    public interface SelectListener{
        void onSelected(String data);
    }

}
