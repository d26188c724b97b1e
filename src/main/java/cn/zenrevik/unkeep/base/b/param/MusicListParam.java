/*
 * Holds one long value; ParserFactory pairs this parameter type with MusicListParser.
 */
package cn.zenrevik.unkeep.base.b.param;

/**
 * 专辑下的音乐列表请求
 */
public class MusicListParam implements RequestParam{

    public long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
