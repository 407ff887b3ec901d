/*
 * Shows a row of scenes as a single-row GridView inside a HorizontalScrollView. bind takes a list
 * of scene items from the row's object, sizes each column to a quarter of the screen width, and
 * makes the grid exactly wide enough for every scene. It installs a SceneAdapter along with click
 * and long-click listeners. Each tap sends a local broadcast carrying the tapped Scene and a
 * "doType" of "onClick" or "onLongClick".
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;

import java.util.List;

/**
 * 场景视图holder
 *
 */
public class SceneGridHolder implements DesktopItemHolder {

    private GridView grid;
    private HorizontalScrollView scrollView;
    /**
     * Columns per screen width; bind divides the screen width by this value.
     */
    private int columnCount = 4;
    private int columnWidth;
    private List<DesktopItem> items;
    private SceneAdapter adapter;
    /**
     * Multiplied by 150 dp to give the scroll offset applied in bind.
     */
    private int scrollIndex;
    
    private LocalBroadcastManager localBroadcast;

    public SceneGridHolder(View stubView) {

        bindViews(stubView);
    }


    @Override
    public void bind(List<DesktopItem> items, int position, boolean showFailure, Context context) {
        // Only a row whose object is a List is bound; its entries are expected to be DesktopItems
        // whose objects are Scene instances.
        boolean itemsAvailable = items.get(position).getObj() instanceof List;
        if (itemsAvailable) {
            this.items = (List<DesktopItem>) items.get(position).getObj();
                      
            // The offset is scrollIndex times 150 dp in pixels. With scrollIndex 2 and a density
            // of 2.0, that is 600 px.
            scrollView.smoothScrollTo(scrollIndex*DensityUtil.dp2px(context, 150), 0);
           
            // On a screen 1080 px wide, this gives 1080 / 4 = 270 px.
            columnWidth = columnWidthFor(context, columnCount);
            // With 6 scenes the grid is 6 × 270 = 1620 px wide and has 6 columns, so all scenes
            // sit in one row and the scroll view scrolls them.
            applyColumns(this.items.size(), context);
            adapter = new SceneAdapter(context, this.items);
            grid.setAdapter(adapter);
            
            localBroadcast = LocalBroadcastManager.getInstance(context);
            // Both listeners share one Intent, and each tap overwrites its "doType" and "scene"
            // extras before sending.
            final Intent intent = new Intent("com.boke.norratra.sight.LOCAL_BROADCAST");
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	
                	// This position is the grid position and shadows bind's parameter. It indexes
                	// the list that the latest bind stored.
                	Scene scene = (Scene) SceneGridHolder.this.items.get(position).getObj();
                	intent.putExtra("doType", "onClick");
                	intent.putExtra("scene", scene);
                	localBroadcast.sendBroadcast(intent);
                }
            });

            grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

					Scene scene = (Scene)SceneGridHolder.this.items.get(position).getObj();
					intent.putExtra("doType", "onLongClick");
					intent.putExtra("scene", scene);
                	localBroadcast.sendBroadcast(intent);
                	// Returning true consumes the long press, so no item click also fires for it.
                	return true;
				}
			});

        }
    }

    public DesktopItemHolder bindViews(View convertView) {
        grid = (GridView) convertView.findViewById(R.id.sight_gv);
        scrollView = (HorizontalScrollView) convertView.findViewById(R.id.sight_hsv);
        return this;
    }
    
    /**
     * count becomes both the number of columns and the width multiplier, which keeps every item on
     * one row.
     */
    protected void applyColumns(int count, Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(count
                * columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        grid.setNumColumns(count);
        grid.setLayoutParams(params);
        grid.setColumnWidth(columnWidth);
    }

    /**
     * Returns the width for each column given a fixed columnCount
     *
     * @param ctxt Context used to measure the screen width
     * @param columnCount expected number of columns we want to display
     * @return column width in pixels given the column count
     */
    public static int columnWidthFor(final Context ctxt, int columnCount) {
        return screenWidth(ctxt) / columnCount;
    }

    /**
     * Returns the default display's width in pixels, as reported by its DisplayMetrics.
     */
    public static int screenWidth(Context ctxt) {
        WindowManager wm = (WindowManager) ctxt.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Adapts the scene list for the grid. bind gives it the same list it stores in the outer items
     * field.
     */
    public class SceneAdapter extends BaseAdapter {

        private Context context;
        List<DesktopItem> items;
        private int layoutRes = R.layout.adapter_desktop_sight_item;

        public SceneAdapter(Context context, List<DesktopItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates the item layout only when no view is being reused, and caches its two
            // children in the tag so that later calls skip findViewById.
            SceneViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(layoutRes, null);
                viewHolder = new SceneViewHolder();
                viewHolder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_desktop_sight);
                viewHolder.iconView = (ImageView) convertView
                        .findViewById(R.id.iv_desktop_sight);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (SceneViewHolder) convertView.getTag();
            }

            // Reads the name from the outer holder's list, which is the same list this adapter
            // received in bind.
            viewHolder.titleText.setText(SceneGridHolder.this.items.get(position).getName());
            // Every scene gets the same icon; only the title differs.
            viewHolder.iconView.setImageResource(R.drawable.scene);
            return convertView;
        }

        class SceneViewHolder {
            TextView titleText;
            ImageView iconView;
        }
    }
}
