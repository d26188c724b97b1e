/*
 * Exposes a single eagerly created VipMgrImpl through a public static field.
 */
package cn.zenrevik.unkeep.vip.mgr;

public class VipMgrHolder {
	
	public static VipManager instance = new VipMgrImpl();
	
	public static VipManager getInstance(){
		return instance;
	}
}
