package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.RepeatTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;

public class CopyRightChecker implements RepeatTimer.TimerListener {

    public static final CopyRightChecker INSTANCE = new CopyRightChecker();
    public RepeatTimer timer = null;
    public int retryCount = 0;
    public AppObserver appObserver = null;

    public CopyRightChecker() {
        appObserver = new AppObserver() {
            @Override
            public void IAppObserver_NetworkStateChanged(boolean isAvailable, boolean isWifi) {
                checkLocation();
            }
        };
        // The observer is attached in the constructor, so INSTANCE starts reacting to network
        // changes when the class is initialised, even if startPeriodicCheck is never called.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    public static CopyRightChecker getInstance() {
        return INSTANCE;
    }

    public String getClientIp() {
        return CopyRightState.clientIp;
    }

    public String getClientArea() {
        return CopyRightState.clientArea;
    }

    public boolean isCopyrightAllowed() {
        // In test mode this is always true. Otherwise it mirrors isOverseasVersion, which is true
        // while no location id is stored.
        return DeviceUtils2.isTestMode() ? true : MusicPermissionChecker.isOverseasVersion();
    }

    public void startPeriodicCheck() {
        // The timer is created on the first call and the same object is reused by later calls.
        if (timer == null) {
            timer = new RepeatTimer(this);
        }
        // 10 * 60 * 1000 = 600000 ms, which is ten minutes.
        timer.startRepeating(10 * 60 * 1000);
    }

    public boolean checkLocation() {
        // The return value only reports connectivity. The check itself runs later on a pool
        // thread, so its results are not ready when this returns.
        boolean isAvalible = NetworkStateUtil.isConnected();
        KuwoLog.info("CopyRightUtils", "检查所在位置 isAvalible: " + isAvalible);
        if (isAvalible) {
            CopyRightState.checkCopyright();
        }
        return isAvalible;
    }

    @Override
    public void onTimer(RepeatTimer timer) {
        checkLocation();
    }
}
