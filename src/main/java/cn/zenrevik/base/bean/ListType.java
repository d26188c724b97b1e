package cn.zenrevik.base.bean;

import java.util.Arrays;
import java.util.List;

/**
 * Kinds of song lists. The type name is the name of the list a unique type owns; the constant's
 * name is what the database stores in kwhd_list.type.
 */
public enum ListType {
    LIST_DEFAULT("list.default", "默认列表", 1000),
    LIST_PC_DEFAULT("list.pc_default", "电脑默认列表", 1000),
    LIST_USER_CREATE("list.user_create", "自建歌单", 1000),
    LIST_RADIO("list.radio", "电台", 1000),
    LIST_MY_FAVORITE("list.my_favorite", "我喜欢听", 1000),
    LIST_ORDER("list.order", "订阅", 1000),
    LIST_ERROR_TYPE("list.error", "错误类型", 0),
    LIST_DELETE_CACHE1("list.delete_cache1", "删除缓存", 1000),
    LIST_DELETE_CACHE2("list.delete_cache2", "删除缓存", 1000),
    LIST_DOWNLOAD_FINISHED("download.finish", "已下载", 10000),
    LIST_DOWNLOAD_UNFINISHED("download.unfinish", "下载中", 10000),
    LIST_LOCAL_ALL("local.all", "本地歌曲", 10000),
    LIST_RECENTLY_PLAY("list.recently_play", "最近播放", 1000),
    LIST_TEMPORARY("list.temporary", "播放列表", 10000);

    /** Lists kept on the device whoever is logged in. */
    public static final List<ListType> localType = Arrays.asList(LIST_DOWNLOAD_FINISHED,
            LIST_DOWNLOAD_UNFINISHED, LIST_LOCAL_ALL, LIST_RECENTLY_PLAY, LIST_TEMPORARY);
    /** Lists that belong to the logged-in user. */
    public static final List<ListType> userType = Arrays.asList(LIST_DEFAULT, LIST_PC_DEFAULT,
            LIST_USER_CREATE, LIST_RADIO, LIST_MY_FAVORITE, LIST_ORDER, LIST_DELETE_CACHE1,
            LIST_DELETE_CACHE2);
    /** Types of which at most one list exists. */
    public static final List<ListType> uniqueListType = Arrays.asList(LIST_DEFAULT,
            LIST_PC_DEFAULT, LIST_MY_FAVORITE, LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED,
            LIST_LOCAL_ALL, LIST_RECENTLY_PLAY, LIST_TEMPORARY);
    /** Lists created when missing, with and without a login. */
    public static final List<ListType> loginListType = Arrays.asList(LIST_DEFAULT,
            LIST_MY_FAVORITE, LIST_DOWNLOAD_FINISHED, LIST_DOWNLOAD_UNFINISHED, LIST_LOCAL_ALL,
            LIST_RECENTLY_PLAY, LIST_TEMPORARY);
    public static final List<ListType> noLoginListType = loginListType;
    /** Lists a user may add songs to. */
    public static final List<ListType> userInsertableType = Arrays.asList(LIST_MY_FAVORITE,
            LIST_DEFAULT, LIST_PC_DEFAULT, LIST_USER_CREATE);

    private final String typeName;
    private final String typeShowName;
    private final int musicLimit;

    ListType(String typeName, String typeShowName, int musicLimit) {
        this.typeName = typeName;
        this.typeShowName = typeShowName;
        this.musicLimit = musicLimit;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeShowName() {
        return typeShowName;
    }

    public int getMusicLimit() {
        return musicLimit;
    }
}
