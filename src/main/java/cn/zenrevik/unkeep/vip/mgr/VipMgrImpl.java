/*
 * Keeps the logged-in user's VIP membership list current and broadcasts each outcome to
 * OBSERVER_VIP subscribers. init subscribes to user-info and app messages and triggers a first
 * load. Login and user-status events reload and call startRepeating on the timer; a network change
 * reloads only when connected but always calls startRepeating, and onTimer reloads on every second
 * tick. loadVipInfos checks login and connectivity, then runs VipInfoGetTask on the thread pool. A
 * non-null result is stored through VipMgrHolder's instance, announced to observers, and
 * summarised into three boolean preferences.
 */
package cn.zenrevik.unkeep.vip.mgr;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.MultiProcessSp;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.RepeatTimer;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IVipMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;
import cn.zenrevik.unkeep.vip.auth.VipInfoCallback;
import cn.zenrevik.unkeep.vip.info.VipInfoGetTask;

import java.util.List;

public class VipMgrImpl implements RepeatTimer.TimerListener,VipManager {
    /**
     * Starts at 1, so the first onTimer tick reloads; see onTimer for how the count alternates.
     */
    public int refreshCounter = 1;
    public boolean initialized = false;
    /**
     * Created in the constructor with this object as its listener; init never starts it, and only
     * the three observer callbacks call startRepeating.
     */
    public RepeatTimer timer = null;
    /**
     * Replaced wholesale by setVipList, including from the load callback through VipMgrHolder, and
     * null until it is first set.
     */
    public List<VipUserInfo> vipList;
    public List<VipUserInfo> cachedVipList;

    public VipMgrImpl() {
        timer = new RepeatTimer(this);
    }

    /**
     * 判断VIP信息列表中是否有vip权限的会员
     *
     * @param vipList
     * @return 有vip权限的会员信息，则返回true，否则false
     */
    private boolean hasVipType(List<VipUserInfo> vipList) {
        // A null or empty list gives false; otherwise the first entry whose mType equals "vip" and
        // whose isValid() holds returns true.
        if (vipList != null && vipList.size() >= 1) {

            for (VipUserInfo vipUserInfo : vipList) {
                String type = vipUserInfo.mType;

                if (type != null && type.equals("vip") && vipUserInfo.isValid()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断VIP信息列表中是否有CARPLAY_VIP类型vip权限的会员
     *
     * @param vipList
     * @return 存在则返回true，否则false
     */
    private boolean hasCarPlayVip(List<VipUserInfo> vipList) {
        if (vipList != null && vipList.size() >= 1) {

            for (VipUserInfo vipUserInfo : vipList) {
                // Null entries are skipped rather than ending the scan.
                if (vipUserInfo == null) {
                    continue;
                }

                String type = vipUserInfo.mType;
                String catetray = vipUserInfo.mCategray;

                if (type != null && type.equals("vip") && catetray == "CARPLAY_VIP" && vipUserInfo.isValid()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断VIP信息列表中是否有TVPLAY_VIP类型vip权限的会员
     *
     * @param vipList
     * @return 存在则返回true，否则false
     */
    private boolean hasTvPlayVip(List<VipUserInfo> vipList) {
        if (vipList != null && vipList.size() >= 1) {
            for (VipUserInfo vipUserInfo : vipList) {
                if (vipUserInfo == null) {
                    continue;
                }
                String type = vipUserInfo.mType;
                String catetray = vipUserInfo.mCategray;

                if (type != null && type.equals("vip") && catetray == "TVPLAY_VIP" && vipUserInfo.isValid()) {
                    return true;
                }
            }
        }

        return false;
    }



    @Override
    public void init() {
        // init attaches the observers and loads once; the timer starts only after one of these
        // observers fires.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this.userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, networkObserver);
        loadVipInfos();

    }

    @Override
    public void onTimer(RepeatTimer timer) {
        KuwoLog.info("VipMgrImpl", "onTimer: " + NetworkStateUtil.isConnected());

        // The post-increment compares the old value. Starting at 1, tick 1 sees 1, reloads and
        // resets the counter to 0; tick 2 sees 0 and leaves the counter at 1; tick 3 reloads
        // again. Reloads therefore happen on ticks 1, 3, 5 and so on.
        if (this.refreshCounter++ >= 1) {
            this.refreshCounter = 0;
            KuwoLog.info("VipMgrImpl", "刷新vip信息");
            loadVipInfos();
        }

    }

    /**
     * Delivered asynchronously through MessageManager, and the same list reference that was stored
     * is passed to observers.
     */
    private void notifyVipLoaded(final List<VipUserInfo> vipList) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_VIP, new MessageManager.Caller<IVipMgrObserver>() {
            @Override
            public void call() {
                ((IVipMgrObserver) ob).IVipMgrObserver_OnLoaded(vipList);
            }
        });
    }

    /**
     * Codes sent from this class: 1 when the user is not logged in, 2 when there is no network,
     * and 3 from the task's onFinished.
     */
    private void notifyLoadFailed(final int code, final String message) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_VIP, new MessageManager.Caller<IVipMgrObserver>() {
            @Override
            public void call() {
                ((IVipMgrObserver) ob).IVIPMgrObserver_OnLoadFaild(code, message);
            }
        });
    }

    @Override
    public List<VipUserInfo> getVipList() {
        return vipList;
    }

    @Override
    public void setVipList(List<VipUserInfo> vipList) {
        this.vipList = vipList;
    }

    /**设置缓存VipUserInfo 列表
     * @param cacheVipList
     */
    @Override
    public  void setCachedVipList(List<VipUserInfo> cacheVipList) {
        this.cachedVipList = cacheVipList;
    }

    /**获取缓存Vip信息列表
     */
    @Override
    public List<VipUserInfo> getCachedVipList(){
        return  this.cachedVipList;
    }

    public AppObserver networkObserver = new AppObserver() {

        @Override
        public void IAppObserver_NetworkStateChanged(boolean state, boolean manual) {
            // A disconnect (state false) skips the reload but still calls startRepeating with
            // 300000, that is 5 * 60 * 1000.
            super.IAppObserver_NetworkStateChanged(state, manual);
            KuwoLog.info("VipMgrImpl", "IAppObserver_NetworkStateChanged 刷新vip信息: " + state);
            if (state) {
                loadVipInfos();
            }
            if (timer != null)
            timer.startRepeating(5 * 60 * 1000);
        }

    };
    public UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean ret, String message, String token) {
            super.IUserInfoMgrObserver_OnLogin(ret, message, token);
            KuwoLog.info("VipMgrImpl", "IUserInfoMgrObserver_OnLogin 刷新vip信息");
            loadVipInfos();
            if (timer != null)
            timer.startRepeating(5 * 60 * 1000);
        }
        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean online, String imgUrl) {
            super.IUserInfoMgrObserver_OnUserStatusChange(online, imgUrl);
            KuwoLog.info("VipMgrImpl", "IUserInfoMgrObserver_OnUserStatusChange 刷新vip信息");
            loadVipInfos();
            if (timer != null)
            timer.startRepeating(5 * 60 * 1000);
        }
    };

    @Override
    public void loadVipInfos() {

        // Both guards run before any user data is read, and they report through notifyLoadFailed
        // instead of throwing.
        boolean isUserLogin = UserInfoHelper.isUserLogon();


        LogUtils.log("IVipMgr","loadVipUserInfos","invoked");
        if (!isUserLogin) {
            notifyLoadFailed(1, "user not login");
            LogUtils.log("IVipMgr","loadVipUserInfos","user not login");

            return;
        }
        if (!NetworkStateUtil.isConnected()) {
            LogUtils.log("IVipMgr","loadVipUserInfos","net work error");

            notifyLoadFailed(2, "net work error");

            return;
        }

        String uid = "";
        String sid = "";
        UserInfo ui = null;

        // After the logon check above, a separate login status is read. If it reports not logged
        // in, or getUserInfo returns null, uid and sid stay as empty strings and the task is still
        // built.
        int mLoginStatus = UserInfoHelperProvider.getInstance().getLoginStatus();
        if (mLoginStatus == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            uid = "";
            sid = "";
        } else {

            ui = UserInfoHelperProvider.getInstance().getUserInfo();
            if (ui != null) {

                uid = String.valueOf(ui.getUid());
                sid = ui.getSessionId();
            }
        }

        VipInfoGetTask vipInfoGetTask = new VipInfoGetTask(uid, sid, new VipInfoCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoaded(List<VipUserInfo> list) {

                // A null list leaves the stored list and the preferences unchanged and sends no
                // loaded notification.
                if (list != null) {

                    // Stores through the holder's instance rather than through this object; the
                    // two are the same only while VipMgrHolder.instance refers to this object.
                    VipMgrHolder.getInstance().setVipList(list);
                    notifyVipLoaded(list);

                    // All three flags in the "vip" preferences are rewritten on each non-null
                    // result, so a list with no matching valid entry writes false.
                    MultiProcessSp.setBoolPref("vip", "key_is_vip", hasVipType(list), false);
                    MultiProcessSp.setBoolPref("vip", "key_is_car_vip", hasCarPlayVip(list), false);
                    MultiProcessSp.setBoolPref("vip", "key_is_tv_vip", hasTvPlayVip(list), false);
                }
            }

            @Override
            public void onFinished() {

                notifyLoadFailed(3, "vip info get faild");
                KuwoLog.error("VipMgrImpl", "vip info get faild");

            }

        });

        // Queued at NET priority, so loadVipInfos returns immediately and every later outcome
        // arrives through the callback above.
        ThreadPool.execute(ThreadPool.TaskPriority.NET, vipInfoGetTask);
    }
}
