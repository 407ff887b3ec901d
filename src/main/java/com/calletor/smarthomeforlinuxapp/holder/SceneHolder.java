/*
 * Binds a section-title row, implementing DesktopItemHolder directly instead of extending the
 * electric base class. The constructor finds the views, so bind can run straight away. bind uses
 * the position's code from DesktopItemAdapter.positionTypes to set the background, layout params
 * and header visibility. For codes 1 and 4 it maps the item's device type to a header icon and an
 * index into DesktopItemAdapter.categoryNames.
 */
package com.calletor.smarthomeforlinuxapp.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.adapter.DesktopItemAdapter;
import com.calletor.smarthomeforlinuxapp.model.DesktopItem;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;

import java.util.List;

/**
 * Holder for desktop string items, with their section headers
 */
public class SceneHolder implements DesktopItemHolder {

    private RelativeLayout rootLayout;

    private TextView stringText, splitText, headerText;

    private List<DesktopItem> items;

    /**
     * initViews runs in the constructor, so the view fields are set before the first bind.
     */
    public SceneHolder(View itemView) {
        initViews(itemView);
    }

    public DesktopItemHolder initViews(View mView) {
        stringText = (TextView) mView.findViewById(R.id.string_txt);
        splitText = (TextView) mView.findViewById(R.id.sectionSplit);
        headerText = (TextView) mView.findViewById(R.id.sectionHeader);
        rootLayout = mView.findViewById(R.id.rl_content);

        return this;
    }

    @Override
    public void bind(List<DesktopItem> items, int position, boolean sectionEnableFalg, Context context) {
        this.items = items;
        final DesktopItem itm = items.get(position);
        int topIdentifier = DesktopItemAdapter.positionTypes.get(position);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        // 在这里处理分组类型设置
        switch (topIdentifier) {
            case 1:
                //添加顶部第一个
                if (headerText != null && splitText != null && rootLayout != null) {
                    headerText.setVisibility(View.VISIBLE);
                    splitText.setVisibility(View.VISIBLE);
                    // Codes 1 to 4 all use the no_round background and full-width wrap-content
                    // params. They differ only in that 1 and 4 show the header and split line,
                    // while 2 and 3 hide them.
                    rootLayout.setBackgroundResource(R.drawable.no_round);
                    rootLayout.setLayoutParams(contentLayoutParams);
                }
                break;
            case 2:
                //添加中间的
                if (headerText != null && splitText != null && rootLayout != null) {
                    rootLayout.setBackgroundResource(R.drawable.no_round);
                    rootLayout.setLayoutParams(contentLayoutParams);
                    headerText.setVisibility(View.GONE);
                    splitText.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (headerText != null && splitText != null && rootLayout != null) {
                    rootLayout.setBackgroundResource(R.drawable.no_round);
                    headerText.setVisibility(View.GONE);
                    splitText.setVisibility(View.GONE);
                    rootLayout.setLayoutParams(contentLayoutParams);
                }
                break;

            case 4:
                if (headerText != null && splitText != null && rootLayout != null) {
                    rootLayout.setBackgroundResource(R.drawable.no_round);
                    rootLayout.setLayoutParams(contentLayoutParams);
                    headerText.setVisibility(View.VISIBLE);
                    splitText.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }
        if (headerText != null && splitText != null && rootLayout != null) {
            if (DesktopItemAdapter.categoryNames != null && (topIdentifier == 1 || topIdentifier == 4)) {
                // The index defaults to 0, so an unmatched device type gets the first category
                // title and keeps whatever icon the header already had.
                int i = 0;
                // Resources come from the SysApplication instance, not from the context passed to
                // bind.
                Resources resources = SysApplication.getInstance().getResources();
                String deviceType = itm.getDeviceType();
                if (deviceType.equals("StringSight")) {
                    Drawable drawable = resources.getDrawable(R.drawable.icon_desk_scene);
                    // setCompoundDrawables uses the drawable's own bounds, so without setBounds
                    // the icon would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    headerText.setCompoundDrawables(drawable, null, null, null);
                    i = 0;
                } else if (deviceType.equals("StringEle")) {
                    Drawable drawable = resources.getDrawable(R.drawable.icon_desk_device);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    headerText.setCompoundDrawables(drawable, null, null, null);
                    i = 1;
                } else if (deviceType.equals("StringCamera")) {
                    Drawable drawable = resources.getDrawable(R.drawable.icon_desk_camera);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    headerText.setCompoundDrawables(drawable, null, null, null);
                    i = 2;
                } else if (deviceType.equals("StringSlltc")) {
                    Drawable drawable = resources.getDrawable(R.drawable.icon_desk_slltc);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    headerText.setCompoundDrawables(drawable, null, null, null);
                    i = 3;
                }

                // 根据条目类型设置对应的标题
                String headerTitle = DesktopItemAdapter.categoryNames.get(i);

                headerText.setText(headerTitle);

            } else {
                // Rows that hide the header, or rows bound while categoryNames is null, get an
                // empty title so a recycled view does not show an old one.
                headerText.setText("");
            }
        }
        // This is outside the null guard, so it clears any click listener from an earlier use of
        // the header.
        headerText.setOnClickListener(null);
    }
}
