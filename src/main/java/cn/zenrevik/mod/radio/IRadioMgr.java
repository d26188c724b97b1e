package cn.zenrevik.mod.radio;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * Plays radio stations.
 */
public interface IRadioMgr {
    void init();

    /**
     * Plays the station's songs in the list "电台"; with songs null they are fetched first.
     */
    void playRadio(int radioId, String radioName, List<Music> songs);
}
