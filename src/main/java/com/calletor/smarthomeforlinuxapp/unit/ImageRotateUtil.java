/*
 * Returns a copy of a bitmap rotated in 3D, first about its Y axis and then its X axis, or null
 * for a null input.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;

/**
 * 使用 Camera 对图片进行三维旋转。
 */
public class ImageRotateUtil {
    /**
     * 作三维空间的旋转
     */
    public static Bitmap rotateBitmap3D(Bitmap bitmap, float degreeX, float degreeY) {
        if (bitmap != null) {
            Matrix mMatrix = new Matrix();
            Camera mCamera = new Camera();
            mCamera.save();// 保存Camera的状态
            mCamera.rotateY(degreeY);// 旋转Camera的Y轴
            mCamera.rotateX(degreeX);
            mCamera.getMatrix(mMatrix);// 把旋转后的效果设置到Matrix中
            mCamera.restore();// 恢复Camera的状态

            // The matrix is applied about the top-left origin. createBitmap fits the new bitmap to
            // the transformed bounds, so its size can differ from the source.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
        } else {
            return null;
        }
    }
}
