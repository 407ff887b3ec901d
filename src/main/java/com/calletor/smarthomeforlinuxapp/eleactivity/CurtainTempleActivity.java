/*
 * Lists the curtain templates passed in the intent and, when one is tapped, asks the server to
 * switch the device's type to that template. The list, eid and devId come from the intent extras
 * "curtainTemples", "eid" and "devId", and each row shows a template name. A tap sends
 * eleChangeTypeV2 with the template's type and routes the reply to messageHandler.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.CurtainTemple;
import com.calletor.smarthomeforlinuxapp.model.base.BaseSimpleAdapter;
import com.calletor.smarthomeforlinuxapp.unit.SafeHandler2;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

import java.util.List;

public class CurtainTempleActivity extends BaseActivity {

	private List<CurtainTemple> curtainTemples;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curtain_temple);
		//绑定控件
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), "选择类型");
		curtainTemples = (List<CurtainTemple>) getIntent().getSerializableExtra("curtainTemples");
		// eid falls back to 0 when the extra is absent.
		final int eid = getIntent().getIntExtra("eid", 0) ;
		final String devId = getIntent().getStringExtra("devId");
		ListView listView = (ListView) findViewById(R.id.lvw_curtain);
		listView.setAdapter(new BaseSimpleAdapter<CurtainTemple>(curtainTemples) {

			@Override
			public View getView(int position, View convertView,
								ViewGroup parent) {
				// A new row view is inflated on every call, so convertView is never reused.
				convertView = View.inflate(CurtainTempleActivity.this.context, R.layout.adapter_item_text, null);
				TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				tvContent.setText(curtainTemples.get(position).getTemplateName());
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// %d needs eid as an int, while the template type is inserted through %s by its
				// string form. The reply arrives as a message with what 6, obtained from
				// messageHandler.
				sendDatatoServer(String.format("eleChangeTypeV2?eid=%d&eleType=%s&devId=%s",
						eid,
						curtainTemples.get(position).getType(),
						devId), messageHandler.obtainMessage(6));
			}
		});

	}

	/**
	 * Created as a field initializer, so it already exists by the time the click listener obtains
	 * a message from it.
	 */
	private Handler messageHandler = new SafeHandler2() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the dialog and shows resultMessage, which is read after
			// super.handleMessage. The screen closes only when resultCode is 1.
			dialog.dismissDialog();
			ToastUtil.show(context, resultMessage);
			if (resultCode == 1) {
				finish();
			}
		}
	};
}
