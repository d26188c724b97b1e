package cn.zenrevik.unkeep.mod.lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.zenrevik.base.util.base64.Base64Codec;
import cn.zenrevik.mod.lyric.ILyricParser;
import cn.zenrevik.mod.lyric.LyricLine;
import cn.zenrevik.unkeep.base.utils.LyricParser;

/**
 * Reads LRC lyrics: each "[mm:ss.xx]" tag of a line gives one LyricLine at that time in
 * milliseconds; other tags ([ti:], [ar:], ...) are skipped. With unzip the text is Base64 of the
 * deflated lyric, as the lyric server sends it. The lines come back sorted by time.
 */
public class LyricParserImpl implements ILyricParser {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    @Override
    public List<LyricLine> parse(String lyric, boolean unzip) {
        List<LyricLine> lines = new ArrayList<LyricLine>();
        if (lyric == null) {
            return lines;
        }
        if (unzip) {
            lyric = LyricParser.decodeLyricBytes(Base64Codec.decode(lyric), 0);
            if (lyric == null) {
                return lines;
            }
        }
        for (String row : lyric.split("\\r?\\n")) {
            Matcher m = TIME_TAG.matcher(row);
            List<Integer> times = new ArrayList<Integer>();
            int end = 0;
            while (m.find() && m.start() == end) {
                int ms = Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000;
                String fraction = m.group(3);
                if (fraction != null) {
                    ms += Integer.parseInt((fraction + "00").substring(0, 3));
                }
                times.add(ms);
                end = m.end();
            }
            String text = row.substring(end).trim();
            for (int time : times) {
                lines.add(new LyricLine(time, text));
            }
        }
        Collections.sort(lines);
        return lines;
    }
}
