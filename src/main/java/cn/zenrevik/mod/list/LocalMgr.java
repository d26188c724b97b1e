/*
 * Manages the songs of the local-all list through the list manager from ModMgr and also deletes
 * their files from disk. Each delete first removes the songs from that list, found by its type
 * name, then deletes each song's filePath recursively via FileHelper. When that list is missing,
 * the methods return false or null.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.mod.ModMgr;

import java.util.List;

/**
 * 本地歌曲管理器。
 */
public class LocalMgr implements ILocalMgr {

    @Override
    public void clear() {
        // A null from getMusicList is handled here, because delete returns false for a null list.
        List<Music> list = getMusicList();
        delete(list);
    }

    @Override
    public boolean delete(Music music) {
        MusicList list = getList();
        // A song not in the list is neither removed nor deleted from disk.
        if (list != null && list.contains(music)) {
            ModMgr.getListMgr().deleteMusic(list.getName(), music);
            return FileHelper.deleteRecursively(music.filePath);
        }
        return false;
    }

    @Override
    public boolean delete(int index) {
        MusicList list = getList();
        if (list != null) {
            Music music = list.get(index);
            if (music != null) {
                ModMgr.getListMgr().deleteMusic(list.getName(), music);
                return FileHelper.deleteRecursively(music.filePath);
            }
        }
        return false;
    }

    @Override
    public boolean delete(List<Music> musics) {
        MusicList list = getList();
        if (list != null && musics != null && musics.size() > 0) {
            // The result reflects only the list removal. File deletion is attempted for every song
            // regardless, and its results are dropped.
            boolean b = ModMgr.getListMgr().deleteMusic(list.getName(), musics);
            for (Music music : musics) {
                FileHelper.deleteRecursively(music.filePath);
            }
            return b;
        }

        return false;
    }

    @Override
    public List<Music> getMusicList() {
        MusicList list = getList();
        if (list != null) {
            return list.toList();
        } else {
            return null;
        }
    }

    private MusicList getList() {
        return ModMgr.getListMgr().getList(ListType.LIST_LOCAL_ALL.getTypeName());
    }
}
