/*
 * Callbacks that MusicChargeTask posts through MessageManager: onStart when the task begins, then
 * either onSuccess or onFailure with an ErrorCode.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

public interface ChargeListener {

	public abstract void onStart(ChargeRequest request, MusicChargeTask task);

	public abstract void onSuccess(ChargeRequest request, List<VipUserInfo> userList);

	public abstract void onFailure(ChargeRequest request, PlayDelegate.ErrorCode code);

}
