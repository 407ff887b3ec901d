/*
 * Shows a consent prompt whose text contains two tappable agreement titles, each opening an in-app
 * web page, plus two buttons that run listeners passed in by the caller. The constructor only
 * stores the listeners. onCreate inflates the layout, attaches the listeners to the buttons and
 * then calls buildAgreementText to fill the text view. No code here dismisses the dialog, so the
 * listeners decide whether it closes.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.set.WebViewActivity;

public class AgreementDialog extends Dialog {
	
	private View.OnClickListener posListener;
	private View.OnClickListener negListener;

	private Button posButton;
	private Button negButton;
	
	public AgreementDialog(Context context,
				View.OnClickListener posListener,
				View.OnClickListener negListener) {
		super(context, R.style.AlertDialogStyle);
		this.posListener = posListener;
		this.negListener = negListener;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_agree_protocol);
		TextView contentView = (TextView) findViewById(R.id.tv_content);
		negButton = (Button) findViewById(R.id.btn_neg);
		posButton = (Button) findViewById(R.id.btn_pos);
		// Listeners are attached exactly as given, so a null listener leaves that button with no
		// click handler.
		negButton.setOnClickListener(negListener);
		posButton.setOnClickListener(posListener);
		buildAgreementText(contentView);
	}
	
	private void buildAgreementText(TextView contentView) {
		// The text starts with a tab, then the tip from resources, then a line break and the
		// sentence that names both documents.
		StringBuilder builder = new StringBuilder("\t");
		builder.append(getContext().getString(R.string.protocol_tip))
		 .append("\n\r\r您可以阅读")
         .append("《示例科技服务协议》")
         .append("和").append("《示例科技隐私政策》")
         .append("全文了解详细信息。如您同意，请点击\"同意\"开始接受我们的服务。");
		
		String text = builder.toString();
		
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(text);
		
		// Span positions come from searching the built string for each title, so these lookups
		// must match the appended titles character for character. If a title were absent, indexOf
		// would return -1 and setSpan would throw.
		int start = text.indexOf("《示例科技服务协议》");
		// end holds the start index of the second title, not the end of the first span.
		int end = text.indexOf("《示例科技隐私政策》");
		
		spBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The address is built when the span is tapped, from the file server IP stored in
                // AppPrefs, so a changed IP takes effect without rebuilding the dialog.
                String url = "http://" + AppPrefs.getFileServerIp(getContext()) + "/app/statement/index?language=cn";
                WebViewActivity.start(getContext() , url , "服务协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Each span overrides the default link look with blue, underlined text.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }, start, start + "《示例科技服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "http://" + AppPrefs.getFileServerIp(getContext()) + "/app/secret/index?language=cn";
                WebViewActivity.start(getContext() , url , "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }, end, end + "《示例科技隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		contentView.setTextSize(14);
		contentView.setText(spBuilder);
		// LinkMovementMethod makes taps on the text reach each ClickableSpan's onClick. Without it
		// the titles would still look like links but would ignore taps.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
