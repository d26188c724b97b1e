/*
 * Receives the outcome of a batch lookup, a message and the resulting songs.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 根据id批量获取音乐信息回调
 */
public interface OnMusicsFetchListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, List<Music> musics);
}
