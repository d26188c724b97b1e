/*
 * Delivers billboard columns grouped by group name; the LinkedHashMap keeps the groups in
 * insertion order.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.BillboardColumsInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 榜单详细信息回调：分组名到栏目列表
 */
public interface OnBillboardInfoFetchListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, LinkedHashMap<String, List<BillboardColumsInfo>> columns);
}
