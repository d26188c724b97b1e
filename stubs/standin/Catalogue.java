// Part of the stand-in server (see StandIn): reads catalogue.txt and answers look-ups, filters and pages over it.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalogue {
    public static final String IMAGE_HOST = "http://img.music.example/";
    public static final String MEDIA_HOST = "http://media.music.example/";

    static final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

    static synchronized void load(File file) throws IOException {
        tables.clear();
        List<Map<String, String>> rows = null;
        String[] fields = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                rows = new ArrayList<Map<String, String>>();
                tables.put(line.substring(1, line.indexOf(']')), rows);
                fields = null;
            } else if (fields == null) {
                fields = line.split("\\|", -1);
            } else {
                String[] values = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int i = 0; i < fields.length; i++) {
                    row.put(fields[i], i < values.length ? values[i] : "");
                }
                rows.add(row);
            }
        }
    }

    public static List<Map<String, String>> rows(String table) {
        List<Map<String, String>> rows = tables.get(table);
        return rows == null ? Collections.<Map<String, String>>emptyList() : rows;
    }

    /** The rows of table whose field equals value. */
    public static List<Map<String, String>> where(String table, String field, String value) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : rows(table)) {
            if (String.valueOf(value).equals(row.get(field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The row with this id, or null. */
    public static Map<String, String> byId(String table, Object id) {
        List<Map<String, String>> found = where(table, "id", String.valueOf(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rows of table named by a comma list of ids, in that order. */
    public static List<Map<String, String>> byIds(String table, String ids) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (String id : ids.split(",")) {
            Map<String, String> row = byId(table, id.trim());
            if (row != null) {
                found.add(row);
            }
        }
        return found;
    }

    /** The rows of table whose name, or whose artist's name, holds the keyword (case ignored). */
    public static List<Map<String, String>> search(String table, String keyword) {
        String key = keyword == null ? "" : keyword.toLowerCase();
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : rows(table)) {
            if (row.get("name").toLowerCase().contains(key) || artistName(row).toLowerCase().contains(key)) {
                found.add(row);
            }
        }
        return found;
    }

    public static String artistName(Map<String, String> row) {
        Map<String, String> artist = row.containsKey("artist") ? byId("artist", row.get("artist")) : null;
        return artist == null ? "" : artist.get("name");
    }

    public static String albumName(Map<String, String> song) {
        Map<String, String> album = byId("album", song.get("album"));
        return album == null ? "" : album.get("name");
    }

    public static String setting(String key) {
        List<Map<String, String>> found = where("setting", "key", key);
        return found.isEmpty() ? "" : found.get(0).get("value");
    }

    public static String pic(String table, Object id) {
        return IMAGE_HOST + table + "/" + id + ".png";
    }

    /** Entries from start, at most count of them. */
    public static <T> List<T> slice(List<T> list, int start, int count) {
        int from = Math.max(0, Math.min(start, list.size()));
        return new ArrayList<T>(list.subList(from, Math.max(from, Math.min(list.size(), from + Math.max(count, 0)))));
    }

    public static int pages(int total, int size) {
        return size <= 0 ? 0 : (total + size - 1) / size;
    }
}
