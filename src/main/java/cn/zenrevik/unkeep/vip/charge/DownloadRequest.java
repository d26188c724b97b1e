/*
 * A ChargeRequest for downloads that adds an account-type flag and a mode; checkDownload and
 * checkBatch pass false and -1, while checkDownloadCharge passes the caller's values.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy.QualityLevel;
import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeScene;

import java.util.List;

public class DownloadRequest extends ChargeRequest {
	public int mode;
	public boolean accountTypeFlag;

	public DownloadRequest(String action, ChargeScene scene,
			QualityLevel quality, List<Music> musics,boolean accountTypeFlag,int mode) {
		super(action, scene, quality, musics);
		this.accountTypeFlag = accountTypeFlag;
		this.mode = mode;
	}
}
