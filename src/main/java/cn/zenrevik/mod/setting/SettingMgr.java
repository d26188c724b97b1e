package cn.zenrevik.mod.setting;

import cn.zenrevik.base.config.ConfigFacade;

/**
 * Reads the settings from ConfigFacade, under the keys RemoteInterfaceImpl writes them with.
 * The cache limits count songs: kept downloads-while-playing, and songs cached for listening.
 */
public class SettingMgr implements ISettingMgr {
    public static final int DEFAULT_CACHE_SONG_COUNT = 50;
    public static final int DEFAULT_PLAY_CACHE_SONG_COUNT = 20;

    @Override
    public String getDownloadPath() {
        return ConfigFacade.getString("", "download_path", "");
    }

    @Override
    public boolean isDownloadWhenPlay() {
        return ConfigFacade.getBoolean("", "download_when_play_setting_enable", true);
    }

    @Override
    public int getCacheSongCount() {
        return ConfigFacade.getInt("", "cache_song_count", DEFAULT_CACHE_SONG_COUNT);
    }

    @Override
    public int getPlayCacheSongCount() {
        return ConfigFacade.getInt("", "play_cache_song_count", DEFAULT_PLAY_CACHE_SONG_COUNT);
    }
}
