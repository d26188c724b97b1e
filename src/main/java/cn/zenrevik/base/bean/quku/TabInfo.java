/*
 * Holds one tab's list data, tagged with a type string that takes one of the four static constant
 * values and with a radio id that defaults to 0; the constructor passes "tab" to the base list
 * class.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 排行榜、歌手详情某个tab列表的歌手、专辑、mv
 */
public class TabInfo extends BaseQukuItemList {
	public static String TAB_TYPE_MUSIC = "music";
	public static String TAB_TYPE_ARTIST = "artist";
	public static String TAB_TYPE_ALBUM = "album";
	public static String TAB_TYPE_MV = "mv";
	
	public String type;
	public int radioId = 0;
	
	public TabInfo(){
		super("tab");
	}

	public int getRadioId() {
		return radioId;
	}

	public String getType() {
		return type;
	}

	public void setRadioId(int radioId) {
		this.radioId = radioId;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
