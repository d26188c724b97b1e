/*
 * Keeps a song only when it is non-null and its vaild check passes.
 */
package cn.zenrevik.base.filter;

import cn.zenrevik.base.bean.Music;

/**
 * 在线列表里的歌曲过滤：只留下没有因版权下架的歌曲
 */
public class MusicFilter {

    public static boolean isAllowed(Music music) {
        return music != null && music.vaild();
    }
}
