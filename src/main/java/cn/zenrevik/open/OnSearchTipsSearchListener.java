/*
 * Delivers search suggestions as strings, with request state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 搜索提示回调
 */
public interface OnSearchTipsSearchListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, List<String> tips);
}
