/*
 * Delivers the album id found for a song, with state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 根据歌曲id获取专辑id回调
 */
public interface OnAlbumIdFetchListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, long albumId);
}
