package cn.zenrevik.base.bean.vinylquku;

public class VinylHotwordInfo extends BaseVinylItem{
	public String hotword;

	/**
	 * @return 的 hotword
	 */
	public String getHotword() {
		return hotword;
	}

	/**
	 * @param hotword 待设置的 hotword
	 */
	public void setHotword(String hotword) {
		this.hotword = hotword;
	}
}
