/*
 * Edits one locally stored home address record, passed in as floorInfo with its list position p,
 * and writes it back through FloorDao. onCreate fills the fields and decides whether the record is
 * the one last logged into, matching by IP in home mode and by external account otherwise. Saving
 * validates every field and rejects an IP or external account already used by another record. It
 * also forbids changing the current home's login key while logged in. Then it updates the
 * database, refreshes the saved login info for the current home and returns the record with result
 * code 1.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.db.FloorDao;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.FloorInfo;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.calletor.smarthomeforlinuxapp.unit.ToastUtil;

import java.util.ArrayList;

/***
 * 编辑本地保存的家庭地址参数
 */
public class EditFloorActivity extends BaseActivity {
	private EditText hostNameEdit, userEdit, passwordEdit, ipEdit, portEdit,
			outAccountEdit, outPasswordEdit;

	private boolean isInHome;
	// 该家庭在列表中的位置 p
	private int floorIndex;

	// 编辑的家庭地址，是否是当前登录的家庭
	private boolean isCurrentFloor = false;
	// 当前编辑的家庭对象。
	private FloorInfo floorInfo;
	private Button cancelBtn, saveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_floor);

		hostNameEdit = (EditText) findViewById(R.id.edt_editfloor_hostname);
		userEdit = (EditText) findViewById(R.id.edt_editfloor_user);
		passwordEdit = (EditText) findViewById(R.id.edt_editfloor_password);
		ipEdit = (EditText) findViewById(R.id.edt_editfloor_ip_address);
		portEdit = (EditText) findViewById(R.id.edt_editfloor_ip_port);
		outAccountEdit = (EditText) findViewById(R.id.edt_editfloor_out_account);
		outPasswordEdit = (EditText) findViewById(R.id.edt_editfloor_out_password);
		Intent intent = getIntent();
		floorInfo = (FloorInfo) intent.getSerializableExtra("floorInfo");
		// -1 when the caller passed no position; the value is only echoed back in the result.
		floorIndex = intent.getIntExtra("p", -1);
		isInHome = AppPrefs.isLastLoginModel(this);
		/*
		 * 把该家庭地址对应的信息显示出来
		 */
		if (floorInfo != null) {
			hostNameEdit.setText(floorInfo.getName());
			userEdit.setText(floorInfo.getAccount());
			passwordEdit.setText(floorInfo.getPassword());
			ipEdit.setText(floorInfo.getIp());
			portEdit.setText(floorInfo.getPort() + "");
			outAccountEdit.setText(floorInfo.getOut_account());
			outPasswordEdit.setText(floorInfo.getOut_password());
			// isCurrentFloor later decides whether the IP or external account may change and
			// whether the saved login info is rewritten.
			if (isInHome) {
				if (AppPrefs.getLastLoginInfo(this).getIp().equals(floorInfo.getIp())) {
					isCurrentFloor = true;
				}
			} else {
				if (AppPrefs.getLastLoginInfo(this).getOut_account()
						.equals(floorInfo.getOut_account())) {
					isCurrentFloor = true;
				}
			}
		}
		cancelBtn = (Button) findViewById(R.id.btn_editfloor_cancel);
		saveBtn = (Button) findViewById(R.id.btn_editfloor_save);// 保存
		saveBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_editfloor_cancel:// 取消并返回
				finish();
				break;
			case R.id.btn_editfloor_save:
				String floorName = hostNameEdit.getText().toString().trim();
				String floorUser = userEdit.getText().toString().trim();
				String floorPassword = passwordEdit.getText().toString().trim();
				String floorIp = ipEdit.getText().toString().trim();
				String port = portEdit.getText().toString().trim();
				boolean isEdit = false;

				try {
					// The name must be 1 to 12 bytes in GBK, where a Chinese character takes two
					// bytes, so six Chinese characters or twelve ASCII letters fit.
					if (floorName == null || floorName.length() <= 0
							|| floorName.getBytes("GBK").length > 12) {
						ToastUtil.show(EditFloorActivity.this,
								R.string.TRUE_FLOORNAME);
						return;
					}
				} catch (Exception e1) {
					// If GBK encoding fails, the name check is skipped and saving continues.
					e1.printStackTrace();
				}
				/*
				 * 2 - 10位，且不能含有非 ASCII 字符
				 */
				if (floorUser == null
						|| floorUser.length() < 2
						|| floorUser.length() > 10
						|| containsNonAscii(floorUser)) 
					{
					ToastUtil.show(EditFloorActivity.this,
							R.string.TRUE_USERNAME);
					return;
				}
				// The password must be 3 to 10 ASCII characters; the user name check above allows
				// 2 to 10.
				if (floorPassword == null
						|| floorPassword.length() < 3
						|| floorPassword.length() > 10
						|| containsNonAscii(floorPassword)) 
					{
					ToastUtil.show(EditFloorActivity.this,
							R.string.TRUE_PASWWORD);
					return;
				}
				// An empty IP is allowed and skips format validation; it is also exempt from the
				// duplicate check below.
				if (floorIp != null && floorIp.length() > 0) {
					if (!isValidIp(floorIp)) {
						ToastUtil.show(EditFloorActivity.this, R.string.TRUE_IP);
						return;
					}
				}
				// The port is optional; a non-numeric value stays -1 and is rejected, and 0 to
				// 65535 is accepted.
				if (port != null && port.length() > 0) {
					int portint = -1;
					try {
						portint = Integer.parseInt(port);
					} catch (Exception e) {
					}

					if (portint < 0 || portint > 65535) {
						ToastUtil.show(EditFloorActivity.this, R.string.TRUE_PORT);
						return;
					}
				}

				String outAccount = outAccountEdit.getText().toString().trim();
				String outPassword = outPasswordEdit.getText().toString()
						.trim();
				// The external account and password are optional, but when filled they must be
				// ASCII, with 3 to 10 and 3 to 20 characters respectively.
				if(outAccount!=null && outAccount.length()>0)
				{	
					if(outAccount ==null || outAccount.length()<3 || outAccount.length()>10 || containsNonAscii(outAccount))
							{
						ToastUtil.show(EditFloorActivity.this,
								R.string.TRUE_OUTNAME);
						return;
					}
				}
				if(outPassword!=null && outPassword.length()>0)
				{
					if( outPassword ==null || outPassword.length()<3 || outPassword.length()>20 || containsNonAscii(outPassword)) 
							{
						ToastUtil.show(EditFloorActivity.this,
								R.string.TRUE_OUTPASSWORD);
						return;
					}
				}


				FloorDao ft = new FloorDao(EditFloorActivity.this);
				// 验证ip是否添加过，添加过的在本地不能再添加
				ArrayList<FloorInfo> floors = ft.getAllFloors();
				if (floors != null) {
					for (int i = 0; i < floors.size(); i++) {
						if (floorIp.equalsIgnoreCase(floors.get(i).getIp())
								&& floors.get(i).getId() != floorInfo.getId()
								&& !floorIp.equals("0.0.0.0") && !floorIp.equals("")) {
							ToastUtil.show(EditFloorActivity.this,
									R.string.HAd_IP);
							return;
						}
						// A non-empty external account must likewise be unique among the other
						// records, compared ignoring case.
						if (!outAccount.equals("")
								&& outAccount.equalsIgnoreCase(floors.get(i)
										.getOut_account())
								&& floors.get(i).getId() != floorInfo.getId()) {
							ToastUtil.show(EditFloorActivity.this,
									R.string.HAd_OUTNAME);
							return;
						}
					}
				}
				SysApplication application = (SysApplication) getApplication();
				// The current home's login key is protected only while logged in: its IP in home
				// mode and its external account otherwise. A toast explains the refusal and the
				// save stops.
				if (isCurrentFloor && application.isLoggedIn()) {
					// 如果是在内网的家里，则检查ip是否有改变，不允许更改。
					// 如果是不在内网的家里，则检查外网账号是否有改变，不允许更改。
					if (isInHome) {
						String originIp = AppPrefs
								.getLastLoginInfo(EditFloorActivity.this)
								.getIp();
						if (!originIp.equals(floorIp.trim())) {
							ToastUtil.show(EditFloorActivity.this,
									R.string.INHOME_NO_EDIT_IP);
							isEdit = true;
						}
					} else {
						String origin = AppPrefs
								.getLastLoginInfo(EditFloorActivity.this)
								.getOut_account();
						if (!origin.equals(outAccount.trim())) {
							ToastUtil.show(EditFloorActivity.this,
									R.string.OUTHOME_NO_EDIT_OUTNAME);
							isEdit = true;
						}
					}
					if (isEdit)
						return;
				}
				floorInfo.setName(floorName.trim());
				floorInfo.setAccount(floorUser.trim());
				floorInfo.setPassword(floorPassword.trim());
				floorInfo.setIp(floorIp.trim());
				floorInfo.setOut_account(outAccount.trim());
				floorInfo.setOut_password(outPassword.trim());
				// An empty port field leaves the record's stored port unchanged.
				if (portEdit.getText() != null
						&& !portEdit.getText().toString().equals("")) {
					try {
						floorInfo.setPort(Integer.parseInt(port));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// If the update reports failure, nothing is returned and the screen stays open
				// without a message.
				boolean isInserted = new FloorDao(EditFloorActivity.this).updateFloor(floorInfo);
				if (isInserted) {
					// 更新当前登录家庭的保存信息
					if (isCurrentFloor) {
						// Keeps the saved login info in step with the edited record so the next
						// connection uses the new values.
						AppPrefs.saveLastLoginInfo(EditFloorActivity.this, floorInfo);
					}
					Intent intent = new Intent();
					intent.putExtra("p", floorIndex);
					intent.putExtra("floorInfo", floorInfo);
					// The caller receives the position p and the updated record to refresh its
					// list entry.
					setResult(1, intent);
					finish();
				}

				break;

			default:
				break;
			}
		}
	};

	/***
	 * 判断IP合法性
	 * 
	 * @param s
	 * @return
	 */
	public boolean isValidIp(String s) {
		boolean isIp = false;
		if (s == null || s.equals("")) {
			return isIp;
		}
		// The -1 limit keeps trailing empty parts, so "1.2.3." splits into four parts and is then
		// rejected because the empty part cannot be parsed.
		String[] par = s.split("\\.", -1);
		if (par == null || par.length != 4) {
			return isIp;
		}

		for (int i = 0; i < par.length; i++) {
			String temp = par[i];
			if (temp == null || s.equals("")) {
				return isIp;
			}
			try {
				int p = Integer.parseInt(temp);
				if (p < 0 || p > 255) {
					return isIp;
				}
			} catch (Exception e) {
				return isIp;
			}
		}
		isIp = true;
		return isIp;
	}

	// 判断字符串是否含有非 ASCII 字符（如中文）
	public boolean containsNonAscii(String value) {
		if (value == null) {
			return false;
		}

		// Compares the character count with the byte count in the default charset. With UTF-8,
		// "ab" gives 2 and 2 (false) while "a中" gives 2 and 4 (true).
		final int lenOfString = value.length();
		final int sizeOfString = value.getBytes().length;

		return (lenOfString != sizeOfString);
	}
}
