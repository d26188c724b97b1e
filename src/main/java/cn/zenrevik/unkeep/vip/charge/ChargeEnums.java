/*
 * Shared enums for charge checks: the scene a request comes from, a four-value level, and the
 * charge type held in auth details, plus three static timestamp fields.
 */
package cn.zenrevik.unkeep.vip.charge;

public class ChargeEnums {
	public static long timestamp;
	public static long serverTime;
	public static long consumeTimestamp;

	public enum ChargeScene {
		SINGLE_DOWNLOAD, // 单曲下载
		BATCH_DOWNLOAD, // 批量下载
		SINGLE_LISTEN, // 单曲播放
		BATCH_LISTEN,
		SINGLE_ADD_LIST, // 单曲添加到播放列表
		BATCH_ADD_LIST,
		SINGLE_FAVORITE_MUSIC,
		BATCH_COLLECT_LIST,
		AUTO_PLAY_CHECK_HAS_CACHE,
		AUTO_PLAY_CHECK_NO_CACHE,
		MUSIC_AUTO_DOWNLOAD,
		MUSIC_CLICK_DOWNLOAD,
		SINGLE_INTERCUT,
		BATCH_INTERCUT
	}

	public enum ChargeLevel {
		F, S, H, L
	};

	/**
	 * CostDeducter.deduct sends a deduction only for VIP, SONG_VIP and ALBUM_VIP; every other type
	 * is skipped.
	 */
	public enum ChargeType {
		VIP, ALBUM, SONG, FREE, VIP_BUY, SONG_BUY, ALBUM_BUY,SONG_VIP,ALBUM_VIP
	};
}
