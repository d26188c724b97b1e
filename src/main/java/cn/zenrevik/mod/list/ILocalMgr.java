package cn.zenrevik.mod.list;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * The songs of the local list.
 */
public interface ILocalMgr {
    void clear();

    boolean delete(Music music);

    boolean delete(int index);

    boolean delete(List<Music> musics);

    List<Music> getMusicList();
}
