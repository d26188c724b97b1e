/*
 * Holds one named section's items in a map keyed by the lowercased item key, so getItem and
 * getOrCreateItem ignore case and a key's original case is lost. ConfigEntry is a single key/value
 * item with an optional multi-line comment, and its toString gives the text form that BaseConfig
 * writes and later parses back.
 */
package cn.zenrevik.base.config2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class ConfigSection {

    public final ProductInfo info;
    public String name;
    /**
     * null until getOrCreateItem first runs; isEmpty and getItem treat null as empty.
     */
    public Map<String, ConfigEntry> items = null;

    public ConfigSection(ProductInfo info, String name) {
        this.info = info;
        this.name = name;
    }

    public Map<String, ConfigEntry> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items != null ? items.isEmpty() : true;
    }

    public ConfigEntry getItem(String key) {
        ConfigEntry configEntry = null;
        if (null != this.items && this.items.size() > 0) {
            configEntry = items.get(key.toLowerCase());
        }

        return configEntry;
    }

    public ConfigEntry getOrCreateItem(String key) {
        ConfigEntry item = null;

        if (items != null) {
            item = items.get(key.toLowerCase());
        } else {
            items = new HashMap<String, ConfigEntry>();
        }

        if (item == null) {
            // The entry keeps the lowercased key, so an item loaded as "Volume" is saved back as
            // "volume".
            item = new ConfigEntry(this, key.toLowerCase());
            items.put(key.toLowerCase(), item);
        }

        return item;
    }

    public static final class ConfigEntry {
        public final ConfigSection section;
        public String key;
        public String value;
        public String comment;

        private ConfigEntry(ConfigSection section, String key) {
            this.section = section;
            this.key = key;
            this.value = null;
            this.comment = null;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(comment)) {
                // Splits on either line ending, so "a\r\nb" gives two lines, each written as
                // "#line" plus \r\n, which load joins back into one comment with \r\n.
                String[] lines = comment.split("\\n|\\r\\n");
                for (int i = 0; i < lines.length; i++) {
                    builder.append("#");
                    builder.append(lines[i]);
                    builder.append("\r\n");
                }
            }

            builder.append(key);
            // A null or empty value still writes "key  =  ", which load reads as an empty value
            // and so leaves the item's value as it was.
            builder.append("  =  ");
            if (!TextUtils.isEmpty(value)) {
                builder.append(value);
            }
            return builder.toString();
        }

    }

}
