/*
 * Lets the user pick the weekdays a scene repeats on. The static repeats list holds day indices 0
 * to 6 into weekNameIds, whose labels run from MON to SUN. The static weekNames map goes from
 * index to label. Both are reloaded from the intent in loadRepeats and changed by taps in
 * WeekAdapter. Save hands them to ChooseSceneTypeActivity.setRepetData, while back only closes the
 * screen.
 */
package com.calletor.smarthomeforlinuxapp.scenechildactivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Scene;

import java.util.ArrayList;
import java.util.HashMap;

public class WeekActivity extends Activity {
	private ListView weekList;
	/**
	 * Static and shared: each onCreate replaces it with the "repets" list from the intent, and the
	 * adapter's click handlers add and remove indices in it directly.
	 */
	public  static ArrayList<Integer> repeats=new ArrayList<Integer>();
	private TextView saveButton;

	private ArrayList<Integer> selectedDays = new ArrayList<Integer>();
	/**
	 * Index-to-label map kept in step with repeats as days are loaded, added and removed.
	 */
	public static HashMap<Integer, String> weekNames = new HashMap<Integer, String>();
	private int[] weekNameIds = { R.string.MON, R.string.TUE, R.string.WED, R.string.THU, R.string.FRI,
			R.string.SAT, R.string.SUN };
	private Scene scene;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week);
		loadRepeats();
		initViews();

	}

	private void loadRepeats() {
		// Clearing first drops labels left from an earlier visit before the map is rebuilt from
		// the new extra.
		repeats.clear();
		weekNames.clear();
		scene = (Scene) getIntent().getSerializableExtra("scene");
		repeats = (ArrayList<Integer>) getIntent().getSerializableExtra("repets");
		Log.i("weekAct..scene/repets:=", scene + "/" + repeats);
		Log.i("weekAct..list", "" + (selectedDays == null));

		if (repeats != null) {
			for (Integer day : repeats) {
				if (!weekNames.containsKey(day)) {
					// A stored day index picks its label through weekNameIds; for example 2 gives
					// the WED string.
					weekNames.put(day, getResources().getString(weekNameIds[day]));
				}
			}
		}

		Log.i("weekAct收到..repet.size/weekMap.size:", repeats.size() + "/" + weekNames.size());
	}

	private void initViews() {
		findViewById(R.id.btn_save).setVisibility(View.GONE);
		TextView cancel = (TextView) findViewById(R.id.btn_cancel);
		TextView title = (TextView) findViewById(R.id.top_name);
		cancel.setText(R.string.back);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title.setText(R.string.repet);

		saveButton = (TextView) findViewById(R.id.btn_save);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the edited list and map, with the flag true, to the scene type screen;
				// nothing is written back through setResult.
				ChooseSceneTypeActivity.setRepetData(repeats, weekNames, true);
				finish();
			}
		});
		weekList = (ListView) findViewById(R.id.lsv_weeks);
		WeekAdapter weekAdapter = new WeekAdapter();
		weekList.setAdapter(weekAdapter);

	}

	class WeekAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return weekNameIds.length;
		}

		@Override
		public Object getItem(int position) {
			return weekNameIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated fresh on every call; the row's tag holds its position, which is
			// also the day index.
			View view = View.inflate(WeekActivity.this, R.layout.adapter_item_week, null);
			view.setTag(position);
			TextView weekNameTxt = (TextView) view.findViewById(R.id.tv_weekName);
			ImageView weekImv = (ImageView) view.findViewById(R.id.imv_week);
			weekImv.setTag(position);
			weekNameTxt.setText(getResources().getString(weekNameIds[position]));
			if (repeats != null) {

				for (Integer day : repeats) {
					// The Integer day is unboxed for the comparison, so the match is by value.
					if (day == position) {
						weekImv.setVisibility(View.VISIBLE);
					}
				}
			}

			view.setOnClickListener(new View.OnClickListener() {

				boolean flag = false;

				@Override
				public void onClick(View v) {
					// A day already in repeats goes to the removal branch; otherwise it is added
					// with its label. For example, with repeats [0, 4], tapping position 2 gives
					// [0, 4, 2] and adds the WED label.
					int cur = (Integer) v.getTag();
					if (repeats.contains(cur)) {
						flag = true;
					}
					if (!flag) {
						flag = true;
						ImageView weekImv = (ImageView) v.findViewById(R.id.imv_week);
						weekImv.setVisibility(View.VISIBLE);
						if (!repeats.contains(cur)) {
							repeats.add(cur);
						}
						if (!weekNames.containsKey(cur)) {
							weekNames.put(cur, getResources().getString(weekNameIds[cur]));
						}
						Log.i("weekAct筛选..repet.size/weekMap.size:", repeats.size() + "/" + weekNames.size());
					} else {
						flag = false;
						ImageView weekImv = (ImageView) v.findViewById(R.id.imv_week);
						weekImv.setVisibility(View.INVISIBLE);
						// Removes the entry that equals the tapped index by value, then drops its
						// label from weekNames.
						for (int i = 0; i < repeats.size(); i++) {
							if (cur == repeats.get(i)) {
								repeats.remove(i);
							}
						}
						weekNames.remove(cur);

						Log.i("weekAct筛选..repet.size/weekMap.size:", repeats.size() + "/" + weekNames.size());
					}
				}
			});

			return view;
		}

	}

}
