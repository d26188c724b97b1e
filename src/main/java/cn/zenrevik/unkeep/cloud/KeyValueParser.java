/*
 * Parses key=value lines into the values map, either from a list of lines or from one string split
 * on CRLF. Each line is split at its first '=', and a later duplicate key replaces the earlier
 * value.
 */
package cn.zenrevik.unkeep.cloud;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValueParser {
    public Map<String, String> values;

    public KeyValueParser(List<String> lines) {
        values = new HashMap<String, String>();

        for (String line : lines) {
            int index = line.indexOf('=', 0);
            if (-1 != index) {
                values.put(line.substring(0, index), line.substring(index + 1));
            }
        }
    }

    public boolean hasKey(String key) {
        String value = values.get(key);

        return (value != null);
    }

    /**
     * Splits data on CRLF, so "a=1\r\nb=2" gives {a=1, b=2}. A trailing CRLF ends the loop on the
     * next pass, because startIdx then equals the length.
     */
    public KeyValueParser(String data) {
        int startIdx = 0;
        int endIdx = 0;
        int eqIdx = 0;

        values = new HashMap<String, String>();

        do {
            endIdx = data.indexOf("\r\n", startIdx);

            if (-1 == endIdx) {
                endIdx = data.length();

                if (startIdx >= endIdx) {
                    break;
                }
            }

            eqIdx = data.indexOf('=', startIdx);
            // Skips lines with no '=' or with '=' first (an empty key), unlike the list
            // constructor. The endIdx bound rejects an '=' found on a later line.
            if ((eqIdx > startIdx) && (eqIdx < endIdx)) {
                values.put(data.substring(startIdx, eqIdx),
                        data.substring(eqIdx + 1, endIdx));
            }

            startIdx = endIdx + 2;
        } while (true);
    }

    public String getValue(String key) {
        return values.get(key);
    }

}
