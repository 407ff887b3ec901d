/*
 * Countdown for a verification-code label. Each tick disables clicks, grays the background and
 * shows the remaining whole seconds. Below ten seconds, the leading digit turns red. When the
 * countdown finishes, the label gets back the renew text, text size 12, clicks and the title-bar
 * color. The caller supplies the total and the interval in milliseconds and calls start().
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

/**
 * 获取验证码的倒计时
 */
public class VerifyCodeTimer extends CountDownTimer {
    private TextView label;
    public VerifyCodeTimer(long millisInFuture, long countDownInterval,TextView label) {
        super(millisInFuture, countDownInterval);
        this.label=label;
    }

    //每个间隔调用一次，显示剩余秒数
    @Override
    public void onTick(long millisUntilFinished) {
        //获取验证码不可点击
        label.setClickable(false);
        label.setTextSize(14);
        // Integer division truncates, so 9999 ms remaining is shown as "9s".
        label.setText(millisUntilFinished / 1000 + "s");
        label.setBackgroundResource(R.drawable.btn_yanzhenma_gray);
        //剩余不足10秒时首字符标红
        final SpannableString spannableString = new SpannableString(label.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // Below 10 s the number is a single digit, so span 0..1 colors exactly that digit; 7500 ms
        // shows "7s" with a red 7, while 12000 ms shows "12s" uncolored.
        if (millisUntilFinished / 1000 < 10) {
            spannableString.setSpan(redSpan, 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        label.setText(spannableString);

    }

    @Override
    public void onFinish() {
        // Text size and clickability are restored here because onTick changed them on every
        // interval.
        label.setText(SysApplication.getInstance().getString(R.string.renew));
        label.setTextSize(12);
        label.setClickable(true);
        label.setBackgroundColor(SysApplication.getInstance().getResources().getColor(R.color.colortTitleBar));
    }
}
