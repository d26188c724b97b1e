package cn.zenrevik.open;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum FavoriteType
{
	/**歌单*/
	SongList, 
	/**专辑*/
	Album, 
	/**歌手*/
	Artist
	
}
