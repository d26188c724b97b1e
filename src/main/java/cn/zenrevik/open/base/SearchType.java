package cn.zenrevik.open.base;

/**
 * 搜索类型
 * 
 */
public enum SearchType {
	/** 搜歌曲 */
	MUSIC,
	/** 搜索歌手 */
	ARTIST,
	/** 搜索专辑 */
	ALBUM,
	/** 搜索歌单 */
	SONGLIST,
	/** 搜索MV */
	MV;
}
