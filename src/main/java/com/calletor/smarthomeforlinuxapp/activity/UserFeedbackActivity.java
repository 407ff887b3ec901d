/*
 * Collects a feedback message, a topic choice and the answer to a one-digit addition check, then
 * sends them through FeedbackRequest. The random operands live in fields: refreshCaptcha writes
 * them, and the submit listener reads them to check the typed sum. A topic dialog adds or removes
 * preset phrases in the message box, and a text watcher keeps a count of remaining characters. The
 * handler turns a JSON reply into a toast when it gets message code 50000.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.dialog.CheckListDialog;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.FeedbackRequest;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedbackActivity extends BaseActivity {

	private final String logTag = "UserFeedbackActivity";
	private TextView captchaText;
	private EditText contentEdit;
	private EditText captchaEdit;
	private RadioGroup topicGroup;
	private Button submitButton;
	private TextView wordCountText;
	private LinearLayout chooseQuestionLayout;
	private RadioButton topicRadio0;
	private RadioButton topicRadio1;
	private RadioButton topicRadio2;
	/**
	 * The default is used until a radio button is checked. It is then replaced by that button's
	 * tag text.
	 */
	private String feedbackType = "3"; // 选中的反馈类型，默认3
	/**
	 * Both operands are rewritten together on each refresh, and the submit check expects their
	 * sum.
	 */
	private int firstOperand = 0;
	private int secondOperand = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentLayout(this, R.layout.activity_user_feedback);
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getResources().getString(R.string.back), getResources().getString(R.string.user_feedback));
		contentEdit = (EditText) findViewById(R.id.content_etxt);
		captchaEdit = (EditText) findViewById(R.id.identifying_result_etxt);
		submitButton = (Button) findViewById(R.id.save_btn);
		captchaText = (TextView) findViewById(R.id.identifying_txt);
		wordCountText = (TextView) findViewById(R.id.input_number_txt);
		chooseQuestionLayout = (LinearLayout) findViewById(R.id.choose_question_ll);
		topicGroup = (RadioGroup) findViewById(R.id.topic_rg);
		topicRadio0 = (RadioButton) findViewById(R.id.radio0);
		topicRadio1 = (RadioButton) findViewById(R.id.radio1);
		topicRadio2 = (RadioButton) findViewById(R.id.radio2);
		topicRadio0.setButtonDrawable(R.drawable.radio_bg);
		topicRadio1.setButtonDrawable(R.drawable.radio_bg);
		topicRadio2.setButtonDrawable(R.drawable.radio_bg);
		// This runs before the click listener is attached, so a question shows as soon as the
		// screen opens. Tapping the text draws a new one.
		refreshCaptcha();
		captchaText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshCaptcha();
			}
		});
		topicGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View rb = group.findViewById(checkedId);
				// Each radio button must carry a tag in the layout. A button without one makes
				// getTag() null, and toString() then throws.
				feedbackType = rb.getTag().toString();
			}
		});
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count is 150 minus the current length. For example, 20 typed characters show
				// 130. The number goes below zero only if the field accepts more than 150
				// characters.
				wordCountText.setText(getString(R.string.can_input) + (150 - s.length())
						+ getString(R.string.words));
			}
		});
		chooseQuestionLayout.setOnClickListener(createChooseQuestionListener());
		submitButton.setOnClickListener(createSubmitListener());
        // Returning false leaves the event unconsumed, so the click listener still fires. The
        // touch listener only switches the text color while pressed.
        submitButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						submitButton.setTextColor(Color.parseColor("#ffffff"));
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP:
						submitButton.setTextColor(Color.parseColor("#1f95d9"));
						break;
				}
				return false;
			}
		});
	}

	/**
	 * 更换验证码
	 */
	private void refreshCaptcha() {
		// Each operand is between 0 and 9, so the expected sum is between 0 and 18.
		firstOperand = new Random().nextInt(10);
		secondOperand = new Random().nextInt(10);
		String content = firstOperand + " + " + secondOperand + " =  ";
		captchaText.setText(content);
	}

	private View.OnClickListener createSubmitListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString();
				if (content == null || content.length() == 0) {
					ToastUtil.show(UserFeedbackActivity.this, R.string.PLEASE_INPUT_SUGGEST);
					return;
				}
				// Blank or non-numeric input leaves result at 0. That input passes only when both
				// operands are 0.
				int result = 0;
				try {
					String text = captchaEdit.getText().toString();
					if (text != null && text.length() != 0)
						result = Integer.parseInt(text);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// For example, with "3 + 4" on screen, only the answer 7 gets past this check.
				if (result != firstOperand + secondOperand) {
					ToastUtil.show(UserFeedbackActivity.this, R.string.PLEASE_INPUT_IDENTIFY);
					return;
				}
				// The activity finishes right after starting the request, without waiting for any
				// reply.
				new FeedbackRequest(UserFeedbackActivity.this, handler)
						.submit(feedbackType, content);
				finish();
			}
		};
	}

	private View.OnClickListener createChooseQuestionListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(logTag, "chooseQuestionOnClickListener");
				CheckListDialog dialog = new CheckListDialog(
						UserFeedbackActivity.this);
				dialog.setContentView(R.layout.dialog_choose_question);
				DisplayMetrics dm = new DisplayMetrics();
				UserFeedbackActivity.this.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);

				Rect rectangle = new Rect();
				Window window2 = UserFeedbackActivity.this.getWindow();
				window2.getDecorView().getWindowVisibleDisplayFrame(rectangle);

				WindowManager.LayoutParams lp = dialog.getWindow()
						.getAttributes();
				// The dialog is the screen height minus 340dp tall, the full screen width wide,
				// and slightly transparent. It is then shifted down by half the screen height.
				lp.height = dm.heightPixels - DensityUtil.dp2px(UserFeedbackActivity.this, 340);
				lp.width = dm.widthPixels;
				lp.alpha = 0.9f;
				lp.y = ScreenUtil.getScreenHeight(UserFeedbackActivity.this) / 2;
				dialog.getWindow().setWindowAnimations(R.style.mystyle);
				// Checking an item appends it once. Unchecking it removes every copy: with text
				// "abcb" and item "b", the result is "ac".
				dialog.setListener(new CheckListDialog.CheckListener() {
					@Override
					public void onChecked(String item, boolean isChecked) {

						String content = contentEdit.getText().toString();
						if (isChecked) {
							if (!content.contains(item)) {
								content += item;
							}
						} else if (content.contains(item)) {
							content = content.replace(item, "");
							Log.v(logTag, "replace");
						} else {
							Log.v(logTag, " !contains");
						}

						contentEdit.setText(content);
						// The cursor moves to the end, because setText would otherwise leave it at
						// the start.
						contentEdit.setSelection(content.length());
					}

				});
				dialog.show();
			}
		};
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// errInfo stays empty when there is no reply object, when the JSON has no usable
			// "msg", or when parsing fails. In those cases code 50000 shows an empty toast.
			String errInfo = "";

			if (msg.obj != null) {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					int status = json.getInt("status");
					if (!json.isNull("msg"))
						errInfo = json.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			switch (msg.what) {
			// Only message code 50000 produces visible output. Every other code is ignored.
			case 50000:
				ToastUtil.show(UserFeedbackActivity.this, errInfo);
				break;
			default:
				break;
			}
		}
	};
}
