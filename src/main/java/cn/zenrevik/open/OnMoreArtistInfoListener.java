/*
 * Delivers extra artist details in an ArtistMoreInfo, with request state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.quku.ArtistMoreInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 歌手更多信息回调
 */
public interface OnMoreArtistInfoListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, ArtistMoreInfo info);
}
