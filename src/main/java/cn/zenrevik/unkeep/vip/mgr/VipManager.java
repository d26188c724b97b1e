/*
 * Declares VIP membership loading and storage of two separate VipUserInfo lists, a current one and
 * a cached one, on top of Initializer.
 */
package cn.zenrevik.unkeep.vip.mgr;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.unkeep.init.Initializer;

import java.util.List;

public interface VipManager extends Initializer {
	/**
	 * 加载VIP信息
	 */
	public void loadVipInfos();
	
	/** 更新内部VipUserInfo列表
	 * @param vipUserInfos
	 */
	public void setVipList(List<VipUserInfo> vipUserInfos);
	
	/**
	 * 获取VipUserInfo 列表
	 *
	 */
	public List<VipUserInfo> getVipList();

	/**
	 * Independent of setVipList; VipMgrImpl keeps this list in its own field.
	 */
	public  void setCachedVipList(List<VipUserInfo> vipUserInfos);

	public List<VipUserInfo> getCachedVipList();
}
