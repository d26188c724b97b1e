/*
 * Collects, in order, the values of lines that start with "RELWORD=" in a newline-separated text.
 * The list is empty when no line matches.
 */
package cn.zenrevik.unkeep.base.utils;

import java.util.ArrayList;
import java.util.List;

public class RelatedWordParser {

    public static List<String> parseRelatedWords(String data) {
        List<String> relatedWordList = new ArrayList<>();
        // Splitting is only on "\n", so a CRLF-ended line keeps a trailing "\r" in its word.
        String[] strings = data.split("\n");
        if (strings != null && strings.length > 0) {
            for (String str : strings) {
                if (str.startsWith("RELWORD=")) {
                    String related = str.replace("RELWORD=", "");
                    relatedWordList.add(related);
                }
            }
        }
        return relatedWordList;
    }

}
