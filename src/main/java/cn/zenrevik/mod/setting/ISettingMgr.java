package cn.zenrevik.mod.setting;

/**
 * User settings the download and cache code reads.
 */
public interface ISettingMgr {
    String getDownloadPath();

    boolean isDownloadWhenPlay();

    int getCacheSongCount();

    int getPlayCacheSongCount();
}
