package cn.zenrevik.mod.lyric;

import java.util.List;

/**
 * Implementations turn raw lyric text into LyricLine entries; each implementation decides what
 * unzip changes.
 */
public interface ILyricParser {
    /**
     * 转换歌词
     *
     * @param lyric 文本内容
     */
    List<LyricLine> parse(String lyric, boolean unzip);
}
