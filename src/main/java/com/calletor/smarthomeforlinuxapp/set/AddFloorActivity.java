/*
 * Form screen that validates a host name, a login, an optional LAN IP and port, and an optional
 * remote account and password, then stores them as a new floor record. The save handler checks
 * each field in turn and stops at the first failure with a toast. It then loads every stored floor
 * and rejects a repeated IP or remote account before inserting. A successful insert closes the
 * screen; a failed one clears the pending record so the next tap rebuilds it from the form.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.FloorDao;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

public class AddFloorActivity extends BaseActivity{
	private EditText hostnameEdit,userEdit,passwordEdit,ipEdit,portEdit,outAccountEdit,outPasswordEdit;
	private Button cancelButton,saveButton;

	/**
	 * Record built on save; it stays null until validation and duplicate checks pass, and is reset
	 * to null when the insert fails.
	 */
	private FloorInfo floorInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_floor);
		hostnameEdit = (EditText)findViewById(R.id.edt_addfloor_hostname);
		userEdit = (EditText)findViewById(R.id.edt_addfloor_user);
		passwordEdit = (EditText)findViewById(R.id.edt_addfloor_password);
		ipEdit = (EditText)findViewById(R.id.edt_addfloor_ip_address);
		portEdit = (EditText)findViewById(R.id.edt_addfloor_ip_port);
		outAccountEdit = (EditText)findViewById(R.id.edt_addfloor_out_account);
		outPasswordEdit = (EditText)findViewById(R.id.edt_addfloor_out_password);
		cancelButton = (Button)findViewById(R.id.btn_addfloor_cancel);
		saveButton = (Button)findViewById(R.id.btn_addfloor_save);

		cancelButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * One listener serves both buttons and dispatches on the view id; each failed check breaks out
	 * of the switch, so the form stays open for correction.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_addfloor_cancel:    //取消
					finish();
					break;
				case R.id.btn_addfloor_save:       //保存
					String hostname = hostnameEdit.getText().toString().trim();
					String account = userEdit.getText().toString().trim();
					String password = passwordEdit.getText().toString().trim();
					String hostip = ipEdit.getText().toString().trim();
					String port = portEdit.getText().toString().trim();

					try {
						// The limit is on GBK byte length, not characters: twelve ASCII letters
						// pass, but seven Chinese characters (14 bytes) fail. If the encoding
						// lookup throws, the trace is printed and the remaining checks still run.
						if (hostname == null || hostname.length() <= 0 || hostname.getBytes("GBK").length > 12) {
							ToastUtil.showToast(AddFloorActivity.this, R.string.TRUE_FLOORNAME);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// User name must be 2 to 10 characters, ASCII only; for example "a" and "用户"
					// both fail.
					if (account == null || account.length() < 2 || account.length() > 10 || containsNonAscii(account)) {
						ToastUtil.showToast(AddFloorActivity.this,R.string.TRUE_USERNAME);
						break;
					}
					
					// Password must be 3 to 10 ASCII characters.
					if (password == null || password.length() < 3 || password.length() > 10 || containsNonAscii(password)){
						ToastUtil.showToast(AddFloorActivity.this,R.string.TRUE_PASWWORD);
						break;
					}
					
					// IP is optional and only a non-empty value is validated; the port check in
					// the else branch runs whenever this test does not fail.
					if (hostip != null && hostip.length() > 0 && !isValidIp(hostip)) {
						ToastUtil.showToast(AddFloorActivity.this,R.string.TRUE_IP);
						break;
					} else if (port != null && port.length() > 0) {
						// Non-numeric text leaves -1, so it is rejected like an out-of-range
						// value; "8080" passes, while "70000" and "abc" fail.
						int portValue = -1;
						try {
							portValue = Integer.parseInt(port);
						} catch (Exception e) {
							
						}
						if (portValue < 0 || portValue > 65535) {
							ToastUtil.showToast(AddFloorActivity.this,R.string.TRUE_PORT);
							break;
						}
					}
					
					String out_account = outAccountEdit.getText().toString().trim();
					String out_password = outPasswordEdit.getText().toString().trim();

					// Remote account is optional; when given it must be 3 to 10 ASCII characters.
					if (out_account != null && out_account.length() > 0 &&
							(out_account.length() < 3 || out_account.length() > 10 || containsNonAscii(out_account))) {
						ToastUtil.showToast(AddFloorActivity.this,R.string.TRUE_OUTNAME);
						break;
					}

					// Remote password is optional; when given it may be 3 to 20 ASCII characters.
					if (out_password != null && out_password.length() > 0 &&
							(out_password == null || out_password.length() < 3 || out_password.length() > 20 || containsNonAscii(out_password))) {
						ToastUtil.showToast(AddFloorActivity.this,R.string.TRUE_OUTPASSWORD);
						break;
					}
					boolean isAdd = true;

					FloorDao floorDAO = new FloorDao(AddFloorActivity.this);
					// Duplicate scan: the first stored floor sharing the IP or the remote account
					// stops the save.
					ArrayList<FloorInfo> floorList = floorDAO.getAllFloors();
					
					if (floorList != null) {
						for (int i = 0; i < floorList.size(); i++) {
							if (hostip.equalsIgnoreCase(floorList.get(i).getIp())
								&& !hostip.equals("0.0.0.0") && !hostip.equals("")) {
								ToastUtil.showToast(AddFloorActivity.this,R.string.HAd_IP);
								isAdd = false;
								break;
							}
							// An empty remote account never counts as a duplicate either.
							if (!out_account.equals("") &&
									out_account.equalsIgnoreCase(floorList.get(i).getOut_account())) {
									ToastUtil.showToast(AddFloorActivity.this,R.string.HAd_OUTNAME);
									isAdd = false;
									break;
							}
						}
					}

					if (isAdd) {
						if (floorInfo == null) {
							floorInfo = new FloorInfo();
							floorInfo.setName(hostname.trim());
							floorInfo.setAccount(account.trim());
							floorInfo.setPassword(password.trim());
							floorInfo.setIp(hostip.trim());

							floorInfo.setOut_account(out_account.trim());
							floorInfo.setOut_password(out_password.trim());

							// The port is set only when its field is non-empty; otherwise the
							// record keeps its default port.
							if (portEdit.getText() != null && !portEdit.getText().toString().equals("")) {
								try {
									floorInfo.setPort(Integer.parseInt(port));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						FloorDao dao = new FloorDao(AddFloorActivity.this);
						if (dao.insertFloor(floorInfo)) {
							finish();
						} else {
							// Dropping the record makes the next save rebuild it from whatever the
							// fields hold at that moment.
							floorInfo = null;
						}
					}
					break;
				default:
					break;
			}
		}
	};
	
	/***
	 * 判断IP地址是否合法
	 */
	public boolean isValidIp(String ip) {
		if (ip == null || ip.equals(""))
			return false;
		boolean flag = true;
		// Limit -1 keeps trailing empty pieces, so "1.2.3." gives four parts with an empty last
		// one, which then fails to parse.
		String[] ips = ip.split("\\.", -1);

		if (ips != null && ips.length == 4) {
			for (int i = 0; i < ips.length; i++) {
				String str = ips[i];

				if (str == null || ip.equals("")) {
					flag = false;
					break;
				}

				try {
					int value = Integer.parseInt(str);

					if (value < 0 || value > 255) {
						flag = false;
						break;
					}
				} catch (Exception e) {
					flag = false;
					break;
				}
			}
		} else {
			flag = false;
		}

		return flag;
	}
	
	/**
     * 判断字符串中是否包含中文等非ASCII字符
     * 
     * @param str
     *            待校验字符串
     * @return 是否包含
     */
    public boolean containsNonAscii(String str) {
        if (str == null) {
        	return false;
        }
        
        // Compares char count with byte count in the default charset (UTF-8 on Android), so any
        // character needing more than one byte makes them differ; "ab中" is 3 chars but 5 bytes.
        if (str.length() != str.getBytes().length) {
                return true;
        } else {
                return false;
        }
    }
}
