/*
 * Mutable result of a QR image request, holding one of the four CODE_ constants, a message for
 * display, and a bitmap. ScanQrCodeMgr sets the bitmap only together with CODE_SUCCESS, so on
 * every failure path it stays null.
 */
package cn.zenrevik.mod.userinfo.login;

import android.graphics.Bitmap;

public class QrCodeResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NET_NOT_AVAILABLE = 1;
    public static final int CODE_GET_TOKEN_FAIL = 2;
    public static final int CODE_GET_QR_CODE_FAIL = 3;

    public int code;
    public String message;
    public Bitmap bitmap;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
