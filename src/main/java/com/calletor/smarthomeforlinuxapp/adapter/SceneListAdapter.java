/*
 * Shows scenes as rows with a name, the first linked device and an on/off switch; each row can
 * slide sideways to reveal edit and delete actions. Slide pages are cached by position, and two
 * fields shared by all rows, an open flag and the key of the open row, let a new slide close any
 * other open one. Switch changes, edit, delete and item clicks go to listeners set by the host.
 * The context must be a MainActivity, whose paging is paused while a row is being slid.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.activity.MainActivity;
import com.calletor.smarthomeforlinuxapp.model.Scene;
import com.calletor.smarthomeforlinuxapp.unit.SlideSwitch;
import com.calletor.smarthomeforlinuxapp.unit.Slippage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SceneListAdapter extends BaseAdapter {
    private Context context;
    private MainActivity activity;
    private int layoutId = R.layout.adapter_security_list_item_slippage;
    private SceneStateListener sceneSwitchListener;
    private ArrayList<Scene> scenes;
    private View.OnClickListener editClickListener;
    private View.OnClickListener deleteClickListener;
    /**
     * True while some row's slide is on its action screen, as recorded by onScreenChanged.
     */
    private boolean slideOpen = false;
    /**
     * Holds the last Slippage bound for each position; entries are replaced on rebind and never
     * removed.
     */
    private Map<Integer, Slippage> slidePages;
    /**
     * Key passed by the row whose slide was last opened, compared against the key of a row
     * starting a new slide.
     */
    private String activeSceneKey;
    private ItemActionListener itemClickListener;

    public SceneListAdapter(Context context, ArrayList<Scene> scenes) {
        this.context=context;
        // The cast throws ClassCastException unless the context is a MainActivity.
        this.activity = (MainActivity) context;
        this.scenes = scenes;
        slidePages = new HashMap<>();
    }

    //设置编辑监听器
    public void setEditListener(View.OnClickListener editClickListener){
        this.editClickListener = editClickListener;
    }
    //设置删除监听器
    public void setDeleteListener(View.OnClickListener deleteClickListener){
        this.deleteClickListener = deleteClickListener;
    }
    //设置情景开关监听器
    public void setSceneSwitchListener(SceneStateListener sceneSwitchListener){
        this.sceneSwitchListener = sceneSwitchListener;
    }

    //更新
    public void updateScenes(ArrayList<Scene> states){
        this.scenes=states;
        // Rows are refreshed first and then every cached slide is snapped back to screen 0, so no
        // row stays open over new data.
        this.notifyDataSetChanged();
        closeAllSlides();
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return scenes.get(position).getID();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SceneViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(layoutId,null);
            holder = new SceneViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.deviceText = (TextView) convertView.findViewById(R.id.device);
            holder.guardSwitch = (SlideSwitch) convertView.findViewById(R.id.guardSwitch);
            holder.guardSwitch.setTag(position);
            convertView.setTag(holder);
        }else {
            holder = (SceneViewHolder) convertView.getTag();
        }

        holder.nameText.setText(scenes.get(position).getName());
        // Shows the first linked device's name, or -- when the list is null or empty.
        if(scenes.get(position).getSecurityEle()!=null && scenes.get(position).getSecurityEle().size()>0){
            holder.deviceText.setText(scenes.get(position).getSecurityEle().get(0).getElectricName());
        }else {
            holder.deviceText.setText("--");
        }
        if(scenes.get(position).getStatus()){
            holder.guardSwitch.setState(true);
        }else {
            holder.guardSwitch.setState(false);
        }
        // A new listener is set on each bind so callbacks report the scene at this row's current
        // position.
        holder.guardSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                if(sceneSwitchListener!=null)
                {
                    sceneSwitchListener.onSceneStateChanged(scenes.get(position),true);
                }
            }

            @Override
            public void close() {
                if(sceneSwitchListener!=null)
                {
                    sceneSwitchListener.onSceneStateChanged(scenes.get(position),false);
                }
            }
        });

        TextView tvEdit = (TextView) convertView.findViewById(R.id.edit_tv);
        // Edit and delete listeners are read at bind time and get the row position through the
        // view tag, so a listener set later applies only to rows bound after it.
        tvEdit.setOnClickListener(editClickListener);
        TextView tvDel = convertView.findViewById(R.id.delete_tv);
        tvDel.setOnClickListener(deleteClickListener);
        tvDel.setTag(position);
        tvEdit.setTag(position);
        final Slippage slp = convertView.findViewById(R.id.layout);
        final View addLayout = convertView.findViewById(R.id.add_layout);
        final LinearLayout normalLayout = convertView.findViewById(R.id.ll_nomal_tv);
        normalLayout.setVisibility(View.GONE);
        slp.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        slp.setTag(position);
        slp.setScreenListener(new Slippage.ScreenStateListener() {
            @Override
            public boolean checkScreenPassword(String pwd) {
                // Paging is paused as soon as a slide starts and turned back on in
                // onScreenChanged.
                activity.setPagingEnabled(false);
                // While a slide is open, starting one with the same key clears the flag, and any
                // other key snaps all slides shut; the flag is returned after this update.
                if (slideOpen){
                    if(activeSceneKey.equals(pwd))
                    {
                        slideOpen = false;
                    }else {
                        Integer.parseInt(activeSceneKey);
                        closeAllSlides();
                    }
                }
                return slideOpen;
            }

            @Override
            public void onScreenChanged(int currentScreen, String pwd) {
                // Screen 1 is the action screen; reaching it marks a slide open and records this
                // row's key.
                if (currentScreen == 1) {
                    slideOpen = true;
                    activeSceneKey = pwd;
                }
                activity.setPagingEnabled(true);
            }

            @Override
            public void onScreenClosed(boolean closeAction) {
                slideOpen = false;
            }
        });

        // Each bind replaces the cached page for this position, so the map points at the view now
        // showing it.
        slidePages.put(position, slp);
        View layout1= convertView.findViewById(R.id.layout1);
        layout1.setTag(position);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                Slippage sp = slidePages.get(pos);
                // A tap on a row whose slide is open closes all slides instead of reporting an
                // item click.
                if (sp.getCurrentScreen() == 1){
                    closeAllSlides();
                }else {
                    if (itemClickListener != null)
                        itemClickListener.onClick(view, position);
                }
            }
        });
        layout1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean result = true;
                int pos = Integer.parseInt(view.getTag().toString());
                Slippage sp = slidePages.get(pos);
                // Returns false after closing slides so the long press is not consumed; otherwise
                // the host's long-click callback runs and the press is consumed.
                if (sp.getCurrentScreen() == 1){
                    closeAllSlides();
                    result = false;
                }else {
                    if (itemClickListener != null)
                        itemClickListener.onItemLongClick(view, position);
                    result = true;
                }
                return result;
            }
        });
        return convertView;
    }

    /**
     * Scans the cached pages for one on screen 1; with no rows bound yet it returns false.
     */
    public boolean isAnySlideOpen(){
        boolean open = false;
        for(int pos : slidePages.keySet()){
            Slippage sp = slidePages.get(pos);
            if(sp.getCurrentScreen() == 1){
                open = true;
                break;
            }
        }
        return open;
    }


    /**
     * Snaps every cached page, including ones for rows no longer on screen, back to screen 0.
     */
    public void closeAllSlides(){
        for(int pos : slidePages.keySet()){
            Slippage sp = slidePages.get(pos);
            sp.snapToScreen(0);
        }
    }

    public void setItemClickListener(ItemActionListener listener){
        this.itemClickListener = listener;
    }

    class SceneViewHolder{
        TextView nameText;
        TextView deviceText;
        SlideSwitch guardSwitch;
    }

    public interface SceneStateListener
    {
        public void onSceneStateChanged(Scene state, boolean open);
    }

    public interface ItemActionListener{
        void onClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
