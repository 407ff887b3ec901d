/*
 * Door lock screen with one button. Each press calls baseOn and shows the open image, then a
 * delayed task on the image view switches it back to the closed image.
 */
package com.calletor.smarthomeforlinuxapp.eleactivity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.calletor.smarthomeforlinuxapp.model.BaseEleActivity;
import com.calletor.smarthomeforlinuxapp.model.BaseView;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;

public class Doorlock extends BaseEleActivity implements BaseView {
	private Button doorButton;
	private ImageView doorImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.setContentView(this,R.layout.view_doorlock);
		// Has to run after the layout is set, because it looks up the button and the image from
		// it.
		findView();
		TitleBarHelper barHelper = new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name);
		barHelper.setup(backName, eleName);
	}

	@Override
	public void findView() {
		doorButton = (Button) findViewById(R.id.btn_door);
		doorImage = (ImageView) findViewById(R.id.img_door);
		// The screen always starts on the closed image, whatever state the device is in.
		doorImage.setImageResource(R.drawable.doorlock_close);
		doorButton.setOnClickListener(createClickListener());
	}
	@Override
	public void initValue() {

	}

	private OnClickListener createClickListener(){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				baseOn();
				// Each press posts its own revert. Pressing at 0 s and again at 2 s therefore
				// shows closed at 3 s, only one second after the second press.
				doorImage.setImageResource(R.drawable.doorlock_open);
				// show the lock as closed again after three seconds
				doorImage.postDelayed(new Runnable() {
					@Override
					public void run() {
						doorImage.setImageResource(R.drawable.doorlock_close);
					}
				}, 3000);

			}
		};
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

}
