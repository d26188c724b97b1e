/*
 * Delivers the search hot keywords as plain strings, with state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 搜索热词回调
 */
public interface OnHotKeywordsFetchListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, List<String> keywords);
}
