/*
 * Plane-geometry helpers for touch handling. They give the straight-line distance between two
 * points, and the bearing of a touch point around a centre in degrees. The bearing is 0 straight
 * up and grows clockwise in screen coordinates, where y increases downward.
 */
package com.calletor.smarthomeforlinuxapp.unit.widget.roundmenuview.geometry;

public class GeometryUtils {

    /**
     * 计算两点之间的距离
     */
    public static double distance(float x1, float y1, float x2, float y2) {
        float dx = x1 > x2 ? x1 - x2 : x2 - x1;
        float dy = y1 > y2 ? y2 - y1 : y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * @param x1    圆心x
     * @param y1    圆心y
     * @param x2    触点x
     * @param y2    触点y
     * @return      返回0-360的角度值
     */
    public static double angle(float x1, float y1, float x2, float y2) {

        double tan1 = (double) (y1 - y1) / (2 * x1 - x1);
        double tan2 = (double) (y2 - y1) / (x2 - x1);

        //两线夹角公式：
        double angle = Math.abs(tan1 - tan2);
        // With tan1 equal to 0 for a nonzero x1, this reduces to |tan2|, so atan yields the acute
        // angle to the horizontal. For example, centre (0,0) and touch (1,-1) give tan2 = -1 and
        // atan(1) = 45°, and the upper-right branch returns 90 - 45 = 45.
        double tan = (angle / (1 + tan1 * tan2));
        double radian = Math.atan(tan);

        //转换成360度制
        double angel = radian / Math.PI * 180;

        // 按触点相对圆心所在的方位换算成从正上方顺时针计的角度
        double result = 0;
        if (x2 > x1 && y2 < y1) {
            result = 90 - angel;
        } else if (x2 > x1 && y2 > y1) {
            result = 90 + angel;
        } else if (x2 < x1 && y2 > y1) {
            result = 270 - angel;
        } else if (x2 < x1 && y2 < y1) {
            result = 270 + angel;
        } else if (x2 == x1 && y2 < y1) {
            result = 0;
        } else if (x2 == x1 && y2 > y1) {
            result = 180;
        }
        return result;
    }
}
