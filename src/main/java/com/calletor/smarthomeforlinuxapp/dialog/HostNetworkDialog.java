/*
 * Shows a network check result string passed to the constructor, with a close area that dismisses
 * the dialog. The text is written to the view once in onCreate, so showing different text needs a
 * new dialog.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;

public class HostNetworkDialog extends Dialog {

    private Context context;

    private FrameLayout layoutClose;

    private TextView resultView;

    private String resultText;

    public HostNetworkDialog(Context context, String resultText){
        super(context , R.style.new_dialog);
        this.context = context;
        this.resultText = resultText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_host_network);

        bindViews();
        // bindListeners must run after bindViews, because it uses layoutClose, which bindViews
        // assigns.
        bindListeners();
    }

    private void bindViews() {
        layoutClose = (FrameLayout) findViewById(R.id.layout_close);
        resultView = (TextView) findViewById(R.id.tv_detection_result);

        // A null resultText shows as empty text.
        resultView.setText(resultText);
    }

    private void bindListeners() {
        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
