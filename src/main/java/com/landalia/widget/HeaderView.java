/*
 * Shows a camera snapshot in an ImageView. Only the XML constructor sets CENTER_CROP, so a view
 * created in code keeps ImageView's default scale type.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 摄像头截图（头像）
 */
public class HeaderView extends ImageView {

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
