package com.calletor.smarthomeforlinuxapp.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.ActionItem;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;

import java.util.ArrayList;

/**
 * The Class TitlePopupWindow.
 */
public class TitlePopupWindow extends PopupWindow {

	/** The action items. */
	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();

	/** The context. */
	private Context context;

	/** The item click listener. */
	private OnActionItemClickListener itemClickListener;

	/** The need rebuild. */
	private boolean needsRebuild;

	/** The list view. */
	private ListView listView;

	/** The window. */
	private Window window;

	/** The screen width. */
	private int screenWidth;

	/** The screen height. */
	private int screenHeight;

	/** The margin. */
	protected final int margin = 10;

	/** The anchor rect. */
	private Rect anchorRect = new Rect();

	/** The location. */
	private final int[] location = new int[2];

	/** The index. */
	private int index = 0;

	/**
	 * Instantiates a new title popup window.
	 *
	 * @param context the context
	 * @param width the width
	 * @param height the height
	 * @param window the window
	 */
	public TitlePopupWindow(Context context, int width, int height, Window window) {
		this.context = context;
		this.window = window;
		
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		this.screenWidth = ScreenUtil.getScreenWidth(this.context);
		this.screenHeight = ScreenUtil.getScreenHeight(this.context);

		// The popup is 150dp wide and as tall as its list.
		this.setWidth(DensityUtil.dipToPx(this.context, 150f));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// PopupWindow needs a non-null background for outside touches and the back key to dismiss
		// it on older Android releases.
		BitmapDrawable background = new BitmapDrawable();
		this.setBackgroundDrawable(background);

		setContentView(LayoutInflater.from(this.context).inflate(R.layout.title_popup, null));

		setAnimationStyle(R.style.operation_popwindow_anim_style_up);

		bindListView();
	}

	/**
	 * Bind list view.
	 */
	private void bindListView() {
		listView = (ListView) getContentView().findViewById(R.id.title_list);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes before the item's own listener runs.
				dismiss();
				if (actionItems.get(position) != null) {
					actionItems.get(position).getmItemClickListener().onItemSelected(actionItems.get(position),
							position);
				}
			}
		});
	}

	/**
	 * Sets the window alpha.
	 *
	 * @param alpha the alpha
	 * @param window the window
	 */
	private void setWindowAlpha(float alpha, Window window) {
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		window.setAttributes(params);
	}

	/**
	 * Show at anchor.
	 *
	 * @param anchor the anchor
	 */
	public void showAtAnchor(View anchor) {
		// The host window is dimmed to half alpha; the dismiss listener, replaced on every call,
		// restores full alpha.
		setWindowAlpha(0.5f, window);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f, window);
			}
		});
		anchor.getLocationOnScreen(location);
		anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		// The adapter is rebuilt only after items changed; before the first addItem the list has
		// no adapter.
		if (needsRebuild) {
			rebuildAdapter();
		}

		// With RIGHT gravity x counts from the screen's right edge: screen 1080px, anchor at x 980
		// and 80px wide, 10dp = 30px gives 30px, so the popup's right edge sits 10dp right of the
		// anchor's centre, just below it.
		showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, screenWidth - location[0] - anchor.getWidth() / 2
				- DensityUtil.dipToPx(context, 10f), location[1] + anchor.getHeight());

	}

	/**
	 * Rebuild adapter.
	 */
	private void rebuildAdapter() {
		needsRebuild = false;
		listView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ItemViewHolder holder;
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_titlepopup, null);
					holder = new ItemViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.text_title);
					holder.icon = (ImageView) convertView.findViewById(R.id.icon_title);
					convertView.setTag(holder);
				} else {
					holder = (ItemViewHolder) convertView.getTag();
				}

				ActionItem item = actionItems.get(position);
				holder.icon.setImageDrawable(item.mDrawable);
				holder.title.setText(item.mTitle);
				// 设置ListView 点击背景和分割线
				if (actionItems.size() == 1) {
					convertView.setBackgroundResource(R.drawable.selector_circle_dialog_oneitem);
				} else if (position == 0) {
					convertView.setBackgroundResource(R.drawable.selector_circle_dialog_topitem);
				} else if (position > 0 && position < actionItems.size() - 1) {
					convertView.setBackgroundResource(R.drawable.selector_listview_item);

				} else {
					convertView.setBackgroundResource(R.drawable.selector_circle_dialog_bottomitem);
				}
				return convertView;
			}

			class ItemViewHolder {
				protected TextView title;
				protected ImageView icon;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return actionItems.get(position);
			}

			@Override
			public int getCount() {
				return actionItems.size();
			}
		});
	}

	/**
	 * Adds the item.
	 *
	 * @param item the item
	 */
	public void addItem(ActionItem item) {
		if (null != item) {
			actionItems.add(item);
			if (item.getmItemClickListener() != null) {
				// Each item with a listener replaces the stored one, so the last one added wins.
				setItemClickListener(item.getmItemClickListener());
			}
			needsRebuild = true;
		}
	}

	/**
	 * Clear items.
	 */
	public void clearItems() {
		// An already empty list does not trigger a rebuild.
		if (!actionItems.isEmpty()) {
			actionItems.clear();
			needsRebuild = true;
		}
	}

	/**
	 * Sets the item click listener.
	 *
	 * @param listener the new item click listener
	 */
	public void setItemClickListener(OnActionItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * The listener interface for action item clicks.
	 */
	public interface OnActionItemClickListener {

		/**
		 * On item selected.
		 *
		 * @param item the item
		 * @param position the position
		 */
		public void onItemSelected(ActionItem item, int position);
	}
}
