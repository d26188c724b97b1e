/*
 * Receives one request outcome, a message string and the list of Music objects it concerns.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 音质信息回调，音质资源填入每首歌曲
 */
public interface OnMusicQualityFetchListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, List<Music> musics);
}
