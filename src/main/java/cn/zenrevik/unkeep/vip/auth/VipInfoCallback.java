/*
 * Callbacks for loading VIP user info: start, the loaded list, and finish.
 */
package cn.zenrevik.unkeep.vip.auth;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

public interface VipInfoCallback
{
    void onStart();
    void onLoaded(List<VipUserInfo> list);
    void onFinished();
}
