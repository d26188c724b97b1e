/*
 * Keeps an in-memory configuration of named sections of key/value items, reads it from an INI-like
 * UTF-8 text stream and writes it back in the same form. load walks the input line by line,
 * creating sections through getOrCreateSection and items through ConfigSection, while collecting
 * '#' lines as a pending comment that is attached to the next item. Banner lines carrying
 * "Application:" or "Vendor:" set the inherited product fields instead. save writes those product
 * fields as a fixed-width banner, then each section header and its items as rendered by
 * ConfigEntry. Loading merges into sections already in memory rather than replacing them.
 */
package cn.zenrevik.base.config2;

import cn.zenrevik.base.config2.ConfigSection.ConfigEntry;
import cn.zenrevik.base.log.KuwoLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BaseConfig extends ProductInfo {

    public boolean dirty = false;
    /**
     * Section name to section; null until getOrCreateSection first runs, so every reader must
     * handle null, as getString, save and getSectionCount do.
     */
    public Map<String, ConfigSection> sections = null;

    public BaseConfig() {
        super("kwplayer for android", "www.zenrevik.cn");
    }

    /**
     * Returns the section with this exact, case-sensitive name, creating and registering it when
     * absent; on the first call the map is created, so no lookup is done then.
     */
    private ConfigSection getOrCreateSection(String name) {
        ConfigSection section = null;

        if (sections == null) {
            sections = Collections.synchronizedMap(new HashMap<String, ConfigSection>());
        } else {
            section = sections.get(name);
        }

        if (section == null) {
            section = new ConfigSection(this, name);
            sections.put(name, section);
        }

        return section;
    }

    /**
     * Section names must match exactly, while ConfigSection lowercases the item key, so "Volume"
     * and "volume" find the same item.
     */
    public final String getString(String section, String key, String def) {
        String result = null;
        if (sections != null && sections.size() != 0) {
            ConfigSection sectionObj = sections.get(section);
            if (sectionObj != null) {
                ConfigEntry item = sectionObj.getItem(key);
                if (item != null) {
                    result = item.getValue() == null ? def : item.getValue();
                }
            }
        }

        return result;
    }

    /**
     * Returns false without writing when no section was ever created. Otherwise the result is true
     * only if everything was written without an exception, which is logged rather than thrown.
     */
    public final synchronized boolean save(OutputStream output) {
        if (sections == null) {
            return false;
        }

        OutputStreamWriter outputWriter;
        try {
            outputWriter = new OutputStreamWriter(output, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        PrintWriter writer = new PrintWriter(outputWriter);
        boolean result = false;

        try {
            // The banner is 45 columns wide: each inner line is '#', then padding or text, then a
            // closing '#' in column 45.
            if (getApplication() != null || getVendor() != null) {
                writer.println("#############################################");
                writer.print("#");

                String info = "#############################################".substring(1, 44);
                writer.print(info.replace("#", " "));
                writer.println("#");

                StringBuilder infoBuilder = new StringBuilder();
                infoBuilder.append("Application: ");
                if (getApplication() != null) {
                    infoBuilder.append(getApplication());
                }

                int len = infoBuilder.length();

                writer.print("#");
                writer.print("#######".replace("#", " "));
                writer.print(infoBuilder.toString());

                // len + 8 is the column where padding starts (one '#' plus seven spaces), and
                // padding runs up to column 44; e.g. "Application: abc" gives len 16, so
                // substring(24, 44) adds 20 spaces and 1 + 7 + 16 + 20 + 1 = 45. A len above 36
                // makes substring throw, which the catch below turns into a false return.
                info = "#############################################".substring(len + 8, 44);
                writer.print(info.replace("#", " "));
                writer.println("#");

                infoBuilder = new StringBuilder();
                infoBuilder.append("Vendor: ");
                if (getVendor() != null) {
                    infoBuilder.append(getVendor());
                }

                len = infoBuilder.length();

                writer.print("#");
                writer.print("#######".replace("#", " "));
                writer.print(infoBuilder.toString());

                info = "#############################################".substring(len + 8, 44);
                writer.print(info.replace("#", " "));
                writer.println("#");

                writer.print("#");
                info = "#############################################".substring(1, 44);
                writer.print(info.replace("#", " "));
                writer.println("#");

                writer.println("#############################################");
            }

            // Sections and items come out in HashMap order, not in the order they were loaded;
            // each section ends with a blank line and a flush.
            for (Map.Entry<String, ConfigSection> sectionEntry : sections.entrySet()) {
                writer.print("[");
                writer.print(sectionEntry.getKey());
                writer.println("]");

                ConfigSection section = sectionEntry.getValue();
                if (!section.isEmpty()) {
                    Map<String, ConfigEntry> items = section.getItems();

                    for (Map.Entry<String, ConfigEntry> itemEntry : items.entrySet()) {
                        ConfigEntry item = itemEntry.getValue();
                        // toString puts any comment lines, each prefixed with '#', before the "key
                        // =  value" line, the form load parses back.
                        writer.println(item.toString());
                    }
                }

                writer.println();
                writer.flush();
            }
            result = true;
        } catch (Exception e) {
            KuwoLog.logThrowable("BaseConfig", e);
        } finally {
            try {
                // Closing the PrintWriter also closes outputWriter and the caller's stream.
                writer.close();
            } catch (Exception e) {
                KuwoLog.logThrowable("BaseConfig", e);
            }

            try {
                outputWriter.close();
            } catch (Exception e) {
                KuwoLog.logThrowable("BaseConfig", e);
            }
        }

        return result;
    }

    public int getSectionCount() {
        return sections != null ? sections.size() : 0;
    }

    /**
     * Returns true only when the stream is read to its end; an IOException stops parsing with
     * false and keeps whatever was parsed so far. Sections and items already in memory are
     * updated, not cleared.
     */
    public boolean load(InputStream input) {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(input, "utf-8"), 2 * 1024);
        } catch (Exception e) {
            return false;
        }

        ConfigSection section = null;
        ConfigEntry item;
        boolean result = false;

        // comment gathers the '#' lines seen since the last header or item line, joined with \r\n,
        // and is attached to the next item.
        for (String comment = null;;) {
            String line;
            try {
                line = reader.readLine();
                if (line == null) {
                    result = true;
                    break;
                }
            } catch (IOException e) {
                break;
            }

            line = line.trim();
            if (line.startsWith("[")) {
                // a malformed header drops the current section and pending comment
                if (!line.endsWith("]")) {
                    section = null;
                    comment = null;
                    continue;
                }

                // Brackets are removed and the name trimmed, so "[ audio ]" names the section
                // "audio".
                String sectionName = line.substring(1, line.length() - 1).trim();
                if (sectionName.length() == 0) {
                    section = null;
                    comment = null;
                    continue;
                }

                // Falls through to the reset at the bottom, so comment lines above a header, such
                // as the banner's border lines, are not attached to the section's first item.
                section = getOrCreateSection(sectionName);
            } else if (line.startsWith("#")) {
                int pos = line.indexOf("Application:");
                if (pos != -1) {
                    // Skips the label and one more character (the space save writes), then cuts at
                    // the closing border: "#       Application: demo      #" yields "demo".
                    // Math.min keeps the start inside the line when the label ends it.
                    String info = line.substring(Math.min(pos + "Application:".length() + 1, line.length())).trim();
                    pos = info.indexOf("#");
                    if (pos != -1) {
                        info = info.substring(0, pos).trim();
                    }

                    setApplication(info);
                } else {
                    pos = line.indexOf("Vendor:");
                    if (pos != -1) {
                        String info = line.substring(Math.min(pos + "Vendor:".length() + 1, line.length())).trim();
                        pos = info.indexOf("#");
                        if (pos != -1) {
                            info = info.substring(0, pos).trim();
                        }

                        setVendor(info);
                    } else {
                        String tmpComment = line.substring(1);
                        if (comment != null) {
                            comment += "\r\n" + tmpComment;
                        } else {
                            comment = tmpComment;
                        }
                    }
                }
                continue;
            } else if (line.length() > 0) {
                int pos = line.indexOf("=");
                if (pos == -1) {
                    // A line with no '=' is logged and skipped, and it also discards the pending
                    // comment.
                    KuwoLog.warn("BaseConfig", "invalid item line: " + line);
                    comment = null;
                    continue;
                }

                String key = line.substring(0, pos).trim();
                String value = line.substring(pos + 1).trim();

                // Keys must start with letters and be at least two characters of letters, digits,
                // '_' or '.'; a one-letter key such as "a" or one starting with a digit is skipped
                // silently, still clearing the pending comment.
                if (key.matches("^[a-zA-Z]+[\\.\\w]+$")) {
                    if (section == null) {
                        // Items that appear before any header go into a section named "default".
                        section = getOrCreateSection("default");
                    }

                    item = section.getOrCreateItem(key);

                    // An empty value leaves the item's value as it was, so "key =" on a new key
                    // leaves it null.
                    if (value.length() > 0) {
                        // Text after the first '#' is an inline comment added after any pending
                        // one: "size = 10 # bytes" stores value "10" and comment "bytes". A value
                        // therefore can't contain '#'.
                        pos = value.indexOf("#");
                        if (pos != -1) {
                            String tmpComment = value.substring(pos + 1).trim();
                            if (comment != null) {
                                tmpComment = comment + "\r\n" + tmpComment;
                            }

                            value = value.substring(0, pos).trim();
                            comment = tmpComment;
                        }
                        item.setValue(value);
                    }

                    if (comment != null) {
                        item.setComment(comment);
                    }
                }
            } else {
                // blank lines keep the pending comment
                continue;
            }

            // Each header or item line handled reaches this reset, so a pending comment goes to at
            // most one item.
            comment = null;
        }

        try {
            reader.close();
        } catch (Exception e) {
            KuwoLog.logThrowable("BaseConfig", e);
        }

        return result;
    }
}
