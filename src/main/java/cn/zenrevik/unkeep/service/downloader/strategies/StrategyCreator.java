/*
 * Returns a new strategy on each call. RADIO and PREFETCH share MusicStrategyBase, and PLAY and
 * TYPE_2496 share PlayMusicStrategy. Unlisted types give null, and a null type throws at the
 * switch.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.service.DownloadProxy;

public class StrategyCreator {
	public static final IStrategy createStrategy(DownloadProxy.TaskType taskType){
		switch (taskType) {
		case SONG:
			return new DownloadMusicStrategy();
		case FILE:
			return new FileStrategyBase();
		case PLAY:
		case TYPE_2496:
			return new PlayMusicStrategy();
		case RADIO:
            return new MusicStrategyBase();
        case PREFETCH :
        	return new MusicStrategyBase();
        case DOWNMV:
        	return new DownMVStrategy();
		default:
			return null;
		}
	}
}
