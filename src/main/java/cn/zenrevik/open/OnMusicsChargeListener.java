/*
 * Receives the outcome of the charge check, a message and the songs it covers.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 计费回调，权限信息填入每首歌曲
 */
public interface OnMusicsChargeListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, List<Music> musics);
}
