/*
 * Shows the main desktop list of scene, room, camera, section-label and device-control rows.
 * getView builds a new row each time: createItemView picks a layout from the item's device type
 * and, for devices, from whether the Electric has a MAC or a user name, creates the matching
 * holder and stores it as the view's tag. bindItemView then picks the layout id again, reads that
 * tag, wires the row's listeners and calls the holder's bind. assignPositionTypes marks each item
 * as first, middle, last or only in its category group, and notifyDataSetChanged recomputes this
 * before every redraw.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.holder.ButtonHolder;
import com.calletor.smarthomeforlinuxapp.holder.DesktopCameraHolder;
import com.calletor.smarthomeforlinuxapp.holder.DesktopElectricHolder;
import com.calletor.smarthomeforlinuxapp.holder.DesktopItemHolder;
import com.calletor.smarthomeforlinuxapp.holder.DesktopRoomHolder;
import com.calletor.smarthomeforlinuxapp.holder.DimmerPanelHolder;
import com.calletor.smarthomeforlinuxapp.holder.ElectricSeekbarHolder;
import com.calletor.smarthomeforlinuxapp.holder.EmptyHolder;
import com.calletor.smarthomeforlinuxapp.holder.LampPanelHolder;
import com.calletor.smarthomeforlinuxapp.holder.MultiElectricHolder2;
import com.calletor.smarthomeforlinuxapp.holder.OnOffHolder2;
import com.calletor.smarthomeforlinuxapp.holder.OnOffSwitchHolder;
import com.calletor.smarthomeforlinuxapp.holder.PowerIconHolder2;
import com.calletor.smarthomeforlinuxapp.holder.PowerIconHolder3;
import com.calletor.smarthomeforlinuxapp.holder.PowerSwitchHolder;
import com.calletor.smarthomeforlinuxapp.holder.SceneGridHolder;
import com.calletor.smarthomeforlinuxapp.holder.SceneHolder;
import com.calletor.smarthomeforlinuxapp.holder.SingleButtonHolder2;
import com.calletor.smarthomeforlinuxapp.holder.SwitchHolder2;
import com.calletor.smarthomeforlinuxapp.holder.TestTextHolder;
import com.calletor.smarthomeforlinuxapp.holder.ThreeButtonHolder;
import com.calletor.smarthomeforlinuxapp.control.BrightnessSeekListener;
import com.calletor.smarthomeforlinuxapp.control.DimmerClickListener;
import com.calletor.smarthomeforlinuxapp.control.ElectricClickListener;
import com.calletor.smarthomeforlinuxapp.control.ElectricClickListener2;
import com.calletor.smarthomeforlinuxapp.control.ElectricToggleListener;
import com.calletor.smarthomeforlinuxapp.control.MultiLampClickListener;
import com.calletor.smarthomeforlinuxapp.control.PowerClickListener;
import com.calletor.smarthomeforlinuxapp.control.StopRunClickListener;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.unit.DeviceTypeUtil;
import com.calletor.smarthomeforlinuxapp.unit.ScreenUtil;
import com.landalia.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主桌面
 */
public class DesktopItemAdapter extends BaseAdapter {

    /**
     * Values stored in positionTypes for an item's place inside its category group; POSITION_ONLY
     * marks a group of exactly one item.
     */
    public static final Integer POSITION_FIRST = 1;
    public static final Integer POSITION_LAST = 2;
    public static final Integer POSITION_MIDDLE = 3;
    public static final Integer POSITION_ONLY = 4;
    /**
     * Static, so all adapter instances share it; initCategories rebuilds it with the scene,
     * electric, camera and slltc section titles, in that order.
     */
    public static List<String> categoryNames;
    /**
     * Static map from item index to one of the POSITION_* values, replaced with a new map each
     * time initCategories runs.
     */
    public static Map<Integer, Integer> positionTypes;
    /**
     * Read once in the constructor and passed to every holder's bind, so a changed preference
     * reaches rows only after a new adapter is built.
     */
    private boolean simpleMode;

    /**
     * Public and read directly by index; after changing it from outside, call notifyDataSetChanged
     * so positionTypes is rebuilt to match.
     */
    public ArrayList<DesktopItem> items;
    private OnClickListener offClickListener;
    private OnClickListener powerClickListener;
    private OnClickListener dimmerListener;
    private OnClickListener dimmerSeekListener;
    private OnSeekBarChangeListener seekBarListener;
    private CompoundButton.OnCheckedChangeListener switchListener;
    private int columnWidth;

    /**
     * This setter and the other Tuya and Slltc setters below only store the listener; bindItemView
     * reads the field each time it binds a row, so set them before the list is drawn.
     */
    public void setTuyaPowerListener(OnClickListener l) {
        this.tuyaPowerListener = l;
    }

    public void setTuyaOnOffListener(OnClickListener l) {
        this.tuyaOnOffListener = l;
    }

    public void setTuyaAltListener(OnClickListener l) {
        this.tuyaAltListener = l;
    }

    public void setSlltcPowerListener(OnClickListener l) {
        this.slltcPowerListener = l;
    }

    public void setSlltcSeekListener(OnSeekBarChangeListener l) {
        this.slltcSeekListener = l;
    }

    public void setSlltcModeListener(OnClickListener l) {
        this.slltcModeListener = l;
    }

    public void setSlltcTimerListener(OnClickListener l) {
        this.slltcTimerListener = l;
    }

    public void setSlltcStopListener(OnClickListener l) {
        this.slltcStopListener = l;
    }

    public void setSlltcExtraListener(OnClickListener l) {
        this.slltcExtraListener = l;
    }

    private OnClickListener onClickListener;
    private OnClickListener tuyaOnOffListener;
    private OnClickListener tuyaPowerListener;
    private OnClickListener tuyaAltListener;
    private OnClickListener tuyaOnListener;
    private OnClickListener tuyaOffListener;
    private OnClickListener slltcExtraListener;
    private OnClickListener slltcTimerListener;
    private OnClickListener slltcModeListener;
    private OnClickListener slltcStopListener;
    private OnClickListener slltcPowerListener;
    private OnSeekBarChangeListener slltcSeekListener;
    private Context context;
    private OnClickListener stopClickListener;
    private OnClickListener infraredListener;
    private OnClickListener infraredPowerListener;
    private OnClickListener defaultClickListener;

    /**
     * The list is kept by reference, not copied, and must be non-null, because initPresenters
     * computes positions over it right away.
     */
    public DesktopItemAdapter(ArrayList<DesktopItem> items, Context ctx) {
        this.items = items;
        this.context = ctx;
        this.simpleMode = AppPrefs.isNodeCheckEnabled(context);
        // One third of the screen width, e.g. a 1080-pixel-wide screen gives 360.
        this.columnWidth = ScreenUtil.screenWidth(context) / 3;
        initPresenters();
    }

    /**
     * Positions are rebuilt before super notifies the list, so rows redrawn after setItems or any
     * other data change see positions for the current items.
     */
    @Override
    public void notifyDataSetChanged() {
        initCategories();
        super.notifyDataSetChanged();
    }

    /**
     * Each listener gets this adapter along with the context, and builds the position table first
     * through initCategories.
     */
    private void initPresenters() {
        initCategories();

        onClickListener = new ElectricClickListener2(context, this);
        offClickListener = new ElectricClickListener(context, this);
        stopClickListener = new StopRunClickListener(context, this);
        powerClickListener = new PowerClickListener(context, this);
        seekBarListener = new BrightnessSeekListener(context, this);
        switchListener = new ElectricToggleListener(context, this);
        dimmerListener = new MultiLampClickListener(context, this);
        dimmerSeekListener = new DimmerClickListener(context, this);
    }

    /**
     * A fresh map is allocated before assigning, so entries for indexes beyond a shorter new list
     * do not survive.
     */
    private void initCategories() {
        categoryNames = new ArrayList<String>();
        categoryNames.add(context.getString(R.string.desktop_normal_secne));
        categoryNames.add(context.getString(R.string.desktop_normal_ele));
        categoryNames.add(context.getString(R.string.desktop_normal_camera));
        categoryNames.add(context.getString(R.string.desktop_normal_slltc));
        positionTypes = new HashMap<Integer, Integer>();
        assignPositionTypes();
    }


    /**
     * Group index 0 counts room items, 1 scenes, 2 electric items, 3 cameras and 4 slltc items;
     * the "String…" section-label items count with their own group (no label exists for rooms),
     * and any other index returns 0.
     */
    public int countItemsOfType(int type) {
        int count = 0;

        for (int i = 0; i < this.items.size(); i++) {
            String itemType = this.items.get(i).getDeviceType();
            if (type == 1) {
                if (itemType.equals("Sight") || itemType.equals("StringSight")) {
                    count++;
                }
            } else if (type == 3) {
                if (itemType.equals("Camera") || itemType.equals("StringCamera")) {
                    count++;
                }
            } else if (type == 0) {
                if (itemType.equals("DesktopRoom")) {
                    count++;
                }

            } else if (type == 2) {
                if ((this.items.get(i).getDeskType() != null && this.items.get(i).getDeskType().equals("deskEle")) || this.items.get(i).getDeviceType().equals("StringEle")) {
                    count++;
                }

            } else if (type == 4) {
                // Because && binds tighter than ||, this counts items whose deskType is
                // "deskSlltcEle" or whose device type is "StringSlltc", the same shape as group 2.
                if (this.items.get(i).getDeskType() != null && this.items.get(i).getDeskType().equals("deskSlltcEle") || this.items.get(i).getDeviceType().equals("StringSlltc")) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Hands out positions in index order, one group after another from 0 to 4, using only
     * per-group counts, so the result matches the groups only when items are already sorted room,
     * scene, electric, camera, slltc. Example: one room then "StringSight" and two "Sight" items
     * gives 0 ONLY, 1 FIRST, 2 MIDDLE, 3 LAST.
     */
    public void assignPositionTypes() {
        int itemPos = 0;

        // Compute position types for each item category group
        for (int i = 0; i < 5; i++) {
            int countOfType = this.countItemsOfType(i);
            int j = 0;
            while (true) {
                if (j >= countOfType) {
                    break;
                }
                // Stops a group early if every item index is already used, so a group cut short
                // can end on FIRST or MIDDLE.
                if (itemPos == this.items.size()) {
                    break;
                }
                // A one-item group gets ONLY and ends at once; empty groups skip the loop.
                if (j == 0 && countOfType == 1) {
                    positionTypes.put(itemPos++, POSITION_ONLY);
                    break;
                } else if (j == 0) {
                    positionTypes.put(itemPos++, POSITION_FIRST);
                } else if (j == countOfType - 1) {
                    positionTypes.put(itemPos++, POSITION_LAST);
                } else {
                    positionTypes.put(itemPos++, POSITION_MIDDLE);
                }

                ++j;
            }
        }

        // Records whether the last assigned group ended cleanly, which decides how the leftover
        // group below starts.
        boolean correctEndPos = true;
        // With an empty map no category matched, and this whole block, including the leftover
        // group, is skipped, so those items get no entry.
        if (positionTypes.size() > 0) {
            int endItemType = positionTypes.get(itemPos - 1);
            // A group cut short ends on FIRST or MIDDLE; that last entry is turned into ONLY and
            // the leftover group is told not to open with FIRST.
            if (endItemType != POSITION_FIRST && endItemType != POSITION_MIDDLE) {
                correctEndPos = true;
            } else {
                positionTypes.put(itemPos - 1, POSITION_ONLY);
                correctEndPos = false;
            }

            // Items not matched by any category form a final group
            int remainingCount = this.items.size() - itemPos;
            if (itemPos < this.items.size()) {
                int j = 0;

                while (j < remainingCount) {
                    // A single leftover item gets ONLY and the method returns, since nothing
                    // follows it.
                    if (remainingCount == 1) {
                        positionTypes.put(itemPos++, POSITION_ONLY);
                        return;
                    } else if (j == 0 && correctEndPos) {
                        positionTypes.put(itemPos++, POSITION_FIRST);
                    } else if (j == remainingCount - 1) {
                        positionTypes.put(itemPos++, POSITION_LAST);
                    } else {
                        positionTypes.put(itemPos++, POSITION_MIDDLE);
                    }
                    ++j;
                }
            }
        }

    }

    /**
     * Keeps the new list by reference and redraws through the overridden notifyDataSetChanged,
     * which also rebuilds positions.
     */
    public void setItems(ArrayList<DesktopItem> item) {
        this.items = item;
        notifyDataSetChanged();
    }

    /**
     * Returns a newly inflated row whose tag is the holder for its layout; bindItemView must be
     * called on it afterwards to fill it.
     */
    public View createItemView(int pos) {
        int layoutId = 0;
        Object holder = null;
        String type = this.items.get(pos).getDeviceType();
        Electric electric = null;
        if (this.items.get(pos).getObj() instanceof Electric) {
            electric = (Electric) this.items.get(pos).getObj();//ArrayList<DesktopItem>中,可能有非灯/插座类数据
        }

        // Fixed item types are checked first, then section labels, then device items by which
        // Electric fields are set.
        if (type.equals("Sight")) {
            layoutId = R.layout.adapter_scene_list_item;
        } else if (type.equals("Camera")) {
            layoutId = R.layout.adapter_camera_desktop;
        } else if (type.equals("DesktopRoom")) {
            layoutId = R.layout.adapter_room_desktop;
        } else if (type.equals("StringSight") || type.equals("StringCamera") || type.equals("StringEle") || type.equals("StringSlltc")) {
            layoutId = R.layout.adapter_desktop_string;
        } else if (electric != null && !TextUtils.isEmpty(electric.getMac())) {
            layoutId = DeviceTypeUtil.getRoomListLayout(type);
        } else if (electric != null && !TextUtils.isEmpty(electric.getUserName())) {
            layoutId = DeviceTypeUtil.getTuyaLayout(type);
        } else {
            // The layout lookup reads the electric from a static field
            DeviceRouter.currentElectric = electric;
            layoutId = DeviceRouter.getLayoutForType(type);
            // Cleared right after the lookup so later lookups do not read this item's Electric.
            DeviceRouter.currentElectric = null;
        }

        // Inflated with no parent, so the XML root's layout params are not applied; bindItemView
        // sets full-width params for scene and device rows.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // A layout id not listed here leaves the view without a tag, and bindItemView then finds
        // no holder and skips bind.
        switch (layoutId) {
            case R.layout.adapter_scene_list_item:
                holder = new SceneGridHolder(view);
                break;
            case R.layout.adapter_room_desktop:
                holder = new DesktopRoomHolder(view);
                break;
            case R.layout.adapter_desktop_string:
                holder = new SceneHolder(view);
                break;
            case R.layout.adapter_camera_desktop:
                holder = new DesktopCameraHolder(view);
                break;
            case R.layout.adapter_roomlist_control_base:
                holder = new DesktopElectricHolder(view);
                break;
            case R.layout.adapter_roomlist_control_switch:
                holder = new SwitchHolder2(view);
                break;
            case R.layout.adapter_roomlist_control_seekbar:
                holder = new ElectricSeekbarHolder(view);
                break;
            case R.layout.adapter_roomlist_control_on:
                holder = new SingleButtonHolder2(view);
                break;
            case R.layout.adapter_roomlist_control_power:
                holder = new PowerIconHolder2(view);
                break;
            case R.layout.adapter_roomlist_control_onoff:
                holder = new OnOffSwitchHolder(view);
                break;
            case R.layout.adapter_roomlist_control_onstopoff:
                holder = new ThreeButtonHolder(view);
                break;
            case R.layout.adapter_roomlist_control_slltc:
                // Slltc panel rows are built with sections turned on.
                holder = new MultiElectricHolder2(view);
                ((MultiElectricHolder2) holder).setSectionEnabled(true);
                break;
            case R.layout.adapter_roomlist_control_slltcele:
                holder = new EmptyHolder(view);
                break;
            case R.layout.adapter_roomlist_control_onoff_focus:
                holder = new OnOffSwitchHolder(view);
                break;
            case R.layout.adapter_tuya_wifi_on_off:
                holder = new ButtonHolder(view);
                break;
            case R.layout.adapter_tuya_wifi_power:
                holder = new PowerSwitchHolder(view);
                break;
            case R.layout.adapter_electric_multilamp:
                // Multi-lamp and multi-dimmer panels are built with sections shown.
                holder = new LampPanelHolder(view);
                ((LampPanelHolder) holder).setShowSections(true);
                break;
            case R.layout.adapter_electric_mulitdimmer:
                holder = new DimmerPanelHolder(view);
                ((DimmerPanelHolder) holder).setShowSections(true);
                break;
            case R.layout.adapter_roomlist_2_wifi_infrared:
                holder = new TestTextHolder(view);
                break;
            case R.layout.adapter_roomlist_2_wifi_infrared_power:
                holder = new PowerIconHolder3(view);
                break;
            case R.layout.adapter_roomlist_2_wifi_infrared_on_off:
                holder = new OnOffHolder2(view);
                break;
        }

        if (holder != null) {
            view.setTag(holder);
        }
        return view;
    }

    /**
     * Picks the layout id by much the same rules as createItemView, reads the holder from the tag
     * set there, attaches the listeners for that layout with the item position, and binds data
     * last.
     */
    public void bindItemView(View view, int pos) {
        DesktopItemHolder holder = null;
        String type = this.items.get(pos).getDeviceType();
        Electric electric = null;
        if (this.items.get(pos).getObj() instanceof Electric) {
            electric = (Electric) this.items.get(pos).getObj();//ArrayList<DesktopItem>中,可能有非灯/插座类数据
        }
        int layoutId;
        if (type.equals("Sight")) {
            layoutId = R.layout.adapter_scene_list_item;
            // Scene rows and device rows are forced to full screen width; camera, room and label
            // rows keep whatever params they have.
            view.setLayoutParams(new AbsListView.LayoutParams(ScreenUtil.screenWidth(context), AbsListView.LayoutParams.WRAP_CONTENT));
        } else if (type.equals("Camera")) {
            layoutId = R.layout.adapter_camera_desktop;
        } else if (type.equals("DesktopRoom")) {
            layoutId = R.layout.adapter_room_desktop;
        } else if (type.equals("Slltc")) {
            layoutId = R.layout.adapter_roomlist_control_slltc;
        } else if (type.equals("StringSight") || type.equals("StringCamera") || type.equals("StringEle") || type.equals("StringSlltc")) {
            layoutId = R.layout.adapter_desktop_string;
        } else {
            if (electric != null && !TextUtils.isEmpty(electric.getMac())) {
                layoutId = DeviceTypeUtil.getRoomListLayout(type);
            } else if (electric != null && !TextUtils.isEmpty(electric.getUserName())) {
                layoutId = DeviceTypeUtil.getTuyaLayout(type);
            } else {
                DeviceRouter.currentElectric = electric;
                layoutId = DeviceRouter.getLayoutForType(type);
                DeviceRouter.currentElectric = null;
            }
            view.setLayoutParams(new AbsListView.LayoutParams(ScreenUtil.screenWidth(context), AbsListView.LayoutParams.WRAP_CONTENT));
        }
        switch (layoutId) {
            case R.layout.adapter_scene_list_item:
                holder = (SceneGridHolder) view.getTag();
            break;
            case R.layout.adapter_camera_desktop:
                holder = (DesktopCameraHolder) view.getTag();
                // The header icon carries the row position in its tag, so the header click
                // listener can tell which item was tapped.
                HeaderView headerView = (HeaderView) view.findViewById(R.id.user_icon);
                headerView.setTag(pos);
                ((DesktopCameraHolder) holder).setHeaderSize(160);
                ((DesktopCameraHolder) holder).setHeaderClickListener(defaultClickListener);
            break;
            case R.layout.adapter_room_desktop:
                holder = (DesktopRoomHolder) view.getTag();
            break;
            case R.layout.adapter_desktop_string:
                holder = (SceneHolder) view.getTag();
            break;
            case R.layout.adapter_roomlist_control_base:
                holder = (DesktopElectricHolder) view.getTag();
                ((DesktopElectricHolder) holder).setItemClickListener(this.items, this.defaultClickListener, pos);
            break;
            case R.layout.adapter_roomlist_control_switch:
                holder = (SwitchHolder2) view.getTag();
                ((SwitchHolder2) holder).setItemClickListener(this.items, this.defaultClickListener, pos);
                ((SwitchHolder2) holder).bindSwitch(this.switchListener, this.items, pos);
            break;
            case R.layout.adapter_roomlist_control_seekbar:
                holder = (ElectricSeekbarHolder) view.getTag();
                ((ElectricSeekbarHolder) holder).setItemClickListener(this.items, this.defaultClickListener, pos);
                ((ElectricSeekbarHolder) holder).bindSeekBar(this.items, this.seekBarListener, pos);
            break;
            case R.layout.adapter_roomlist_control_on:
                holder = (SingleButtonHolder2) view.getTag();
                ((SingleButtonHolder2) holder).setItemClickListener(this.items, this.defaultClickListener, pos);
                ((SingleButtonHolder2) holder).setOnButtonListener(this.items, this.onClickListener, pos);
            break;
            case R.layout.adapter_roomlist_control_power:
                holder = (PowerIconHolder2) view.getTag();
                ((PowerIconHolder2) holder).setItemClickListener(this.items, this.defaultClickListener, pos);
                ((PowerIconHolder2) holder).setPowerListener(this.items, this.powerClickListener, pos);
            break;
            case R.layout.adapter_roomlist_control_onoff:
                holder = (OnOffSwitchHolder) view.getTag();
                ((OnOffSwitchHolder) holder).setItemClickListener(this.items, this.defaultClickListener, pos);
                ((OnOffSwitchHolder) holder).setOnButtonListener(this.items, this.onClickListener, pos);
                ((OnOffSwitchHolder) holder).setOffButtonListener(this.items, this.offClickListener, pos);
            break;
            case R.layout.adapter_roomlist_control_onoff_focus:
                holder = (OnOffSwitchHolder) view.getTag();
                ((OnOffSwitchHolder) holder).setItemClickListener(this.items, this.defaultClickListener, pos);
                ((OnOffSwitchHolder) holder).setOnButtonListener(this.items, this.onClickListener, pos);
                ((OnOffSwitchHolder) holder).setOffButtonListener(this.items, this.offClickListener, pos);
            break;
            case R.layout.adapter_roomlist_control_onstopoff:
                holder = (ThreeButtonHolder) view.getTag();
                ((ThreeButtonHolder) holder).setItemClickListener(this.items, this.defaultClickListener, pos);
                ((ThreeButtonHolder) holder).setOffButtonListener(this.items, this.offClickListener, pos);
                ((ThreeButtonHolder) holder).setOnButtonListener(this.items, this.onClickListener, pos);
                ((ThreeButtonHolder) holder).setStopButtonListener(this.items, this.stopClickListener, pos);
            break;
            case R.layout.adapter_tuya_wifi_on_off:
                holder = (ButtonHolder) view.getTag();
                ((ButtonHolder) holder).bindOnButton(this.items, this.tuyaOnOffListener, pos);
                ((ButtonHolder) holder).bindOffButton(this.items, this.tuyaAltListener, pos);
            break;
            case R.layout.adapter_tuya_wifi_power:
                holder = (PowerSwitchHolder) view.getTag();
                ((PowerSwitchHolder) holder).setPowerClickListener(this.items, this.tuyaPowerListener, pos);
            break;
            case R.layout.adapter_roomlist_control_slltc:
                holder = (MultiElectricHolder2) view.getTag();
                ((MultiElectricHolder2) holder).setItemClickListener(this.slltcPowerListener);
                ((MultiElectricHolder2) holder).setSeekBarListener(this.slltcSeekListener);
                ((MultiElectricHolder2) holder).setRoomClickListener(this.slltcModeListener);
                ((MultiElectricHolder2) holder).setPowerOnListener(this.slltcTimerListener);
                ((MultiElectricHolder2) holder).setPowerOffListener(this.slltcStopListener);
                ((MultiElectricHolder2) holder).setStopListener(this.slltcExtraListener);
            break;
            case R.layout.adapter_roomlist_control_slltcele:
                holder = (EmptyHolder) view.getTag();
            break;
            case R.layout.adapter_electric_multilamp:
                holder = (LampPanelHolder) view.getTag();
                ((LampPanelHolder) holder).setMultiClickListener(this.dimmerListener, this.items, pos);
            break;
            case R.layout.adapter_electric_mulitdimmer:
                holder = (DimmerPanelHolder) view.getTag();
                ((DimmerPanelHolder) holder).setMultiClickListener(this.dimmerSeekListener, this.items, pos);
            break;
            case R.layout.adapter_roomlist_2_wifi_infrared:
                holder = (TestTextHolder) view.getTag();
                ((TestTextHolder) holder).setTestClickListener(this.infraredListener, pos);
            break;
            case R.layout.adapter_roomlist_2_wifi_infrared_power:
                holder = (PowerIconHolder3) view.getTag();
                ((PowerIconHolder3) holder).setPowerClickListener(this.items, this.infraredPowerListener, pos);
            break;
            case R.layout.adapter_roomlist_2_wifi_infrared_on_off:
                holder = (OnOffHolder2) view.getTag();
                ((OnOffHolder2) holder).setOnButtonListener(this.items, this.tuyaOnListener, pos);
                ((OnOffHolder2) holder).setOffButtonListener(this.items, this.tuyaOffListener, pos);
            break;
        }
        // Sections are turned on for any holder that is a DesktopElectricHolder, after the
        // listeners above are attached.
        if (holder instanceof DesktopElectricHolder) {
            ((DesktopElectricHolder) holder).setSectionEnabled(true);
        }

        // Data is bound only after every listener is in place, and only when a holder was found
        // for the layout.
        if (holder != null) {
            holder.bind(this.items, pos, simpleMode, context);
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.items.get(pos);
    }

    /**
     * The id is the position, so ids shift whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * The recycled view passed in is ignored: every call inflates and binds a new row, which keeps
     * each tag matched to the row's current layout.
     */
    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        View convertView = createItemView(pos);
        bindItemView(convertView, pos);
        return convertView;
    }

}
