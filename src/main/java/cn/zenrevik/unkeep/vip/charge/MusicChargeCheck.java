/*
 * Entry points for charge checks on downloads and playback, each taking the songs to check and
 * returning a boolean, plus release to stop in-flight work.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy.QualityLevel;

import java.util.List;

public interface MusicChargeCheck {

	boolean checkDownloadCharge(Music music, boolean accountTypeFlag,int mode);

    boolean checkDownload(Music music);

	boolean checkBatch(int mode, List<Music> musics);

    boolean checkPlay(List<Music> monitorSet, int position, QualityLevel quality);

    void release();
}
