/*
 * Asks the user to name a newly learned key and hands a non-empty name to NameCallback. The return
 * button just closes the dialog. The confirm button shows a toast for empty input. Otherwise it
 * passes the text to the callback and closes.
 */
package com.calletor.smarthomeforlinuxapp.dialog.infrared;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

public class StudySuccessDialog extends Dialog {


    private Button returnButton;
    private Button sureButton;
    private EditText keyNameInput;
    /**
     * Kept for the toast and its string lookup.
     */
    private Context context;
    private NameCallback nameCallback;

    public void setNameCallback(NameCallback callback){
        this.nameCallback = callback;
    }

    public StudySuccessDialog(Context context) {
        super(context,R.style.new_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tuya_diy_study_success);

        keyNameInput = findViewById(R.id.edit_key_name);

        returnButton = findViewById(R.id.btn_return);
        sureButton = findViewById(R.id.btn_sure);

        // The buttons are looked up first, so initListeners can attach to them.
        initListeners();
    }

    private void initListeners(){

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field leaves the dialog open; whitespace-only text counts as non-empty
                // and is passed on.
                if(TextUtils.isEmpty(keyNameInput.getText().toString())){
                    ToastUtil.show(context,context.getString(R.string.tuya_button_cannot_empty));
                }else {
                    // Without a callback the confirm button does nothing, and the dialog stays
                    // open.
                    if(nameCallback != null){
                        nameCallback.onNameConfirmed(keyNameInput.getText().toString());
                        dismiss();
                    }
                }
            }
        });
    }


    public interface NameCallback{
        void onNameConfirmed(String name);
    }

}
