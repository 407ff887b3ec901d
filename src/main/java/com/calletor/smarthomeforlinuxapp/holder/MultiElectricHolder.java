/*
 * Renders a multi-gang panel device as one card that holds a row per sub-device. bind acts only
 * for the SLLTC-201F, SLLTC-301F and SLLTC-401F types. It colours the header by failure state,
 * clears the content container, then for each child in the panel's slltc list inflates the layout
 * DeviceRouter picks, fills it and attaches a listener. The listener setters must be called before
 * bind, because bind copies whatever the listener fields hold at that moment onto the new views.
 * Every wired view is tagged "position:childIndex", and lamp icons get an extra ":lampIndex".
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 多连控制
 */
public class MultiElectricHolder extends BaseElectricHolder {
    private TextView nameText;
    private LinearLayout contentLayout;
    private TextView statusText;
    /**
     * electrics and position come from the latest bind; subElectrics is the child list of the
     * panel at that position.
     */
    private List<Electric> electrics;
    private ArrayList<Electric> subElectrics;
    private int position;

    /**
     * The adapter supplies these through the setters below, and bind is the only place that reads
     * them. A field still null at bind time leaves the matching sub-views with no listener.
     */
    private View.OnClickListener lampClickListener;
    private SeekBar.OnSeekBarChangeListener seekListener;
    private View.OnClickListener rowClickListener;
    private View.OnClickListener onClickListener;
    private View.OnClickListener offClickListener;
    private View.OnClickListener stopClickListener;
    private View.OnClickListener itemClickListener;

    public MultiElectricHolder(View view) {
        super(view);
    }

    @Override
    public void bind(List<Electric> electrics, int position, boolean isNotFailed, Context context) {
        super.bind(electrics, position, isNotFailed, context);
        this.electrics = electrics;
        this.position = position;
        // Any other type leaves the card untouched, including children added by an earlier bind,
        // because removeAllViews is reached only inside this branch.
        if (electrics != null && (electrics.get(position).getElectricType().equals("SLLTC-201F") ||
                electrics.get(position).getElectricType().equals("SLLTC-301F") ||
                electrics.get(position).getElectricType().equals("SLLTC-401F"))) {

            // Offline styling needs isNotFailed true and a failed flag of exactly 1. statusText is
            // null-checked because the layout may have no tv_ele_status view.
            if (isNotFailed && electrics.get(position).getElectricIsFailed() == 1) {  //离线
                nameText.setTextColor(context.getResources().getColor(R.color.color_sub_title));
                if (statusText != null)
                    statusText.setVisibility(View.VISIBLE);
            } else {
                nameText.setTextColor(context.getResources().getColor(R.color.black));
                if (statusText != null)
                    statusText.setVisibility(View.GONE);
            }

            // bind can run again on the same holder. Without this clear, each call would append
            // another full set of sub-rows below the old ones.
            contentLayout.removeAllViews();
            subElectrics = electrics.get(position).getSlltcList();
            for (int childIndex = 0; childIndex < subElectrics.size(); childIndex++) {
                Electric subElectric = subElectrics.get(childIndex);
                ArrayList<MultiElectric> multiElects = subElectric.getMulitList();
                String subType = subElectric.getElectricType();

                // DeviceRouter maps the child type to a layout resource, and the switch below
                // dispatches on that id. A type routed to a layout not listed there is inflated
                // and added, but left unfilled.
                int layoutId = DeviceRouter.getLayoutForType(subType);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Inflating with a null parent leaves the root's XML layout params unapplied, so
                // wrap_content params are set explicitly before the view is added.
                View subView = LayoutInflater.from(context).inflate(layoutId, null);
                subView.setLayoutParams(lp);
                contentLayout.addView(subView);

                // A divider follows every row except the last. A panel with three children yields
                // row 0, divider, row 1, divider, row 2.
                if (childIndex < subElectrics.size() - 1) {
                    addDivider(context);
                }

                switch (layoutId) {
                    // Three-button row wired to the shared on, off and stop listeners. For
                    // rollershutterWXC the on and off buttons are relabelled up and down.
                    case R.layout.adapter_roomlist_control_onstopoff:
                        TextView onBtn = (TextView) subView.findViewById(R.id.tv_btn_on);
                        TextView offBtn = (TextView) subView.findViewById(R.id.tv_btn_off);
                        TextView stopBtn = (TextView) subView.findViewById(R.id.tv_btn_stop);
                        TextView eleName = (TextView) subView.findViewById(R.id.name);
                        ImageView imageView = (ImageView) subView.findViewById(R.id.icon);

                        eleName.setText(subElectric.getElectricName());
                        imageView.setImageResource(IconResolver.getIconByFileName(subElectric.getElectricImg()));

                        if (subType.equals("rollershutterWXC")) {
                            onBtn.setText(R.string.ele_up);
                            offBtn.setText(R.string.ele_down);
                        }

                        onBtn.setOnClickListener(onClickListener);
                        offBtn.setOnClickListener(offClickListener);
                        stopBtn.setOnClickListener(stopClickListener);

                        // The tag carries both indexes. For example, "2:1" marks the second child
                        // of the card at position 2, so the listener can recover both from the
                        // string.
                        onBtn.setTag(position + ":" + childIndex);
                        offBtn.setTag(position + ":" + childIndex);
                        stopBtn.setTag(position + ":" + childIndex);
                        break;

                    // Plain row: only the rl_content container is clickable. It goes to
                    // rowClickListener with the same position:child tag.
                    case R.layout.adapter_roomlist_control_base:
                        BaseElectricHolder bHolder = new BaseElectricHolder(subView);
                        RelativeLayout rl = (RelativeLayout) subView.findViewById(R.id.rl_content);
                        ImageView icon = (ImageView) subView.findViewById(R.id.icon);
                        TextView name = (TextView) subView.findViewById(R.id.name);

                        name.setText(subElectric.getElectricName());
                        icon.setImageResource(IconResolver.getIconByFileName(subElectric.getElectricImg()));

                        rl.setTag(position + ":" + childIndex);
                        rl.setOnClickListener(rowClickListener);
                        break;

                    // On/off row: besides its two buttons, the whole sub-view is tagged and given
                    // itemClickListener, so a tap outside the buttons also reports the child.
                    case R.layout.adapter_roomlist_control_onoff:
                        TextView eleName2 = (TextView) subView.findViewById(R.id.name);
                        ImageView imageView2 = (ImageView) subView.findViewById(R.id.icon);
                        TextView onBtn2 = (TextView) subView.findViewById(R.id.tv_btn_on);
                        TextView offBtn2 = (TextView) subView.findViewById(R.id.tv_btn_off);

                        eleName2.setText(subElectric.getElectricName());
                        imageView2.setImageResource(IconResolver.getIconByFileName(subElectric.getElectricImg()));

                        onBtn2.setOnClickListener(onClickListener);
                        offBtn2.setOnClickListener(offClickListener);
                        onBtn2.setTag(position + ":" + childIndex);
                        offBtn2.setTag(position + ":" + childIndex);
                        subView.setTag(position + ":" + childIndex);
                        subView.setOnClickListener(itemClickListener);
                        break;

                    // Lamp panel with four bulb slots. Each slot's icon and name view are found by
                    // index from the two parallel id arrays.
                    case R.layout.adapter_electric_multilamp:
                        TextView eleName4 = (TextView) subView.findViewById(R.id.tv_name);
                        eleName4.setText(subElectric.getElectricName());

                        int[] lampIconIds = {
                                R.id.img_panel_lamp_icon1,
                                R.id.img_panel_lamp_icon2,
                                R.id.img_panel_lamp_icon3,
                                R.id.img_panel_lamp_icon4};

                        int[] lampNameIds = {
                                R.id.tv_panel_lamp_name1,
                                R.id.tv_panel_lamp_name2,
                                R.id.tv_panel_lamp_name3,
                                R.id.tv_panel_lamp_name4};

                        ImageView[] lampImages = new ImageView[lampIconIds.length];
                        TextView[] lampNames = new TextView[lampNameIds.length];

                        for (int lampIdx = 0; lampIdx < lampImages.length; lampIdx++) {
                            ImageView lampIcon = (ImageView) subView.findViewById(lampIconIds[lampIdx]);
                            TextView lampText = (TextView) subView.findViewById(lampNameIds[lampIdx]);
                            lampImages[lampIdx] = lampIcon;
                            lampNames[lampIdx] = lampText;

                            // multilamp and DoublePanel children fill only slot 0, using the
                            // child's own name and status, and hide slots 1 to 3. For example, a
                            // DoublePanel child with status 0 shows one bulb_off icon tagged
                            // "p:c:0".
                            if ((subType.equals("multilamp") || subType.equals("DoublePanel"))) {
                                if (lampIdx == 0) {
                                    lampNames[0].setText(subElectrics.get(childIndex).getElectricName());
                                    if (subElectrics.get(childIndex).getElectricStatus() == 0) {
                                        lampImages[lampIdx].setImageResource(R.drawable.bulb_off);
                                    } else {
                                        lampImages[lampIdx].setImageResource(R.drawable.bulb_on);
                                    }
                                    lampImages[0].setTag(position + ":" + childIndex + ":0");
                                    lampImages[0].setOnClickListener(lampClickListener);
                                } else {
                                    // INVISIBLE rather than GONE keeps the space of unused slots,
                                    // so the visible bulbs keep their places in the layout.
                                    lampImages[lampIdx].setVisibility(View.INVISIBLE);
                                    lampNames[lampIdx].setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // Other types fill one slot per MultiElectric entry, up to four.
                                // With two entries, slots 0 and 1 show names and bulbs and slots 2
                                // and 3 are hidden. Status 0 shows bulb_off; any other value shows
                                // bulb_on.
                                if (multiElects.size() > 0 && lampIdx < multiElects.size()) {
                                    lampNames[lampIdx].setText(multiElects.get(lampIdx).getEleName());
                                    if (multiElects.get(lampIdx).getEleStatus() == 0) {
                                        lampImages[lampIdx].setImageResource(R.drawable.bulb_off);
                                    } else {
                                        lampImages[lampIdx].setImageResource(R.drawable.bulb_on);
                                    }
                                    // The three-part tag, for example "2:1:3", lets the lamp
                                    // listener find the card, the child and the lamp within that
                                    // child.
                                    lampImages[lampIdx].setTag(position + ":" + childIndex + ":" + lampIdx);
                                    lampImages[lampIdx].setOnClickListener(lampClickListener);
                                } else {
                                    lampImages[lampIdx].setVisibility(View.INVISIBLE);
                                    lampNames[lampIdx].setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        break;

                    // Slider row: labels start from the on/off strings, and rollershutter switches
                    // them to up/down.
                    case R.layout.adapter_roomlist_control_seekbar:
                        SeekBar seekBar = (SeekBar) subView.findViewById(R.id.seekbar);
                        ImageView imgView = (ImageView) subView.findViewById(R.id.icon);
                        TextView itemName = (TextView) subView.findViewById(R.id.name);
                        TextView seekTextOn = (TextView) subView.findViewById(R.id.tv_on);
                        TextView seekTextOff = (TextView) subView.findViewById(R.id.tv_off);

                        itemName.setText(subElectric.getElectricName());
                        imgView.setImageResource(IconResolver.getIconByFileName(subElectric.getElectricImg()));
                        seekTextOn.setText(context.getString(R.string.ele_off));
                        seekTextOff.setText(context.getString(R.string.ele_on));

                        if (subType.equals("rollershutter")) {
                            seekTextOn.setText(context.getString(R.string.ele_up));
                            seekTextOff.setText(context.getString(R.string.ele_down));
                        }

                        if (seekBar != null) {
                            // Status above 100 is clamped, so 130 shows as 100; lower values are
                            // used as is.
                            if (subElectric.getElectricStatus() > 100) {
                                seekBar.setProgress(100);
                            } else {
                                seekBar.setProgress(subElectric.getElectricStatus());
                            }
                        }

                        // Tagged "position:childIndex" so the shared seek listener can tell which
                        // child's slider moved.
                        seekBar.setTag(position + ":" + childIndex);
                        seekBar.setOnSeekBarChangeListener(seekListener);
                        break;

                    // Layouts not handled here keep their XML defaults and get no listener.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Appends a 1dp-high, full-width TextView with 8dp side margins as a separator. The dp amounts
     * go through DensityUtil.dpToPx because LayoutParams and margins take pixels.
     */
    private void addDivider(Context context) {
        TextView divider = new TextView(context);
        divider.setBackgroundColor(Color.parseColor("#f1f1f1"));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1));
        int margin = DensityUtil.dpToPx(context, 8);
        dividerParams.setMargins(margin, 0, margin, 0);
        divider.setLayoutParams(dividerParams);
        contentLayout.addView(divider);
    }

    /**
     * Finds the header name, the status label and the ll_content container that bind fills. bind
     * uses nameText and contentLayout without null checks, so the layout must contain both.
     */
    @Override
    public ElectricBinder initViews(View view) {
        super.initViews(view);
        nameText = (TextView) view.findViewById(R.id.name);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        statusText = (TextView) view.findViewById(R.id.tv_ele_status);
        return this;
    }

    /**
     * These setters only store the listener. It takes effect on the next bind, which copies it
     * onto the freshly inflated sub-views.
     */
    public void setLampClickListener(View.OnClickListener listener) {
        this.lampClickListener = listener;
    }

    public void setSeekListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekListener = listener;
    }

    public void setRowClickListener(View.OnClickListener listener) {
        this.rowClickListener = listener;
    }

    public void setOnClickListener2(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOffClickListener(View.OnClickListener listener) {
        this.offClickListener = listener;
    }

    public void setStopClickListener(View.OnClickListener listener) {
        this.stopClickListener = listener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
