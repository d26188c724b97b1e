/*
 * Carries a raw value under a key. describe returns only the value, without any BaseEvent fields,
 * and the key is read separately through getKey.
 */
package cn.zenrevik.base.stat.event;

public class KeyValueRecord extends LogRecord {
    public String key;
    public String value;

    public KeyValueRecord() {
    }

    public KeyValueRecord(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String describe() {
        return value;
    }
}
