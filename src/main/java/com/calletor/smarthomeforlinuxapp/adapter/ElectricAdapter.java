/*
 * Builds the rows of a device list for an Android ListView, one row layout per device type, and
 * routes taps, switches and sliders to listeners the host screen sets. getView picks a layout with
 * layoutFor, inflates it in createView (which stores a holder of its child views as the row's
 * tag), and then bindHolder casts that tag back by the same layout and fills it from the Electric
 * at that position. Controls carry the row position (or "position:index" for channels and
 * sub-devices) as their tag, so one shared listener can serve every row. Listeners and edit mode
 * are read during binding, so changes to them show only on rows bound afterwards.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.holder.BaseElectricHolder;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.NewSwitch;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;

import java.util.ArrayList;
import java.util.List;

public class ElectricAdapter extends BaseAdapter{

    /**
     * When true, each row shows its delete area; setEditMode redraws all rows so the change shows
     * at once.
     */
    private boolean editMode = false;
    /**
     * The adapter holds the caller's list itself, so changes made to that list show after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    public List<Electric> electrics;
    private Context context;
    /**
     * The View listeners below are attached as they stand at bind time, and a null one leaves its
     * control without a handler unless a position listener stands in for it.
     */
    private View.OnClickListener deleteListener;
    private View.OnClickListener iconClickListener;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private View.OnClickListener bulbClickListener;
    private View.OnClickListener dimmerClickListener;
    private View.OnClickListener onButtonClickListener;
    private View.OnClickListener offButtonClickListener;
    private View.OnClickListener stopButtonClickListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private View.OnClickListener subBulbClickListener;
    private SeekBar.OnSeekBarChangeListener roomSeekListener;
    private View.OnClickListener roomClickListener;
    private View.OnClickListener turnOnListener;
    private View.OnClickListener turnOffListener;
    private View.OnClickListener stopListener;

    public ElectricAdapter(Context context, List<Electric> electrics, boolean editMode) {
        this.context = context;
        this.electrics = electrics;
        this.editMode = editMode;
    }

    /**
     * The room screen's form: rows start out of edit mode.
     */
    public ElectricAdapter(List<Electric> electrics, Context context) {
        this(context, electrics, false);
    }

    /**
     * Only stored: switch rows already on screen keep their old listener until they are bound
     * again.
     */
    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * notifyDataSetChanged makes the list call getView again, which rebinds every row with the new
     * mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * The new list replaces the old reference rather than being merged into it.
     */
    public void setElectrics(List<Electric> electrics) {
        this.electrics = electrics;
        notifyDataSetChanged();
    }

    /** Same as setElectrics: the list is replaced and the rows are redrawn. */
    public void updateData(List<Electric> electrics) {
        setElectrics(electrics);
    }

    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setIconClickListener(View.OnClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public void setBulbClickListener(View.OnClickListener bulbClickListener) {
        this.bulbClickListener = bulbClickListener;
    }

    public void setDimmerClickListener(View.OnClickListener dimmerClickListener) {
        this.dimmerClickListener = dimmerClickListener;
    }

    public void setTurnOnListener(View.OnClickListener turnOnListener) {
        this.turnOnListener = turnOnListener;
    }

    public void setTurnOffListener(View.OnClickListener turnOffListener) {
        this.turnOffListener = turnOffListener;
    }

    public void setStopListener(View.OnClickListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setOnButtonClickListener(View.OnClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setOffButtonClickListener(View.OnClickListener offButtonClickListener) {
        this.offButtonClickListener = offButtonClickListener;
    }

    public void setSubBulbClickListener(View.OnClickListener subBulbClickListener) {
        this.subBulbClickListener = subBulbClickListener;
    }

    public void setRoomSeekListener(SeekBar.OnSeekBarChangeListener roomSeekListener) {
        this.roomSeekListener = roomSeekListener;
    }

    public void setStopButtonClickListener(View.OnClickListener stopButtonClickListener) {
        this.stopButtonClickListener = stopButtonClickListener;
    }

    /*
     * Position listeners, used by the room screen instead of the View listeners above. They are
     * told the row (and, where there is one, the channel or value) rather than reading view tags.
     * Rows without a control for a listener never call it.
     */

    /** A channel of a multi-channel row was tapped. */
    public interface EleOnDeviceClickListener {
        void onItemClick(int position, int channel);
    }

    public interface EleOnQhClickListener {
        void onItemClick(int position);
    }

    /** A row (not one of its channels) was tapped or long-pressed. */
    public interface OnDeviceClickListener {
        void onItemClick(int position);
    }

    /**
     * The room screen's action handler for a row's on or off button (the view tells which). The
     * adapter keeps it but calls it nowhere: the buttons report through their own listeners.
     */
    public interface OnItemActionListener {
        void showAction(View view, int position, boolean needToSendCMD);
    }

    public interface EleOnSettingClickListener {
        void onItemClick(int position);
    }

    /** The switch of a row was turned on or off by the user. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    /** The slider of a row was let go at value. */
    public interface EleOnDragListener {
        void onDrag(int position, int value);
    }

    public interface EleOnSelectListener {
        void onItemClick(int position, int channel);
    }

    public interface OnItemLongActionListener {
        void showAction(View view, int position);
    }

    public interface OnOptionListener {
        void onItemClick(int position);
    }

    public interface OnItemExtraListener {
        void onItemClick(int position, String type, String extra, String extra1);
    }

    /**
     * Position listeners set by the set-On methods below; where a bind reads one, it stands in
     * only when the matching View listener is null.
     */
    private EleOnDeviceClickListener deviceClickListener;
    private EleOnQhClickListener moreClickListener;
    private OnDeviceClickListener statusClickListener;
    private OnItemActionListener itemActionListener;
    private EleOnSettingClickListener settingClickListener;
    private OnDeviceClickListener switchClickListener;
    private EleOnSettingClickListener checkListener;
    private OnCheckedChangeListener positionCheckedListener;
    private EleOnDragListener dragListener;
    private EleOnSelectListener selectListener;
    private OnDeviceClickListener statusLongClickListener;
    private OnDeviceClickListener powerListener;
    private OnDeviceClickListener modeListener;
    private OnItemLongActionListener itemLongActionListener;
    private OnOptionListener optionListener;
    private OnItemExtraListener itemExtraListener;

    /** Channels of multi-channel lamp rows. */
    public void setOnDeviceClickListener(EleOnDeviceClickListener listener) {
        this.deviceClickListener = listener;
    }

    public void setOnMoreClickListener(EleOnQhClickListener listener) {
        this.moreClickListener = listener;
    }

    /** The icon of a plain row. */
    public void setOnStatusClickListener(OnDeviceClickListener listener) {
        this.statusClickListener = listener;
    }

    /**
     * Kept for the room screen's action handler; the on, off and stop buttons report through
     * setOnButtonClickListener, setOffButtonClickListener and setStopButtonClickListener.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setOnSettingClickListener(EleOnSettingClickListener listener) {
        this.settingClickListener = listener;
    }

    /** The lamp of a single-lamp row. */
    public void setOnSwitchClickListener(OnDeviceClickListener listener) {
        this.switchClickListener = listener;
    }

    public void setOnCheckListener(EleOnSettingClickListener listener) {
        this.checkListener = listener;
    }

    /** The switch of switch rows. */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.positionCheckedListener = listener;
    }

    /** Kept for the room screen's drag handler; the slider rows report through setSeekBarListener. */
    public void setOnDragListener(EleOnDragListener listener) {
        this.dragListener = listener;
    }

    public void setOnSelectListener(EleOnSelectListener listener) {
        this.selectListener = listener;
    }

    /** A long press on the icon of a plain row. */
    public void setOnStatusLongClickListener(OnDeviceClickListener listener) {
        this.statusLongClickListener = listener;
    }

    public void setOnPowerListener(OnDeviceClickListener listener) {
        this.powerListener = listener;
    }

    public void setOnModeListener(OnDeviceClickListener listener) {
        this.modeListener = listener;
    }

    public void setOnItemLongActionListener(OnItemLongActionListener listener) {
        this.itemLongActionListener = listener;
    }

    public void setOnOptionListener(OnOptionListener listener) {
        this.optionListener = listener;
    }

    public void setOnItemExtraListener(OnItemExtraListener listener) {
        this.itemExtraListener = listener;
    }

    /**
     * Row count follows the current list directly, so it must match the list the rows were last
     * drawn from.
     */
    @Override
    public int getCount() {
        return electrics.size();
    }

    @Override
    public Object getItem(int position) {
        return electrics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows are inserted or removed and are
        // not stable.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; the passed convertView is replaced, so no holder is
        // ever rebound with another row's type.
        Electric electric = electrics.get(position);
        // The type must be non-null, since layoutFor calls equals on it.
        int layout = layoutFor(electric.getElectricType(),electric);
        convertView = createView(layout);
        // bindHolder runs layoutFor again for the same device, which yields the same layout, so
        // the tag cast there matches the holder createView stored.
        bindHolder(convertView, position);
        return convertView;
    }

    // Picks the row layout for an electric type.
    private int layoutFor(String type, Electric electric){
        // Any type not named below, including a commonCurtain with no device or an isRoute other
        // than 0 or 1, falls through to the plain icon row.
        int layout = R.layout.ele_base;
        // Multi-channel types share one layout with four channel slots; for example "multilamp3"
        // and "DoublePanel2" both get ele_multi.
        if(type.equals("multidimmer2") || type.equals("multidimmer3") || type.equals("multidimmer4") ||
                type.equals("multilamp2") || type.equals("multilamp3") || type.equals("multilamp4") ||
                type.equals("multilamp") || type.equals("DoublePanel2") || type.equals("DoublePanel3") ||
                type.equals("DoublePanel")){
            layout = R.layout.ele_multi;
        }else if(type.equals("autodoor") || type.equals("faucet") || type.equals("doorlock") || type.equals("alarm")
                || type.equals("window1g") || type.equals("smartLock") || type.equals("smartlock") || type.equals("JTB100806") || type.equals("standardswitchpanel") || type.equals("watervalve") || type.equals("daikinPPanel") || type.equals("SLMWA-S002F") || type.equals("86TypeSocket") || type.equals("FT145k19") || type.equals("dirtCollector")){
            // Types with separate on and off buttons; bindOnOffHolder later hides the off button
            // for doorlock and autodoor.
            layout = R.layout.ele_onoff;
        }else if(type.equals("switchSocket")){
            layout = R.layout.ele_switch;
        }else if(type.equals("multidimmer") || type.equals("autowindow") || type.equals("curtain2g") || type.equals("hanger") || type.equals("lockgate") || type.equals("rollershutter") || type.equals("eleTurndoor") || type.equals("strongelemachine") || type.equals("DoubleControlDimmer1")){
            // Types shown with a slider; "strongelemachine" matches here while "strongelemachine1"
            // is matched by the next branch, since each test is an exact match.
            layout = R.layout.ele_seekbar;
        }else if(type.equals("curtain") || "cagelifter".equals(type) || type.equals("weakelemachine") || type.equals("strongelemachine1") || type.equals("rollershutterWXC")){
            layout = R.layout.ele_onoffstop;
        }else if(type.contains("SLLTC")){
            // A substring test, reached only when none of the exact names above match; for example
            // any type containing "SLLTC" gets the panel layout that lists its sub-devices.
            layout = R.layout.ele_slltc;
        }
        else if (type.equals("commonCurtain")){
            // commonCurtain is routed by the device itself: isRoute 1 gives the slider row,
            // isRoute 0 the on/off/stop row.
            if(electric != null ){
                if(electric.getIsRoute() == 1){
                    layout = R.layout.ele_seekbar;
                }else if(electric.getIsRoute() == 0){
                    layout = R.layout.ele_onoffstop;
                }
            }

        }
        return layout;
    }
    private void bindHolder(View convertView, int position) {
        Electric electric = electrics.get(position);
        int layout = layoutFor(electric.getElectricType(),electric);
        // Each case casts the tag to the holder type that createView stored for that same layout,
        // so these two switches must list the same layouts with the same holder classes.
        switch (layout) {
            case R.layout.ele_base:
                bindBaseHolder((IconItemHolder) convertView.getTag(), position);
                break;
            case R.layout.ele_multi:
                bindMultiHolder((GroupHolder) convertView.getTag(), position);
                break;
            case R.layout.ele_onoff:
                    bindOnOffHolder((SimpleControlHolder) convertView.getTag(), position);
                break;
            case R.layout.ele_switch:
                bindSwitchHolder((SwitchItemHolder) convertView.getTag(), position);
                break;
            case R.layout.ele_seekbar:
                bindSeekBarHolder((SeekBarItemHolder) convertView.getTag(), position);
                break;
            case R.layout.ele_onoffstop:
                bindOnOffStopHolder((ThreeButtonHolder) convertView.getTag(),position);
                break;
            case R.layout.ele_slltc:
                bindTextHolder((TextHolder) convertView.getTag(), position);
                break;
        }
    }
    private View createView(int layout) {
        // Inflating with a null parent means layout parameters on the row's root element are not
        // applied by the ListView.
        View convertView = LayoutInflater.from(context).inflate(layout, null);
        // Looks up each child view once and keeps it in a holder set as the row's tag, which
        // bindHolder reads back by the same layout.
        switch (layout) {
            case R.layout.ele_base:
            {
                IconItemHolder iconItemHolder = new IconItemHolder();
                iconItemHolder.iconView = (ImageView) convertView.findViewById(R.id.img1);
                iconItemHolder.titleText = (TextView) convertView.findViewById(R.id.info1);
                iconItemHolder.containerLayout = (LinearLayout) convertView.findViewById(R.id.deleteImg);
                convertView.setTag(iconItemHolder);
                break;
            }
            case R.layout.ele_multi:
            {
                GroupHolder groupHolder = new GroupHolder();
                groupHolder.titleText = (TextView) convertView.findViewById(R.id.LampTopName);
                // The four slot layouts are kept in fixed order, so index i in childLayouts is
                // channel i in bindMultiHolder and in the "position:i" tags.
                LinearLayout llBtn1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
                LinearLayout llBtn2 = (LinearLayout) convertView.findViewById(R.id.linearLayout2);
                LinearLayout llBtn3 = (LinearLayout) convertView.findViewById(R.id.linearLayout3);
                LinearLayout llBtn4 = (LinearLayout) convertView.findViewById(R.id.linearLayout4);
                groupHolder.containerLayout = (LinearLayout) convertView.findViewById(R.id.deleteImg);
                groupHolder.childLayouts = new ArrayList<LinearLayout>();
                groupHolder.childLayouts.add(llBtn1);
                groupHolder.childLayouts.add(llBtn2);
                groupHolder.childLayouts.add(llBtn3);
                groupHolder.childLayouts.add(llBtn4);
                convertView.setTag(groupHolder);
                break;
            }
            case R.layout.ele_onoff:
            {
                SimpleControlHolder simpleControlHolder = new SimpleControlHolder();
                simpleControlHolder.iconView = (ImageView) convertView.findViewById(R.id.img1);
                simpleControlHolder.titleView = (TextView) convertView.findViewById(R.id.info1);
                simpleControlHolder.leftButton = (Button) convertView.findViewById(R.id.OnBtn);
                simpleControlHolder.rightButton = (Button) convertView.findViewById(R.id.OffBtn);
                simpleControlHolder.layout = (LinearLayout) convertView.findViewById(R.id.deleteImg);
                convertView.setTag(simpleControlHolder);
                break;
            }
            // Same ids as the on/off row plus a stop button, so the first two buttons share the
            // on/off listeners.
            case R.layout.ele_onoffstop: {
                ThreeButtonHolder threeButtonHolder = new ThreeButtonHolder();
                threeButtonHolder.titleView = (TextView) convertView.findViewById(R.id.info1);
                threeButtonHolder.iconView = (ImageView) convertView.findViewById(R.id.img1);
                threeButtonHolder.titleView = (TextView) convertView.findViewById(R.id.info1);
                threeButtonHolder.firstButton = (Button)convertView.findViewById(R.id.OnBtn);
                threeButtonHolder.secondButton = (Button)convertView.findViewById(R.id.OffBtn);
                threeButtonHolder.thirdButton =(Button)convertView.findViewById(R.id.StopBtn);
                threeButtonHolder.layout = (LinearLayout) convertView.findViewById(R.id.deleteImg);
                convertView.setTag(threeButtonHolder);
                break;
            }
            case R.layout.ele_seekbar: {
                SeekBarItemHolder seekBarHolder = new SeekBarItemHolder();
                seekBarHolder.iconView = (ImageView) convertView.findViewById(R.id.img1);
                seekBarHolder.titleView = (TextView) convertView.findViewById(R.id.info1);
                seekBarHolder.valueView = (TextView) convertView.findViewById(R.id.tv_on);
                seekBarHolder.statusView = (TextView) convertView.findViewById(R.id.tv_off);
                seekBarHolder.seekBar = (SeekBar) convertView.findViewById(R.id.LampBar);
                seekBarHolder.layout = (LinearLayout) convertView.findViewById(R.id.deleteImg);
                convertView.setTag(seekBarHolder);
                break;
            }
            case R.layout.ele_switch: {//switch
                SwitchItemHolder switchHolder = new SwitchItemHolder();
                switchHolder.iconView = (ImageView) convertView.findViewById(R.id.img1);
                switchHolder.titleView = (TextView) convertView.findViewById(R.id.info1);
                switchHolder.switchView = (NewSwitch) convertView.findViewById(R.id.new_switch);
                switchHolder.layout = (LinearLayout) convertView.findViewById(R.id.deleteImg);
                convertView.setTag(switchHolder);
                break;
            }
            // The panel row holds only a title and an empty container; bindTextHolder adds one
            // view per sub-device into ll_content.
            case R.layout.ele_slltc:
            {
                TextHolder textHolder = new TextHolder();
                textHolder.titleView = (TextView) convertView.findViewById(R.id.info1);
                textHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll_content);
                convertView.setTag(textHolder);
                break;
            }
        }
        return convertView;
    }
    // Sub-device views are tagged "position:index" so the listeners can find the sub-device.
    private void bindTextHolder(TextHolder textHolder, int position) {
        // Sub-devices are read from getSlltcList, which must be non-null; an empty list leaves
        // only the title.
        textHolder.titleView.setText(electrics.get(position).getElectricName());
        ArrayList<Electric> slltcList = electrics.get(position).getSlltcList();

        for (int i = 0; i < slltcList.size(); i++) {
            Electric slltu = slltcList.get(i);
            ArrayList<MultiElectric> mulitList = slltu.getMulitList();
            String type = slltu.getElectricType();
            // DeviceRouter maps each sub-device type to one of the room-list control layouts; a
            // layout not handled by the switch below is still added but gets no data or listeners.
            int layout = DeviceRouter.getLayoutForType(type);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each sub-device view is added in list order, wrapped to its content size.
            View mView = LayoutInflater.from(context).inflate(layout, null);
            mView.setLayoutParams(linearParams);
            textHolder.layout.addView(mView);
            // Dividers go only between views, so three sub-devices get two dividers and a single
            // one gets none.
            if (i < slltcList.size() - 1) {
                addDivider(context, textHolder.layout);
            }
            switch (layout) {
                case R.layout.adapter_roomlist_control_base:
                {
                    new BaseElectricHolder(mView);
                    RelativeLayout rl_lamp_cell = (RelativeLayout) mView.findViewById(R.id.rl_content);
                    ImageView img_lamp = (ImageView) mView.findViewById(R.id.icon);
                    TextView tv_name = (TextView) mView.findViewById(R.id.name);
                    tv_name.setText(slltu.getElectricName());
                    img_lamp.setImageResource(IconResolver.getIconByFileName(slltu.getElectricImg()));
                    // The tag "position:i" names the panel row and the sub-device index, for
                    // example "2:1" is the second sub-device of row 2.
                    rl_lamp_cell.setTag(position + ":" + i);
                    rl_lamp_cell.setOnClickListener(roomClickListener);
                }
                break;
                case R.layout.adapter_electric_multilamp://多路灯
                {
                    TextView tv_name = (TextView) mView.findViewById(R.id.tv_name);
                    tv_name.setText(slltu.getElectricName());
                    tv_name.setVisibility(View.GONE);
                    // The two arrays pair slot k's icon with slot k's name, so they must stay in
                    // the same order and length.
                    int[] icons = {R.id.img_panel_lamp_icon1, R.id.img_panel_lamp_icon2, R.id.img_panel_lamp_icon3, R.id.img_panel_lamp_icon4};
                    int[] iconNames = {R.id.tv_panel_lamp_name1, R.id.tv_panel_lamp_name2, R.id.tv_panel_lamp_name3, R.id.tv_panel_lamp_name4};
                    ImageView[] imgLamp = new ImageView[icons.length];
                    TextView[] tvName = new TextView[icons.length];
                    for (int j = 0; j < imgLamp.length; j++) {
                        imgLamp[j] = (ImageView) mView.findViewById(icons[j]);
                        tvName[j] = (TextView) mView.findViewById(iconNames[j]);
                        // Single-lamp sub-devices use only slot 0, showing the sub-device's own
                        // name and status, with tag "position:i:0"; the other three slots become
                        // INVISIBLE, so they keep their space.
                        if (type.equals("multilamp") || type.equals("DoublePanel")) {
                            if (j == 0) {
                                tvName[0].setText(slltcList.get(i).getElectricName());
                                if (slltcList.get(i).getElectricStatus() == 0) {
                                    imgLamp[j].setImageResource(R.drawable.bulb_off);
                                } else {
                                    imgLamp[j].setImageResource(R.drawable.bulb_on);
                                }
                                imgLamp[0].setTag(position + ":" + i + ":" + "0");
                                imgLamp[0].setOnClickListener(subBulbClickListener);
                            } else {
                                imgLamp[j].setVisibility(View.INVISIBLE);
                                tvName[j].setVisibility(View.INVISIBLE);
                            }

                        } else {
                            // Channel slots follow the sub-device's channel list: with two
                            // channels, slots 0 and 1 are filled and tagged "position:i:j" while
                            // slots 2 and 3 are hidden; channels past the fourth are not shown.
                            if (mulitList.size() > 0 && j < mulitList.size()) {
                                tvName[j].setText(mulitList.get(j).getEleName());
                                if (mulitList.get(j).getEleStatus() == 0) {
                                    imgLamp[j].setImageResource(R.drawable.bulb_off);
                                } else {
                                    imgLamp[j].setImageResource(R.drawable.bulb_on);
                                }
                                imgLamp[j].setTag(position + ":" + i + ":" + j);
                                imgLamp[j].setOnClickListener(subBulbClickListener);
                            } else {
                                imgLamp[j].setVisibility(View.INVISIBLE);
                                tvName[j].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                break;
                case R.layout.adapter_roomlist_control_onoff:
                {
                    TextView tv_name = (TextView) mView.findViewById(R.id.name);
                    tv_name.setText(slltu.getElectricName());
                    ImageView img_lamp = (ImageView) mView.findViewById(R.id.icon);
                    img_lamp.setImageResource(IconResolver.getIconByFileName(slltu.getElectricImg()));
                    TextView btnOn = (TextView) mView.findViewById(R.id.tv_btn_on);
                    TextView btnOff = (TextView) mView.findViewById(R.id.tv_btn_off);
                    btnOn.setOnClickListener(turnOnListener);
                    btnOff.setOnClickListener(turnOffListener);
                    // The on and off views carry the same tag, so turnOnListener and
                    // turnOffListener tell rows apart by tag and tell actions apart by which
                    // listener fires.
                    btnOn.setTag(position + ":" + i);
                    btnOff.setTag(position + ":" + i);

                }
                break;
                case R.layout.adapter_roomlist_control_onstopoff:
                {
                    TextView tv_name = (TextView) mView.findViewById(R.id.name);
                    tv_name.setText(slltu.getElectricName());
                    ImageView img_lamp = (ImageView) mView.findViewById(R.id.icon);
                    img_lamp.setImageResource(IconResolver.getIconByFileName(slltu.getElectricImg()));
                    TextView btnOn = (TextView) mView.findViewById(R.id.tv_btn_on);
                    TextView btnOff = (TextView) mView.findViewById(R.id.tv_btn_off);
                    TextView btnStop = (TextView) mView.findViewById(R.id.tv_btn_stop);
                    // Only rollershutterWXC relabels its first two buttons as up and down; other
                    // types keep the labels from the layout.
                    if (type.equals("rollershutterWXC")) {
                        btnOn.setText(R.string.ele_up);
                        btnOff.setText(R.string.ele_down);
                    }
                    btnOn.setOnClickListener(turnOnListener);
                    btnOff.setOnClickListener(turnOffListener);
                    btnStop.setOnClickListener(stopListener);
                    btnOn.setTag(position + ":" + i);
                    btnOff.setTag(position + ":" + i);
                    btnStop.setTag(position + ":" + i);

                }
                break;
                case R.layout.adapter_roomlist_control_seekbar:
                {
                    SeekBar seekBar = (SeekBar) mView.findViewById(R.id.seekbar);
                    ImageView img_lamp = (ImageView) mView.findViewById(R.id.icon);
                    TextView tv_name = (TextView) mView.findViewById(R.id.name);
                    TextView btnOn = (TextView) mView.findViewById(R.id.tv_on);
                    TextView btnOff = (TextView) mView.findViewById(R.id.tv_off);
                    tv_name.setText(slltu.getElectricName());
                    img_lamp.setImageResource(IconResolver.getIconByFileName(slltu.getElectricImg()));
                    // The left label gets ele_off and the right ele_on for every type except
                    // rollershutter, which is relabeled up and down.
                    btnOn.setText(context.getString(R.string.ele_off));
                    btnOff.setText(context.getString(R.string.ele_on));
                    if (slltu.getElectricType().equals("rollershutter")) {
                        btnOn.setText(context.getString(R.string.ele_up));
                        btnOff.setText(context.getString(R.string.ele_down));

                    }
                    if (seekBar != null) {
                        // Status above 100 is shown as a full bar, for example a status of 150
                        // sets progress 100.
                        if (slltu.getElectricStatus() > 100) {
                            seekBar.setProgress(100);
                        } else {
                            seekBar.setProgress(slltu.getElectricStatus());
                        }
                    }
                    // Tagged "position:i" so roomSeekListener can find the panel row and the
                    // sub-device whose slider moved.
                    seekBar.setTag(position + ":" + i);
                    seekBar.setOnSeekBarChangeListener(roomSeekListener);
                }
                break;
            }
        }
    }

    private void addDivider(Context context, LinearLayout layout) {
        TextView textView = new TextView(context);
        // The divider is a 1 dp tall, full-width view in a light grey with 8 dp margins on each
        // side, converted to pixels for the device density.
        textView.setBackgroundColor(Color.parseColor("#f1f1f1"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 1));

        int horizontalMargin = DensityUtil.dpToPx(context, 8);
        params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        textView.setLayoutParams(params);
        layout.addView(textView);
    }
    private void bindOnOffHolder(SimpleControlHolder simpleControlHolder, int position) {
        simpleControlHolder.iconView.setImageResource(IconResolver.getIconByFileName(electrics.get(position).getElectricImg()));
        simpleControlHolder.iconView.setTag(position);
        simpleControlHolder.titleView.setText(electrics.get(position).getElectricName());
        // Both buttons share the row's position tag, so the on and off listeners each use the tag
        // to find the device.
        simpleControlHolder.leftButton.setOnClickListener(this.onButtonClickListener);
        simpleControlHolder.rightButton.setOnClickListener(this.offButtonClickListener);
        simpleControlHolder.leftButton.setTag(position);
        simpleControlHolder.rightButton.setTag(position);
        // For doorlock and autodoor the off button is GONE, so it also gives up its space and only
        // the on button shows.
        if (electrics.get(position).getElectricType().equals("doorlock") || electrics.get(position).getElectricType().equals("autodoor")) {
            simpleControlHolder.rightButton.setVisibility(View.GONE);
        } else {
            simpleControlHolder.rightButton.setVisibility(View.VISIBLE);
        }
        // Only these two types show their state on the buttons: status 0 highlights the off
        // button, any other status the on button; other types keep the layout's backgrounds.
        if (electrics.get(position).getElectricType().equals("standardswitchpanel") || electrics.get(position).getElectricType().equals("watervalve")) {
            if (electrics.get(position).getElectricStatus() == 0) {
                simpleControlHolder.leftButton.setBackgroundResource(R.drawable.onoff_focus_shape_unfocus);
                simpleControlHolder.rightButton.setBackgroundResource(R.drawable.onoff_focus_shape);
            } else {
                simpleControlHolder.leftButton.setBackgroundResource(R.drawable.onoff_focus_shape);
                simpleControlHolder.rightButton.setBackgroundResource(R.drawable.onoff_focus_shape_unfocus);
            }
        }
        // INVISIBLE rather than GONE keeps the delete area's space, so rows line up the same in
        // and out of edit mode.
        if (editMode) {
            simpleControlHolder.layout.setVisibility(View.VISIBLE);
        } else {
            simpleControlHolder.layout.setVisibility(View.INVISIBLE);
        }
        simpleControlHolder.layout.setOnClickListener(this.deleteListener);
        simpleControlHolder.layout.setTag(position);
    }
    private void bindOnOffStopHolder(ThreeButtonHolder threeButtonHolder,int position){
        threeButtonHolder.iconView.setImageResource(IconResolver.getIconByFileName(electrics.get(position).getElectricImg()));
        threeButtonHolder.iconView.setTag(position);
        threeButtonHolder.titleView.setText(electrics.get(position).getElectricName());
        // The three buttons map to the on, off and stop listeners in that order, each tagged with
        // the row position.
        threeButtonHolder.firstButton.setOnClickListener(this.onButtonClickListener);
        threeButtonHolder.secondButton.setOnClickListener(this.offButtonClickListener);
        threeButtonHolder.thirdButton.setOnClickListener(this.stopButtonClickListener);
        threeButtonHolder.firstButton.setTag(position);
        threeButtonHolder.secondButton.setTag(position);
        threeButtonHolder.thirdButton.setTag(position);
        // rollershutterWXC relabels the first two buttons as up and down; other types keep the
        // layout's on and off text.
        if (electrics.get(position).getElectricType().equals("rollershutterWXC")){
            threeButtonHolder.firstButton.setText(R.string.ele_up);
            threeButtonHolder.secondButton.setText(R.string.ele_down);
        }
        if (electrics.get(position).getElectricType().equals("doorlock") || electrics.get(position).getElectricType().equals("autudoor")){
            threeButtonHolder.secondButton.setVisibility(View.GONE);
        }else{
            threeButtonHolder.secondButton.setVisibility(View.VISIBLE);
        }
        if (editMode){
            threeButtonHolder.layout.setVisibility(View.VISIBLE);
        }else{
            threeButtonHolder.layout.setVisibility(View.INVISIBLE);
        }
        threeButtonHolder.layout.setOnClickListener(this.deleteListener);
        threeButtonHolder.layout.setTag(position);
    }

    private void bindSwitchHolder(SwitchItemHolder switchHolder, int position) {
        // Switch sockets pick an icon by state: with image "x", status above 0 looks up "on_x" and
        // 0 or below "off_x".
        if (electrics.get(position).getElectricType().equals("switchSocket")) {
            if (electrics.get(position).getElectricStatus() > 0) {
                switchHolder.iconView.setImageResource(IconResolver.getIconByFileName("on_" + electrics.get(position).getElectricImg()));
            } else {
                switchHolder.iconView.setImageResource(IconResolver.getIconByFileName("off_" + electrics.get(position).getElectricImg()));
            }
        } else {
            switchHolder.iconView.setImageResource(IconResolver.getIconByFileName(electrics.get(position).getElectricImg()));
        }

        switchHolder.iconView.setTag(position);
        switchHolder.titleView.setText(electrics.get(position).getElectricName());
        // The checked state is set before any listener is attached to this fresh view, so anything
        // setChecked reports finds no listener.
        switchHolder.switchView.setChecked(electrics.get(position).getElectricStatus() > 0 ? true : false);
        // The View listener wins; the position listener below is used only when no View listener
        // is set.
        switchHolder.switchView.setOnCheckedChangeListener(this.checkedChangeListener);
        // The lambda captures this row's position, so the callback gets the row directly instead
        // of reading the tag.
        if (this.checkedChangeListener == null && this.positionCheckedListener != null) {
            switchHolder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> positionCheckedListener.onCheckedChanged(position, isChecked));
        }
        switchHolder.switchView.setTag(position);
        if (editMode) {
            switchHolder.layout.setVisibility(View.VISIBLE);
        } else {
            switchHolder.layout.setVisibility(View.INVISIBLE);
        }
        switchHolder.layout.setOnClickListener(this.deleteListener);
        switchHolder.layout.setTag(position);
    }

    private void bindSeekBarHolder(SeekBarItemHolder seekBarHolder, int position) {
        String type = electrics.get(position).getElectricType();
        // Bar end labels by type: dimmers and windows read off/on, up-and-down devices read
        // up/down, curtain2g and commonCurtain read on and ele_he, and any other type reads
        // on/off.
        if (type.equals("autowindow") || type.equals("multidimmer")|| type.equals("DoubleControlDimmer1")) {
            seekBarHolder.valueView.setText(context.getString(R.string.ele_off));
            seekBarHolder.statusView.setText(context.getString(R.string.ele_on));
        } else if (type.equals("rollershutter") || type.equals("hanger") || type.equals("eleTurndoor") || type.equals("lockgate") || type.equals("cagelifter")){
            seekBarHolder.valueView.setText(context.getString(R.string.ele_up));
            seekBarHolder.statusView.setText(context.getString(R.string.ele_down));
        }
        else if (type.equals("curtain2g") || type.equals("commonCurtain")){
            seekBarHolder.valueView.setText(context.getString(R.string.ele_on));
            seekBarHolder.statusView.setText(context.getString(R.string.ele_he));
        }
        else{
            seekBarHolder.valueView.setText(context.getString(R.string.ele_on));
            seekBarHolder.statusView.setText(context.getString(R.string.ele_off));
        }

        // commonCurtain's bar runs 0 to 99 and every other type 0 to 100; max is set before
        // progress so the progress is clamped against the right bound.
        if (type.equals("commonCurtain")){
            seekBarHolder.seekBar.setMax(99);
        }else{
            seekBarHolder.seekBar.setMax(100);
        }
        seekBarHolder.iconView.setImageResource(IconResolver.getIconByFileName(electrics.get(position).getElectricImg()));
        seekBarHolder.iconView.setTag(position);
        seekBarHolder.titleView.setText(electrics.get(position).getElectricName());
        seekBarHolder.seekBar.setTag(position);
        // Status is used as the bar position unchanged: status 60 puts the thumb at 60, and a
        // commonCurtain status of 100 is clamped to its max of 99.
        int percent = electrics.get(position).getElectricStatus();
        seekBarHolder.seekBar.setProgress(percent);
        // The listener is attached after setProgress, so setting the stored value does not report
        // a change.
        seekBarHolder.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        if (editMode) {
            seekBarHolder.layout.setVisibility(View.VISIBLE);
        } else {
            seekBarHolder.layout.setVisibility(View.INVISIBLE);
        }
        seekBarHolder.layout.setOnClickListener(this.deleteListener);
        seekBarHolder.layout.setTag(position);
    }

    private void bindBaseHolder(IconItemHolder iconItemHolder, int position) {
        iconItemHolder.iconView.setImageResource(IconResolver.getIconByFileName(electrics.get(position).getElectricImg()));
        iconItemHolder.iconView.setTag(position);
        iconItemHolder.iconView.setOnClickListener(this.iconClickListener);
        // The icon falls back to statusClickListener, called with the captured position, only when
        // no View listener is set.
        if (this.iconClickListener == null && this.statusClickListener != null) {
            iconItemHolder.iconView.setOnClickListener(v -> statusClickListener.onItemClick(position));
        }
        // Returning true consumes the long press, so a plain click does not also fire when the
        // press is released.
        if (this.statusLongClickListener != null) {
            iconItemHolder.iconView.setOnLongClickListener(v -> {
                statusLongClickListener.onItemClick(position);
                return true;
            });
        }
        iconItemHolder.titleText.setText(electrics.get(position).getElectricName());
        // Same rule as the other rows: the delete area is shown in edit mode and otherwise kept
        // INVISIBLE.
        if (editMode) {
            iconItemHolder.containerLayout.setVisibility(View.VISIBLE);
        } else {
            iconItemHolder.containerLayout.setVisibility(View.INVISIBLE);
        }
        iconItemHolder.containerLayout.setOnClickListener(this.deleteListener);
        iconItemHolder.containerLayout.setTag(position);
    }

    private void bindMultiHolder(GroupHolder groupHoler, int position) {
        if (editMode) {
            groupHoler.containerLayout.setVisibility(View.VISIBLE);
        } else {
            groupHoler.containerLayout.setVisibility(View.INVISIBLE);
        }
        groupHoler.containerLayout.setOnClickListener(this.deleteListener);
        groupHoler.containerLayout.setTag(position);

        Electric electric = electrics.get(position);
        String type = electric.getElectricType();
        // Single-lamp types use only the first slot and return early, so the group title and slots
        // 1 to 3 keep what the layout gives them.
        if(type.equals("multilamp") || type.equals("DoublePanel")){
            LinearLayout itemlayout = groupHoler.childLayouts.get(0);
            itemlayout.setVisibility(View.VISIBLE);
            final ImageView img = (ImageView) itemlayout.findViewById(R.id.img1);
            TextView textView = (TextView) itemlayout.findViewById(R.id.info1);
            textView.setText(electric.getElectricName());
            if (electric.getElectricStatus() > 0) {
                img.setImageResource(R.drawable.bulb_on);
            } else {
                img.setImageResource(R.drawable.bulb_off);
            }
            img.setOnClickListener(this.bulbClickListener);
            // Tagged "position:0" so the bulb listener reads the same format as the channel tags
            // set below.
            img.setTag(position+":"+0);
            // The lamp falls back to switchClickListener with the row position only when no bulb
            // listener is set.
            if (this.bulbClickListener == null && this.switchClickListener != null) {
                img.setOnClickListener(v -> switchClickListener.onItemClick(position));
            }
            return;
        }
        groupHoler.titleText.setText(electric.getElectricName());
        for (int i = 0; i < groupHoler.childLayouts.size(); i++) {
            LinearLayout itemlayout = groupHoler.childLayouts.get(i);
            // A slot is shown only when the device has that many channels: with three channels,
            // slots 0 to 2 show and slot 3 is hidden.
            if (i < electrics.get(position).getMulitList().size()) {
                itemlayout.setVisibility(View.VISIBLE);
                final ImageView img = (ImageView) itemlayout.findViewById(R.id.img1);
                img.setTag(position + ":" + i);
                TextView textView = null;
                // Each slot layout uses its own text id, info1 to info4, so the name view is found
                // by the slot index.
                if (i == 0) {
                    textView = (TextView) itemlayout.findViewById(R.id.info1);
                } else if (i == 1) {
                    textView = (TextView) itemlayout.findViewById(R.id.info2);
                } else if (i == 2) {
                    textView = (TextView) itemlayout.findViewById(R.id.info3);
                } else if (i == 3) {
                    textView = (TextView) itemlayout.findViewById(R.id.info4);
                }
                if (textView != null)
                    textView.setText(electric.getMulitList().get(i).getEleName());
                // Dimmer channels show a fixed dimmer icon rather than an on/off bulb, and they
                // have no position-listener fallback.
                if (type.equals("multidimmer2") || type.equals("multidimmer3") || type.equals("multidimmer4")) {
                    img.setImageResource(R.drawable.dimmer);
                    img.setOnClickListener(this.dimmerClickListener);
                } else {
                    if (electric.getMulitList().get(i).getEleStatus() > 0) {
                        img.setImageResource(R.drawable.bulb_on);
                    } else {
                        img.setImageResource(R.drawable.bulb_off);
                    }
                    img.setOnClickListener(this.bulbClickListener);
                    if (this.bulbClickListener == null && this.deviceClickListener != null) {
                        // Copies the loop index into a final local so the lambda can capture this
                        // slot's channel number.
                        final int channel = i;
                        img.setOnClickListener(v -> deviceClickListener.onItemClick(position, channel));
                    }
                }
            } else {
                // INVISIBLE keeps unused slots' space, so the channels that are shown stay in the
                // same places.
                itemlayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
