package cn.zenrevik.base.filter;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.utils.MusicPermissionChecker;

/**
 * 在线列表里的歌曲过滤：只留下所在地区可以播放的歌曲
 */
public class MusicFilter {

    public static boolean isAllowed(Music music) {
        return MusicPermissionChecker.isPlayable(music);
    }
}
