/*
 * Delivers the daily recommended songs as a list, with request state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 每日推荐回调
 */
public interface OnDailyRecommendFetchListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, List<Music> musics);
}
