/*
 * Abstract QR-code login manager whose shared singleton is a ScanQrCodeMgr; fetch the QR image
 * first, then poll checkResult, both on worker threads.
 */
package cn.zenrevik.mod.userinfo.login;

import android.support.annotation.WorkerThread;

public abstract class BaseScanQrCodeMgr {

    public static final BaseScanQrCodeMgr INSTANCE = new ScanQrCodeMgr();

    public static BaseScanQrCodeMgr getInstance() {
        return INSTANCE;
    }

    @WorkerThread
    public abstract QrCodeResult getQrCodeImage();

    @WorkerThread
    public abstract LoginResult checkResult();
}
