/*
 * Delivers extra song list details in a SongListMoreInfo, with state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.SongListMoreInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 歌单更多信息回调
 */
public interface OnSongListInfoFetchListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, SongListMoreInfo info);
}
