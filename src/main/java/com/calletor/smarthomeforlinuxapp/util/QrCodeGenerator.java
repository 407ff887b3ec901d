/*
 * Turns a string into a black-and-white QR code bitmap of the requested size using ZXing, and
 * falls back to a bundled default drawable when encoding fails.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.unit.SysApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成类
 */
public class QrCodeGenerator {

	/**
	 * Bitmap创建二维码(QRCode块状的黑白相间图案)
	 * 
	 * @param str
	 *            二维码包含的数据
	 * @param widthPix
	 *            二维码宽度
	 * @param heightPix
	 *            二维码高度
	 * @return
	 */
	public Bitmap encodeQrBitmap(String str, int widthPix, int heightPix) {

		/** 根据字符串创建二维码矩阵 */
		BitMatrix matrix;
		Bitmap bitMap;
		Hashtable hashtable = new Hashtable();
		// The UTF-8 hint makes ZXing encode non-ASCII text as UTF-8 bytes.
		hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthPix, heightPix,
					hashtable);
			int width, height;
			width = widthPix;
			height = heightPix;
			// Pixels are row-major: with width 200, module (x=5, y=2) lands at 2*200+5 = 405. Set
			// modules become 0, which RGB_565 renders as black because it keeps no alpha, and
			// unset modules become white.
			int[] pixels = new int[width * height];
			/** 创建一张二维码图片 */
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			bitMap = Bitmap.createBitmap(pixels, 0, width, width, height,
					Bitmap.Config.RGB_565);
		} catch (WriterException e1) {
			e1.printStackTrace();
			bitMap = BitmapFactory.decodeResource(SysApplication.getInstance()
					.getResources(), R.drawable.xiaobai_qrcode_default);
		}

		return bitMap;
	}

}
