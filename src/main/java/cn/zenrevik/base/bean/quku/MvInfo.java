/*
 * Identical to MusicInfo except that it is built with type TYPE_MV.
 */
package cn.zenrevik.base.bean.quku;

/**
 * MV条目，字段同歌曲
 */
public class MvInfo extends MusicInfo {
    public MvInfo() {
        super(TYPE_MV);
    }
}
