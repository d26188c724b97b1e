/*
 * Renders a string as a QR code bitmap: ZXing encodes it at the requested size, the dark area is
 * cropped and padded again with a white margin derived from a 20-pixel border, and the result is
 * drawn into a bitmap and scaled back to the requested width. Any exception yields null.
 */
package com.obrilor.sdk.internal.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public  final class QrCodeUtil {
    /**
     * 按指定大小创建二维码图片
     * @param contents 二维码内容
     * @param width 二维码宽度
     * @param height 二维码高度
     */
    public static Bitmap createQrCode(String contents, int width, int height) {
        try {
            // 判断内容合法性
            if (contents == null || "".equals(contents) || contents.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hst);
            // Holds left, top, width and height of the dark modules, so rec[2] is the width and
            // rec[3] the height.
            int[] rec= matrix.getEnclosingRectangle();
            int border = 20;//定义生成的二维码图片的白边距为20，可以自己定义。
            // Integer division: width 400 with a 330-pixel code gives 20*330/360 = 18. Width must
            // exceed 40; at exactly 40 the division throws and the method returns null.
            int margin = (int)(border*rec[3])/(width-border*2);
            String tempString = "margin:"+margin+",border:"+border+",rec[3]:"+rec[3];
            matrix = addQuietZone(matrix,margin);
            // 图片尺寸按原二维码区域加两侧白边计算
            int halfW = rec[3] + margin * 2;
            int halfH = rec[2] + margin * 2;
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels= new int[halfW * halfH];
            for (int y = 0; y < halfH; y++) {
                for (int x = 0; x < halfW; x++) {
                    if (matrix.get(x, y)) {
                        // Opaque black for set modules and opaque white otherwise, in ARGB.
                        pixels[y * halfW + x] = 0xff000000;
                    } else {
                        pixels[y * halfW + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(halfW, halfH, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, halfW, 0, 0, halfW, halfH);
            // In the example 400/366, about 1.093, brings the 366-pixel image back to roughly the
            // requested width.
            float scaleWidth = ((float)width)/((float)halfW);
            float scaleHeight = ((float)width)/((float)halfH);
            tempString= tempString+"\n"+"scaleWidth:"+scaleWidth+",scaleHeight:"+scaleHeight;
            Matrix matrix2 = new Matrix();
            matrix2.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, halfW, halfH, matrix2, true);

            if (null != bitmap) {
                // The unscaled bitmap is not needed once the scaled copy exists, so its pixel
                // memory is released right away.
                bitmap.recycle();
            }
            return scaled;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    //为二维码生成指定的白边,margin指的是白色边框的大小
    public static BitMatrix addQuietZone(BitMatrix matrix, int margin) {
        // The result is the dark region's size plus margin on each side; the loop copies only the
        // cropped code, shifted by its left and top, so a band margin pixels wide stays white.
        int border = 2*margin  ;
        int width  = matrix.getEnclosingRectangle()[2]+border;
        int height = matrix.getEnclosingRectangle()[3]+border;

        int[] rec = matrix.getEnclosingRectangle();
        BitMatrix easy = new BitMatrix(width, height);
        easy.clear();
        for (int x = margin; x < width - margin; x++)
            for (int y = margin; y < height - margin; y++)
                if (matrix.get(x-margin+rec[0], y-margin+rec[1]))
                    easy.set(x, y);
        return easy;
    }
}
