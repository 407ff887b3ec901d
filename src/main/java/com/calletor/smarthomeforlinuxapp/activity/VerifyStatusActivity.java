/*
 * Shows the result of an owner verification, based on the status and message that launch puts into
 * the intent. Status 1 shows the success icon and a confirm button. Any other value shows the
 * failure icon and a button that reopens the verification form. In both cases the button closes
 * this screen.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;

public class VerifyStatusActivity extends BaseActivity {

    /**
     * The status is stored as an int extra. onCreate reads it back with a default of 0.
     */
    public static void launch(Context context, int status, String msg) {
        Intent intent = new Intent(context, VerifyStatusActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutHelper.setContentLayout(this, R.layout.activity_owner_certification_status);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.submission));
        ImageView ivStatus = (ImageView) findViewById(R.id.ic_verify_status);
        Button button = (Button) findViewById(R.id.btn_submit);
        String msg = getIntent().getStringExtra("msg");
        // A missing "status" extra becomes 0, which takes the failure branch.
        final int status = getIntent().getIntExtra("status", 0);
        if (status == 1) {
            ivStatus.setImageResource(R.drawable.ic_owner_certificate_success);
            button.setText(getString(R.string.sure));
        } else {
            ivStatus.setImageResource(R.drawable.ic_owner_certificate_fail);
            button.setText(getString(R.string.submit_again));
        }
        TextView textView = (TextView) findViewById(R.id.tv_msg);
        // A null message leaves the text view empty.
        textView.setText(msg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed status opens a new verification form. Both outcomes then finish
                // this screen, so it never stays on the back stack.
                if (status != 1) {
                    Intent intent = new Intent(context, VerifyActivity.class);
                    startActivity(intent);
                }
                VerifyStatusActivity.this.finish();
            }
        });
    }
}
