/*
 * Builds a card for a multi-device SLLTC item. bind reads the Electric at the position and, for
 * the three SLLTC model types only, rebuilds the container with one inflated child layout per
 * sub-device from getSlltcList, with dividers between the children. DeviceRouter chooses each
 * child's layout, and the child's controls get tags such as "position:i" or "position:i:j"
 * together with one of the listeners stored earlier through the setter methods. Because listeners
 * are attached during bind, the setters must be called before bind for them to take effect. The
 * section header's visibility follows DesktopItemAdapter.positionTypes, and its title is always
 * the fixed SLLTC string.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.DesktopItemAdapter;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;
import com.calletor.smarthomeforlinuxapp.model.MultiElectric;
import com.calletor.smarthomeforlinuxapp.unit.DensityUtil;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;
import com.calletor.smarthomeforlinuxapp.unit.NameTranslator;
import com.calletor.smarthomeforlinuxapp.util.DeviceRouter;

import java.util.ArrayList;
import java.util.List;

public class MultiElectricHolder2 extends DesktopElectricHolder {

    /**
     * This is declared here and set by the override below without calling super, so this class
     * reads its own copy of the flag.
     */
    private boolean sectionEnabled;

    /**
     * Each listener field stays null until its setter is called. bind attaches whatever is stored
     * at that moment, so a setter called after bind only affects views built by the next bind.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener; //滑动窗帘的回调方法

    private View.OnClickListener itemClickListener;  //灯的点击回调方法

    private View.OnClickListener itemClickListener2;  //关的点击回调方法

    private View.OnClickListener itemClickListener3;  //基础布局的点击回调方法

    private View.OnClickListener itemClickListener4;  //开的点击回调方法

    private View.OnClickListener itemClickListener5;  //暂停的点击回调方法


    private TextView nameText; //名字
    private LinearLayout contentLayout2; //用来装入view的容器
    private TextView splitText, headerText;
    private LinearLayout headerLayout;
    /**
     * Holds the sub-devices of the last bound SLLTC item. The lamp branch reads it again by the
     * loop index i.
     */
    private ArrayList<Electric> slltcList;
    /**
     * The list and position from the last bind are stored before the early return, so they are
     * updated even when nothing is drawn.
     */
    private List<DesktopItem> items5;
    private int position;

    public MultiElectricHolder2(View mView) {
        super(mView);
    }

    @Override
    public void setSectionEnabled(boolean flag) {
        sectionEnabled = flag;
    }

    @Override
    public void bind(List<DesktopItem> items, int position, boolean sectionEnableFalg, Context context) {
        super.bind(items, position, sectionEnableFalg, context);
        this.items5 = items;
        this.position = position;
        // With sections disabled, bind returns before doing anything else, so the name, header and
        // sub-device views are not built at all.
        if (items == null || !sectionEnabled) {
            return;
        }

        // Position codes 1 and 4 show the header, header layout and split line, and codes 2 and 3
        // hide them. Any other code leaves them as they were.
        int topIdentifier = DesktopItemAdapter.positionTypes.get(position);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        contentLayoutParams.setMargins(0, 0, 0, 0);
        // 在这里处理分组类型设置
        switch (topIdentifier) {
            case 1:
                //添加顶部第一个
                if (headerText != null && splitText != null) {
                    headerText.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.VISIBLE);
                    splitText.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                //顶部多个
                if (headerText != null && splitText != null) {
                    headerText.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                    splitText.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (headerText != null && splitText != null) {
                    headerText.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                    splitText.setVisibility(View.GONE);
                }
                break;

            case 4:
                //添加下面第一个
                if (headerText != null && splitText != null) {
                    headerText.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.VISIBLE);
                    splitText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        //显示区块标头
        if (headerText != null && splitText != null) {
            // Unlike the other holders, the title is set whatever the position code is, and it is
            // always the same SLLTC string.
            headerText.setText(context.getString(R.string.desktop_normal_slltc));
        }
        // Only an Electric whose type is SLLTC-201F, SLLTC-301F or SLLTC-401F is drawn. For any
        // other item, the container keeps the children from the previous bind.
        Object object = items.get(position).getObj();
        if (object != null && object instanceof Electric) {
            final Electric electric = (Electric) object;
            String electricType = electric.getElectricType();
            if (electricType.equals("SLLTC-201F") || electricType.equals("SLLTC-301F") || electricType.equals("SLLTC-401F")) {
                //显示SLLTC的名字
                if (sectionEnableFalg && electric.getElectricIsFailed() == 1) {
                    //显示失败设备
                    nameText.setText(NameTranslator.translate(electric.getElectricName(), context));
                } else {
                    nameText.setText(electric.getElectricName());
                }
                // The holder is reused across rows, so the old children must be removed first, or
                // each bind would append another full set.
                contentLayout2.removeAllViews();
                slltcList = electric.getSlltcList();
                // For 3 sub-devices the container ends up with 5 children: view, divider, view,
                // divider, view.
                for (int i = 0; i < slltcList.size(); i++) {
                    final Electric ele = slltcList.get(i);
                    ArrayList<MultiElectric> multiList = ele.getMulitList();
                    String type = ele.getElectricType();
                    // DeviceRouter maps the sub-device type to a layout resource. A resource not
                    // matched by the switch below is still inflated and added, but left unfilled.
                    int layoutResId = DeviceRouter.getLayoutForType(type);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Inflating with a null root drops the root's XML layout params, which is why
                    // explicit wrap-content params are set on the next line.
                    View view = LayoutInflater.from(context).inflate(layoutResId, null);  // 通过 LayoutInflater 来 inflate XML 文件，返回一个 View 对象
                    view.setLayoutParams(layoutParams);
                    contentLayout2.addView(view);
                    // 在除最后一个项目前添加分隔线
                    if (i < slltcList.size() - 1) {
                        addDivider(context);
                    }
                    switch (layoutResId) {
                        case R.layout.adapter_roomlist_control_base:
                            // 处理 base 布局
                            new BaseElectricHolder(view);
                            RelativeLayout rl_content = view.findViewById(R.id.rl_content);
                            ImageView img = view.findViewById(R.id.icon);
                            TextView name = view.findViewById(R.id.name);
                            name.setText(ele.getElectricName());
                            img.setImageResource(IconResolver.getIconByFileName(ele.getElectricImg()));
                            // A tag like "3:1" names row 3 of the adapter and sub-device index 1
                            // within this card.
                            rl_content.setTag(position + ":" + i);
                            rl_content.setOnClickListener(itemClickListener3);
                            break;

                        case R.layout.adapter_roomlist_control_seekbar:
                            // 处理 seekBar 布局
                            SeekBar seekBar_curtain = (SeekBar) view.findViewById(R.id.seekbar);
                            ImageView img_curtain = (ImageView) view.findViewById(R.id.icon);
                            TextView name_curtain = (TextView) view.findViewById(R.id.name);
                            TextView tv_onText = (TextView) view.findViewById(R.id.tv_on);
                            TextView tv_offText = (TextView) view.findViewById(R.id.tv_off);

                            name_curtain.setText(ele.getElectricName());
                            img_curtain.setImageResource(IconResolver.getIconByFileName(ele.getElectricImg()));
                            // The default labels are off at the start end and on at the far end. A
                            // rollershutter replaces them with up and down.
                            tv_onText.setText(context.getString(R.string.ele_off));
                            tv_offText.setText(context.getString(R.string.ele_on));

                            if (type.equals("rollershutter")) {
                                tv_onText.setText(context.getString(R.string.ele_up));
                                tv_offText.setText(context.getString(R.string.ele_down));
                            }
                            // 处理 seekBarLayout 子元素
                            if (seekBar_curtain != null) {
                                // As in the single slider holder, a status above 100 is shown as
                                // 100.
                                if (ele.getElectricStatus() > 100) {
                                    seekBar_curtain.setProgress(100);
                                } else {
                                    seekBar_curtain.setProgress(ele.getElectricStatus());
                                }
                            }
                            // The slider is tagged with the row and sub-device index rather than
                            // the Electric, so the shared seek bar listener has to resolve the
                            // device from that string.
                            seekBar_curtain.setTag(position + ":" + i);
                            seekBar_curtain.setOnSeekBarChangeListener(seekBarChangeListener);
                            break;

                        case R.layout.adapter_roomlist_control_onoff:
                            // 处理 onOffLayout 布局
                            TextView name_onoff = view.findViewById(R.id.name);
                            ImageView img_onoff = view.findViewById(R.id.icon);
                            name_onoff.setText(ele.getElectricName());
                            img_onoff.setImageResource(IconResolver.getIconByFileName(ele.getElectricImg()));
                            TextView tv_btn_on = view.findViewById(R.id.tv_btn_on);
                            TextView tv_btn_off = view.findViewById(R.id.tv_btn_off);
                            // On and off share the same tag, so the listener that fires,
                            // itemClickListener4 or itemClickListener2, is what tells the two
                            // actions apart.
                            tv_btn_on.setOnClickListener(itemClickListener4);
                            tv_btn_off.setOnClickListener(itemClickListener2);
                            tv_btn_on.setTag(position + ":" + i);
                            tv_btn_off.setTag(position + ":" + i);
                            break;

                        case R.layout.adapter_roomlist_control_onstopoff:
                            // 处理 onStopOffLayout 布局
                            TextView name_onstopoff = view.findViewById(R.id.name);
                            ImageView img_onstopoff = view.findViewById(R.id.icon);
                            name_onstopoff.setText(ele.getElectricName());
                            img_onstopoff.setImageResource(IconResolver.getIconByFileName(ele.getElectricImg()));
                            TextView tv_btn_on2 = view.findViewById(R.id.tv_btn_on);
                            TextView tv_btn_stop = view.findViewById(R.id.tv_btn_stop);
                            TextView tv_btn_off2 = view.findViewById(R.id.tv_btn_off);
                            tv_btn_on2.setOnClickListener(itemClickListener4);
                            tv_btn_off2.setOnClickListener(itemClickListener2);
                            // The stop button gets its own listener, itemClickListener5, with the
                            // same "position:i" tag as the on and off buttons.
                            tv_btn_stop.setOnClickListener(itemClickListener5);
                            tv_btn_on2.setTag(position + ":" + i);
                            tv_btn_off2.setTag(position + ":" + i);
                            tv_btn_stop.setTag(position + ":" + i);
                            break;
                        case R.layout.adapter_electric_multilamp:
                            // 处理 multiLayout 布局
                            TextView name_multi = view.findViewById(R.id.tv_name);
                            name_multi.setText(ele.getElectricName());
                            name_multi.setVisibility(View.GONE);
                            // 处理 multiLayout 子元素
                            int[] imgeCheckIds = new int[]{R.id.img_panel_lamp_icon1, R.id.img_panel_lamp_icon2, R.id.img_panel_lamp_icon3, R.id.img_panel_lamp_icon4};
                            int[] nameCheckIds = new int[]{R.id.tv_panel_lamp_name1, R.id.tv_panel_lamp_name2, R.id.tv_panel_lamp_name3, R.id.tv_panel_lamp_name4};
                            ImageView[] imgIconViews = new ImageView[4];
                            TextView[] tvNames = new TextView[4];
                            for (int j = 0; j < imgIconViews.length; j++) {
                                imgIconViews[j] = view.findViewById(imgeCheckIds[j]);
                                tvNames[j] = view.findViewById(nameCheckIds[j]);
                                // Single-channel types fill only slot 0 from the sub-device itself
                                // and hide slots 1 to 3. A status of 0 shows bulb_off, and any
                                // other value shows bulb_on.
                                if (type.equals("multilamp") || type.equals("DoublePanel")) {
                                    //单路：只显示第一个
                                    if (j == 0) {
                                        tvNames[0].setText(slltcList.get(i).getElectricName());
                                        if (slltcList.get(i).getElectricStatus() == 0) {
                                            imgIconViews[j].setImageResource(R.drawable.bulb_off);
                                        } else {
                                            imgIconViews[j].setImageResource(R.drawable.bulb_on);
                                        }
                                        // For a single channel the third tag part is always 0, for
                                        // example "3:1:0".
                                        imgIconViews[0].setTag(position + ":" + i + ":" + 0);
                                        imgIconViews[0].setOnClickListener(itemClickListener);
                                    } else {
                                        imgIconViews[j].setVisibility(View.INVISIBLE);
                                        tvNames[j].setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    // Multi-channel types fill slot j from multiList while j is
                                    // within its size. With 2 channels, slots 0 and 1 are shown
                                    // and slots 2 and 3 are hidden, and channels beyond the fourth
                                    // are never shown.
                                    if (multiList.size() > 0 && j < multiList.size()) {
                                        tvNames[j].setText(multiList.get(j).getEleName());
                                        if (multiList.get(j).getEleStatus() == 0) {
                                            imgIconViews[j].setImageResource(R.drawable.bulb_off);
                                        } else {
                                            imgIconViews[j].setImageResource(R.drawable.bulb_on);
                                        }
                                        // The tag adds the channel index, so "3:1:2" is channel 2
                                        // of sub-device 1 in row 3.
                                        imgIconViews[j].setTag(position + ":" + i + ":" + j);
                                        imgIconViews[j].setOnClickListener(itemClickListener);
                                    } else {
                                        imgIconViews[j].setVisibility(View.INVISIBLE);
                                        tvNames[j].setVisibility(View.INVISIBLE);
                                    }

                                }
                            }
                            break;

                        default:
                            // 处理未知布局
                            break;
                    }
                }
            }
        }
    }

    private void addDivider(Context context) {
        int color = Color.parseColor("#f1f1f1");
        TextView divider = new TextView(context);
        divider.setBackgroundColor(color);
        // 创建一个线性布局参数，设置分隔线高度并填充父容器宽度
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 1));
// 设置左右边距
        int margin_dp = 8; // 边距大小，以dp为单位
        int marginInPx = DensityUtil.dpToPx(context, margin_dp);
        dividerParams.setMargins(marginInPx, 0, marginInPx, 0);

// 设置分隔线的布局参数
        divider.setLayoutParams(dividerParams);
        contentLayout2.addView(divider);
    }

    @Override
    public DesktopItemHolder initViews(View mView) {
        super.initViews(mView);
        nameText = (TextView) mView.findViewById(R.id.name);
        contentLayout2 = (LinearLayout) mView.findViewById(R.id.ll_content);
        // The container background is set once when the views are found, not on each bind.
        contentLayout2.setBackgroundResource(R.drawable.ele_shape_bg);
        splitText = (TextView) mView.findViewById(R.id.sectionSplit);
        headerText = (TextView) mView.findViewById(R.id.sectionHeader);
        headerLayout = mView.findViewById(R.id.ll_sectionHeader);
        return this;
    }

    /**
     * This one-argument overload is separate from the base class's three-argument
     * setItemClickListener. It only stores the listener used for lamp icons on the next bind.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    /**
     * Stores the listener for base-layout rows. It is attached to each rl_content with a
     * "position:i" tag.
     */
    public void setRoomClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener3 = itemClickListener;
    }

    /**
     * Stores the listener for on buttons in both the on/off and on/stop/off layouts.
     */
    public void setPowerOnListener(View.OnClickListener itemClickListener) {
        this.itemClickListener4 = itemClickListener;
    }

    /**
     * Stores the listener for off buttons in both the on/off and on/stop/off layouts.
     */
    public void setPowerOffListener(View.OnClickListener itemClickListener) {
        this.itemClickListener2 = itemClickListener;
    }

    /**
     * Stores the listener for stop buttons, which appear only in the on/stop/off layout.
     */
    public void setStopListener(View.OnClickListener itemClickListener) {
        this.itemClickListener5 = itemClickListener;
    }

}
