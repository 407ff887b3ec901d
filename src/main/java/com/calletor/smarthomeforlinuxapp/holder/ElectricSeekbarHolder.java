/*
 * Shows a slider row for one device. bind takes the Electric from the item at the position, sets
 * the slider's range and progress from its status, and picks the labels at the two ends from the
 * item's device type. When sections are enabled, bind also uses DesktopItemAdapter.positionTypes
 * to show or hide the section header and takes the header title from
 * DesktopItemAdapter.categoryNames. The title's index comes from counting items per category in
 * the list kept from the last bind. bindSeekBar is called separately to attach the change listener
 * and tag the slider with the device.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.DesktopItemAdapter;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.model.Electric;

import java.util.List;

/**
 * 控制条（滑动条）
 */
public class ElectricSeekbarHolder extends DesktopElectricHolder {

    private SeekBar seekBar;
    private TextView onText, offText;

    private RelativeLayout sceneLayout;

    private LinearLayout headerLayout;
    private TextView splitText, headerText;
    /**
     * Holds the list from the last bind in which the seek bar existed. countItemsOfCategory reads
     * it, so findCategoryIndex depends on bind having stored it first.
     */
    private List<DesktopItem> items4;

    public ElectricSeekbarHolder(View mView) {
        super(mView);
    }

    @Override
    public void bind(List<DesktopItem> items, int position, boolean sectionEnableFalg, Context context) {
        super.bind(items, position, sectionEnableFalg, context);
        // When initViews found no seek bar, all binding is skipped, but the header's click
        // listener is still cleared at the end.
        if (seekBar != null) {
            items4 = items;
            Object object = items.get(position).getObj();
            if (object != null && object instanceof Electric) {
                Electric ele = (Electric) object;
                // The maximum is chosen from the Electric's own type: "commonCurtain" gets 99 and
                // every other type gets 100.
                if (ele.getElectricType().equals("commonCurtain")) {
                    seekBar.setMax(99);
                } else {
                    seekBar.setMax(100);
                }
                // A status above 100 is clamped, so 150 shows as 100. For a commonCurtain, SeekBar
                // itself limits any progress above 99 to its max of 99.
                if (ele.getElectricStatus() > 100) {
                    seekBar.setProgress(100);
                } else {
                    seekBar.setProgress(ele.getElectricStatus());
                }
                // The labels are chosen from the DesktopItem's device type, not from the Electric
                // type used for the maximum. For some types, such as autowindow and the dimmers,
                // onText gets the "off" string and offText gets the "on" string.
                String electricType_supperstar = items.get(position).getDeviceType();
                if (electricType_supperstar.equals("autowindow")) {
                    onText.setText(R.string.ele_off);
                    offText.setText(R.string.ele_on);
                } else if (electricType_supperstar.equals("rollershutter") || electricType_supperstar.equals("hanger") || electricType_supperstar.equals("eleTurndoor") || electricType_supperstar.equals("lockgate") || electricType_supperstar.equals("cagelifter")) {
                    onText.setText(R.string.ele_up);
                    offText.setText(R.string.ele_down);
                } else if (electricType_supperstar.equals("curtain") || electricType_supperstar.equals("curtain2g")) {
                    onText.setText(R.string.ele_on);
                    offText.setText(R.string.ele_he);
                } else if (electricType_supperstar.equals("multidimmer") || electricType_supperstar.equals("DoubleControlDimmer1")) {
                    onText.setText(R.string.ele_off);
                    offText.setText(R.string.ele_on);
                }else if (electricType_supperstar.equals("SolaVoicerReceiver")){
                    onText.setText(R.string.ele_voice_down);
                    offText.setText(R.string.ele_voice_up);
                }
                else if (electricType_supperstar.equals("SLMWA-S002F")){
                    onText.setText(R.string.ele_down);
                    offText.setText(R.string.ele_up);
                } else {
                    onText.setText(R.string.ele_on);
                    offText.setText(R.string.ele_off);
                }

                // sectionEnabled is a field of the base class. Header and layout work only happens
                // when it is true.
                if (sectionEnabled) {
                    // Position codes 1 and 4 show the header, split line and header layout, and
                    // codes 2 and 3 hide them. Any other code leaves the recycled views exactly as
                    // the previous bind left them.
                    int topIdentifier = DesktopItemAdapter.positionTypes.get(position);
                    LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    // Each case from 1 to 4 gives the scene layout these full-width, wrap-content
                    // params with zero margins, plus the no_round background.
                    contentLayoutParams.setMargins(0, 0, 0, 0);
                    // 在这里处理分组类型设置
                    switch (topIdentifier) {
                        case 1:
                            //添加顶部第一个
                            headerText.setVisibility(View.VISIBLE);
                            splitText.setVisibility(View.VISIBLE);
                            headerLayout.setVisibility(View.VISIBLE);
                            sceneLayout.setBackgroundResource(R.drawable.no_round);
                            sceneLayout.setLayoutParams(contentLayoutParams);
                            break;
                        case 2:
                            //顶部多个
                            sceneLayout.setBackgroundResource(R.drawable.no_round);
                            sceneLayout.setLayoutParams(contentLayoutParams);
                            headerText.setVisibility(View.GONE);
                            headerLayout.setVisibility(View.GONE);
                            splitText.setVisibility(View.GONE);
                            break;
                        case 3:
                            sceneLayout.setBackgroundResource(R.drawable.no_round);
                            headerText.setVisibility(View.GONE);
                            headerLayout.setVisibility(View.GONE);
                            splitText.setVisibility(View.GONE);

                            sceneLayout.setLayoutParams(contentLayoutParams);
                            break;

                        case 4:
                            //添加下面第一个
                            sceneLayout.setBackgroundResource(R.drawable.no_round);
                            headerText.setVisibility(View.VISIBLE);
                            headerLayout.setVisibility(View.VISIBLE);
                            splitText.setVisibility(View.VISIBLE);
                            sceneLayout.setLayoutParams(contentLayoutParams);
                            break;
                        default:
                            break;
                    }

                    // Only the header-showing codes 1 and 4 get a title. Every other row, or any
                    // row when categoryNames is null, has its title cleared so a recycled view
                    // does not keep an old one.
                    if (DesktopItemAdapter.categoryNames != null && (topIdentifier == 1 || topIdentifier == 4)) {
                        // 根据当前位置判断属于哪个类别，并设置对应的标题
                        int categoryIndex = findCategoryIndex(position);
                        String headerTitle = DesktopItemAdapter.categoryNames.get(categoryIndex);

                        headerText.setText(headerTitle);

                    } else {
                        headerText.setText("");
                    }
                }
            }
        }
        // This runs even when the seek bar is missing, so the header never keeps a click listener
        // from an earlier use of the view.
        headerText.setOnClickListener(null);
    }

    @Override
    public DesktopItemHolder initViews(View mView) {
        super.initViews(mView);
        seekBar = mView.findViewById(R.id.seekbar);
        onText = mView.findViewById(R.id.tv_on);
        offText = mView.findViewById(R.id.tv_off);
        splitText = mView.findViewById(R.id.sectionSplit);
        headerText = mView.findViewById(R.id.sectionHeader);
        headerLayout = mView.findViewById(R.id.ll_sectionHeader);
        sceneLayout = mView.findViewById(R.id.rl_scene);
        return this;
    }

    /**
     * The tag is the Electric itself, so the listener can act on the device directly. When the
     * item is not an Electric, the listener is still attached but the tag keeps its previous
     * value.
     */
    public void bindSeekBar(List<DesktopItem> items, SeekBar.OnSeekBarChangeListener itemClickListener, int position) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(itemClickListener);
            Object object = items.get(position).getObj();
            if (object != null && object instanceof Electric) {
                Electric ele = (Electric) object;
                seekBar.setTag(ele);
            }
        }
    }

    // 计算特定类别中的项目数量
    private int countItemsOfCategory(int categoryIndex) {
        // Category 0 counts "Sight" items and category 2 counts "Camera" items. Any other index
        // counts every item in the list.
        int count = 0;
        for (int i = 0; i < items4.size(); i++) {
            String type = items4.get(i).getDeviceType();

            if (categoryIndex == 0 && type.equals("Sight")) {
                count++;
            } else if (categoryIndex == 2 && type.equals("Camera")) {
                count++;
            } else if (categoryIndex != 0 && categoryIndex != 2) {
                count++;
            }
        }
        return count;
    }

    // 根据项的位置获取类别索引
    private int findCategoryIndex(int position) {
        // Adds category counts in order and returns the first category whose running total is
        // greater than the position. Example: 5 items, 2 of them Sight. The sum is 2 after
        // category 0 and 7 after category 1, so position 1 gives 0 and position 3 gives 1.
        int sum = 0;
        for (int categoryIndex = 0; categoryIndex < 3; categoryIndex++) {
            sum += countItemsOfCategory(categoryIndex);
            if (sum > position) {
                return categoryIndex;
            }
        }
        // This is reached only when the three counts together do not exceed the position.
        return 3;
    }
}
