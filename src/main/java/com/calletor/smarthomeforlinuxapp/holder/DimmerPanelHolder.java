/*
 * Shows one Electric as a row of up to four channel slots, each an icon and a name taken from
 * getMulitList, with an optional section header above it. The constructor runs bindViews once to
 * look up every child view. bind then fills those views for the row at the given position. It tags
 * each visible icon with the Electric and its port index, so the single listener attached by
 * setMultiClickListener can tell which channel was tapped. When sections are on, bind reads the
 * static DesktopItemAdapter.positionTypes and categoryNames and uses findSectionForIndex over the
 * stored list to choose whether the header shows and what title it gets.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.DesktopItemAdapter;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.NameTranslator;

import java.util.HashMap;
import java.util.List;

public class DimmerPanelHolder implements DesktopItemHolder {

	// 是否显示标题栏
	private boolean showSections;

	private TextView nameText;
	private TextView headerView;
	private TextView splitView;
	private RelativeLayout contentLayout;
	private LinearLayout headerLayout;

	/**
	 * iconIds and nameIds are parallel arrays: entry i of each is the i-th channel slot. Their
	 * length of 4 matches icons, names and the loop bounds in bindViews and bind.
	 */
	private int[] iconIds = new int[] {R.id.img_panel_dimme_icon1, R.id.img_panel_dimme_icon2, R.id.img_panel_dimme_icon3,
			R.id.img_panel_dimme_icon4 };
	private int[] nameIds = new int[] {R.id.tv_panel_dimme_name1, R.id.tv_panel_dimme_name2, R.id.tv_panel_dimme_name3,
			R.id.tv_panel_dimme_name4 };
	private ImageView[] icons = new ImageView[4];
	private TextView[] names = new TextView[4];
	/**
	 * Holds the list last passed to bind for an Electric row; countDevicesOfType reads it, and
	 * bind sets it before findSectionForIndex can run.
	 */
	private List<DesktopItem> items;

	public DimmerPanelHolder(View view) {

		bindViews(view);
	}



	public void setShowSections(boolean showSections) {
		this.showSections = showSections;
	}


	/**
	 * Looks each view up once so that bind only sets values; it returns this for chaining.
	 */
	public DesktopItemHolder bindViews(View rooView) {
		nameText = (TextView) rooView.findViewById(R.id.tv_name);
		splitView = (TextView) rooView.findViewById(R.id.sectionSplit);
		headerView = (TextView) rooView.findViewById(R.id.sectionHeader);
		headerLayout = (LinearLayout)rooView.findViewById(R.id.ll_sectionHeader);


		contentLayout = (RelativeLayout) rooView.findViewById(R.id.rl_content);
		for (int i = 0; i < 4; i++) {
			icons[i] = (ImageView) rooView.findViewById(iconIds[i]);
			names[i] = (TextView) rooView.findViewById(nameIds[i]);
		}

		return this;
	}

	/**
	 * position must be a valid index into items. When the row's object is null or not an Electric,
	 * the views keep whatever an earlier bind gave them.
	 */
	@Override
	public void bind(List<DesktopItem> items, int position, boolean showFailure, Context context) {


		if (items != null) {
			Object obj = items.get(position).getObj();
			if (obj != null) {

				if (obj instanceof Electric) {
					this.items = items;

					Electric mElectric = (Electric) obj;
					// The failure-formatted name is used only when the caller asks for failures
					// and the device reports exactly 1.
					if (showFailure && mElectric.getElectricIsFailed() == 1) {
						nameText.setText(NameTranslator.formatFailedName(mElectric.getElectricName(), context));
					} else {
						nameText.setText(mElectric.getElectricName());
					}
					int i = 0;

					// Slots past the channel count become INVISIBLE, not GONE, so the remaining
					// slots keep their places; with 2 channels, slots 0 and 1 show and 2 and 3 are
					// hidden. Visible slots are shown again explicitly because a reused holder may
					// have hidden them for a shorter list.
					for (i = 0; i < 4; i++) {

						if (i < mElectric.getMulitList().size()) {
							this.icons[i].setVisibility(View.VISIBLE);
							this.names[i].setVisibility(View.VISIBLE);

							this.names[i].setText(mElectric.getMulitList().get(i).getEleName());

							// The tag map carries the "Electric" and the "port" slot index (0–3)
							// for the click listener to read.
							HashMap hashMap = new HashMap();

							hashMap.put("Electric",mElectric);
							hashMap.put("port", i);

							icons[i].setTag(hashMap);
						} else {
							this.icons[i].setVisibility(View.INVISIBLE);
							this.names[i].setVisibility(View.INVISIBLE);
						}

					}

				 	if(showSections){
						 // The Integer from positionTypes is unboxed to an int. Types 1 and 4 show
						 // the header, split and header layout, and types 2 and 3 hide them. All
						 // four types set the no_round background and full-width, wrap-content
						 // params with zero margins; any other value leaves the views unchanged.
						 int sectionType = DesktopItemAdapter.positionTypes.get(position);
						 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

						 params.setMargins(0, 0, 0, 0);

						 switch (sectionType) {
							 case 1:

								 if (headerView != null && splitView != null && contentLayout != null) {
									 headerView.setVisibility(View.VISIBLE);
									 headerLayout.setVisibility(View.VISIBLE);
									 splitView.setVisibility(View.VISIBLE);
									 contentLayout.setBackgroundResource(R.drawable.no_round);
									 contentLayout.setLayoutParams(params);
								 }

								 break;

							 case 2:

								 if (headerView != null && splitView != null && contentLayout != null) {

									 contentLayout.setBackgroundResource(R.drawable.no_round);
									 contentLayout.setLayoutParams(params);
									 headerView.setVisibility(View.GONE);
									 headerLayout.setVisibility(View.GONE);
									 splitView.setVisibility(View.GONE);
								 }
								break;

							 case 3:
								 if (headerView != null && splitView != null && contentLayout != null) {
									 contentLayout.setBackgroundResource(R.drawable.no_round);
									 headerView.setVisibility(View.GONE);
									 headerLayout.setVisibility(View.GONE);
									 splitView.setVisibility(View.GONE);
									 contentLayout.setLayoutParams(params);
								 }
								 break;

							 case 4:
								 if (headerView != null && splitView != null && contentLayout != null) {
									 contentLayout.setBackgroundResource(R.drawable.no_round);
									 headerView.setVisibility(View.VISIBLE);
									 headerLayout.setVisibility(View.VISIBLE);
									 splitView.setVisibility(View.VISIBLE);
									 contentLayout.setLayoutParams(params);
								 }
								 break;
							 default:
								 break;
						 }

						 if(headerView!=null && splitView!=null && contentLayout!=null) {
						 // A title is set only for header-showing types 1 and 4; in every other
						 // case it is cleared so that a reused view does not keep an old room
						 // name.
						 if (DesktopItemAdapter.categoryNames != null && (sectionType == 1 || sectionType == 4)) {


							 int sectionIndex = findSectionForIndex(position);
							 String roomName = DesktopItemAdapter.categoryNames.get(sectionIndex);
							 headerView.setText(roomName);

						 } else {

							 headerView.setText("");
						 }
					 }

					}
				}
			}
		}

		// Clears any header click listener on every bind, including rows that are not an Electric.
		headerView.setOnClickListener(null);
	}
	/**
	 * Attaches the same listener to icons 0 up to the smaller of the channel count and 4; icons
	 * beyond that keep any earlier listener. The listener depends on the tags set in bind, so bind
	 * should run first.
	 */
	public void setMultiClickListener(View.OnClickListener listener, List<DesktopItem> items,int position){
		if (items != null) {
			Object obj = items.get(position).getObj();
			if (obj != null) {
				if (obj instanceof Electric) {
					Electric mElectric = (Electric) obj;
					Log.v("setMulitdimmerSwichListener","item:"+mElectric.getElectricName());


					for (int i = 0; i < mElectric.getMulitList().size() && i < icons.length; i++) {
						this.icons[i].setOnClickListener(listener);
						}
					}
				}
			}
		}



	/**
	 * Index 0 counts items of type "Sight", index 2 counts type "Camera", and any other index
	 * counts every item. For 5 items with one Sight and one Camera, indexes 0, 1 and 2 give 1, 5
	 * and 1.
	 */
	private int countDevicesOfType(int index) {

		int count = 0;
		for (int i =0; i < items.size(); i++) {
			String type = items.get(i).getDeviceType();
			if (index == 0) {
				if (type.equals("Sight")) {
					count++;
				}
			} else if (index == 2) {
				if (type.equals("Camera")) {
					count++;
				}
			} else {
				count++;
			}
		}
		return count;
	}

	/**
	 * Adds the counts for sections 0 to 2 and returns the first one whose running total passes
	 * position, or 3 if none does. With counts 1, 5 and 1 the totals are 1, 6 and 7, so position 0
	 * gives 0, position 3 gives 1, position 6 gives 2 and position 7 gives 3.
	 */
	private int findSectionForIndex(int position) {
		int total = 0;
		int i = 0;
		for (i = 0; i < 3; i++) {
			int num = countDevicesOfType(i);
			total += num;
			if (total > position) {
				return i;
			}
		}

		return 3;
	}
}
