/*
 * Delivers a song's image address as a string.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 歌曲图片回调
 */
public interface OnImageFetchListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, String imageUrl);
}
