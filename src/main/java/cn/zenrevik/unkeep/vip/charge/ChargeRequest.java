/*
 * Holds one charge check: the action ("play" or "download" in MusicChargeCheckImpl), the scene,
 * the quality, the songs to check and, for play checks, the whole list they came from.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy.QualityLevel;
import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeScene;

import java.util.List;

/**
 *	收费校验请求
 */
public class ChargeRequest {
	public QualityLevel quality;
	public ChargeScene scene;
	public String action;
	public List<Music> musics;
	/**
	 * Left null by the four-argument constructor; in MusicChargeCheckImpl, only the play paths
	 * pass a full list here.
	 */
	public List<Music> allMusics;

	public ChargeRequest(String action,ChargeScene scene, QualityLevel quality, List<Music> musics) {
		this.quality = quality;
		this.scene = scene;
		this.action = action;
		this.musics = musics;
	}

	public QualityLevel getQuality() {
		return quality;
	}

	public String getAction() {
		return action;
	}

	public List<Music> getMusicList() {
		return musics;
	}

    public List<Music> getAllMusics() {
        return allMusics;
    }

    public ChargeRequest(String action, ChargeScene scene, QualityLevel quality, List<Music> musics, List<Music> allMusics) {
        this.quality = quality;
        this.scene = scene;
        this.action = action;
        this.musics = musics;
        this.allMusics = allMusics;
    }
}
