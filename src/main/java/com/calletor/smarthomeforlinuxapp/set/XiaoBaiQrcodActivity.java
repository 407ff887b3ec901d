/*
 * Full-screen view of one bound device's QR code, built from the XiaoBai passed as the params
 * extra. Its name becomes the title and its Config string is drawn as a 600 by 600 QR image.
 */
package com.calletor.smarthomeforlinuxapp.set;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.model.XiaoBai;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.util.QrCodeGenerator;

/***
 * 已绑定小白管理页
 * 
 *
 */
public class XiaoBaiQrcodActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentLayout(this, R.layout.activity_xiaobaicode);
		XiaoBai xiaoBai = (XiaoBai) getIntent().getSerializableExtra("params");
		new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setBackAndTitle(getString(R.string.back), xiaoBai.getName());
		ImageView qrcodView = findViewById(R.id.qrcode);
		// With no config, or when the generator returns null, the image view keeps whatever the
		// layout gives it.
		if (xiaoBai.getConfig() != null && !"".equals(xiaoBai.getConfig())) {
			QrCodeGenerator qrCodeCreator = new QrCodeGenerator();
			Bitmap bmp = qrCodeCreator.encodeQrBitmap(xiaoBai.getConfig(), 600, 600);

			if (bmp != null)
				qrcodView.setImageBitmap(bmp);
		}
	}
}
