/*
 * Creates and initializes one ListMgr on the first getListMgr call and returns it on later calls.
 */
package cn.zenrevik.list;

import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.unkeep.cloud.ListMgr;

public class ListMgrHolder {
	public static IListMgr listMgr;
	public static IListMgr getListMgr() {
		if (listMgr == null) {
			listMgr = new ListMgr();
			listMgr.init();
		}
		return listMgr;
	}
}
