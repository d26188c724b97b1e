/*
 * Carries the outcome, message and songs of a pause request; the constructor sets all three and
 * the getters return them as stored, though the public fields can also be written directly.
 */
package cn.zenrevik.open.base;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

/**
 * 暂停歌曲的结果
 */
public class PauseSongResult {
	public QukuRequestState state;
	public String msg;
	public List<Music> musics;

	public PauseSongResult(QukuRequestState state, String msg, List<Music> musics) {
		this.state = state;
		this.msg = msg;
		this.musics = musics;
	}

	public QukuRequestState getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public List<Music> getMusics() {
		return musics;
	}
}
