/*
 * Acts as a static registry that hands out one shared instance per module manager. Managers are
 * obtained in three ways: some are built eagerly in field initializers, some are delegated to
 * other singletons on each call, and the rest are built lazily on their first getter call and
 * cached in public static fields. Because the fields are public, code that assigns one beforehand
 * makes the matching getter return that object instead of creating its own.
 */
package cn.zenrevik.mod;

import cn.zenrevik.list.ListMgrHolder;
import cn.zenrevik.mod.audioeffect.AudioEffectMgr;
import cn.zenrevik.mod.audioeffect.CarEffectMgr;
import cn.zenrevik.mod.audioeffect.IAudioEffectMgr;
import cn.zenrevik.mod.audioeffect.ICarEffectMgr;
import cn.zenrevik.mod.download.DownloadMgrImpl;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.downloadwhenplay.IDownloadAndPlay;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ILocalMgr;
import cn.zenrevik.mod.list.LocalMgr;
import cn.zenrevik.mod.lyric.ILyricParser;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.radio.IRadioMgr;
import cn.zenrevik.mod.radio.RadioMgrImpl;
import cn.zenrevik.mod.scan.IDirectoryScanner;
import cn.zenrevik.mod.setting.ISettingMgr;
import cn.zenrevik.mod.setting.SettingMgr;
import cn.zenrevik.mod.userinfo.IUserFavoriteMgr;
import cn.zenrevik.unkeep.cache.DownloadWhenPlayManager;
import cn.zenrevik.unkeep.mod.lyric.LyricParserImpl;
import cn.zenrevik.unkeep.scan.DirectoryScanner;
import cn.zenrevik.unkeep.account.UserFavoriteManager;

public class ModMgr {
	public static ISettingMgr settingMgr;
	public static ILocalMgr localMgr;
	public static IRadioMgr radioMgr;
	public static IDownloadMgr downloadMgr;
	/**
	 * Built when ModMgr itself is first loaded, unlike the lazy fields, so every getter call
	 * returns this same object.
	 */
	public static ICarEffectMgr carEffectMgr = new CarEffectMgr();
	public static ILyricParser parser;
	public static IUserFavoriteMgr userFavoriteMgr = new UserFavoriteManager();
	public static IDirectoryScanner scanner;
	public static IDownloadAndPlay downloadWhenPlayMgr = new DownloadWhenPlayManager();


	public static IAudioEffectMgr getAudioEffectMgr() {
		return AudioEffectMgr.getAudioEffectMgr();
	}

	public static IListMgr getListMgr() {
		return ListMgrHolder.getListMgr();
	}

	/**
	 * The first call creates LocalMgr and later calls reuse it; a null check is the only guard, so
	 * assigning null to the field makes the next call create a new one.
	 */
	public static ILocalMgr getLocalMgr() {
		if (localMgr == null) {
			localMgr = new LocalMgr();
		}
		return localMgr;
	}

	public static ICarEffectMgr getCarEffectMgr() {
		return carEffectMgr;
	}

	/**
	 * <p>
	 * 获取IPlayControl对象，通过这个对象我们可以实现对播放器各种操作，如播放，暂停 等。
	 * </p>
	 */
	public static IPlayControl getPlayControl() {
		return PlayControl.getInstance();
	}

	/**
	 * init runs only on the call that creates the instance, so a radio manager assigned directly
	 * to the field is returned without init being called.
	 */
	public static IRadioMgr getRadioMgr() {
		if (radioMgr == null) {
			radioMgr = new RadioMgrImpl();
			radioMgr.init();
		}
		return radioMgr;
	}
	
	public static ISettingMgr getSettingMgr() {
		if (settingMgr == null) {
			settingMgr = new SettingMgr();
		}
		return settingMgr;
	}

	/**
	 * Like getRadioMgr, init runs once at creation; a pre-assigned downloadMgr skips it.
	 */
	public static IDownloadMgr getDownloadMgr() {
		if (downloadMgr == null) {
			downloadMgr = new DownloadMgrImpl();
			downloadMgr.init();
		}
		return downloadMgr;
	}

	public static ILyricParser getLyricParser() {
		if (parser == null) {
			parser = new LyricParserImpl();
		}
		return parser;
	}

	public static IUserFavoriteMgr getUserFavoriteMgr() {
		return userFavoriteMgr;
	}

	public static IDirectoryScanner getDirectoryScanner() {
		if (scanner == null) {
			scanner = new DirectoryScanner();
		}
		return scanner;
	}

	public static IDownloadAndPlay getDownloadWhenPlayMgr() {
		return downloadWhenPlayMgr;
	}

}
