/*
 * Holds one lyric line as a time value and its text. Lines sort by time in ascending order through
 * compareTo.
 */
package cn.zenrevik.mod.lyric;

/**
 * 一行歌词
 */
public class LyricLine implements Comparable<LyricLine> {

    // 时间
    public Integer time;
    // 歌词
    public String lyric;

    public LyricLine(int time, String lyric) {
        this.time = time;
        this.lyric = lyric;
    }

    public String getLyric() {
        return lyric;
    }

    public Integer getTime() {
        return time;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "time: " + this.time + "  lyric: " + this.lyric;
    }

    @Override
    public int compareTo(LyricLine com) {
        // Compares the boxed Integer times, so a line at 1200 sorts before one at 3400, and equal
        // times compare as 0.
        return this.time.compareTo(com.time);
    }
}
