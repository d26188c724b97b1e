/*
 * Holds a first and a second long value; ParserFactory answers this type with
 * VideoPlainArrayParser, which reads a bare JSON array of videos.
 */
package cn.zenrevik.unkeep.base.b.param;

/**
 * id取Range获取
 */
public class RangeParam implements RequestParam{
    public long first;
    public long second;

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }

    public void setFirst(long first) {
        this.first = first;
    }

    public void setSecond(long second) {
        this.second = second;
    }
}
