/*
 * Delivers one song looked up by id, with request state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 根据id获取音乐信息回调
 */
public interface OnMusicFetchListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, Music music);
}
