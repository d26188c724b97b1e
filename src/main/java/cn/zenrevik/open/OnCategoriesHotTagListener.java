/*
 * Delivers the category hot tags as one OnlineRootInfo, with state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 类目热词回调
 */
public interface OnCategoriesHotTagListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, OnlineRootInfo result);
}
