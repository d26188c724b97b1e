/*
 * Holds a byte array with a type tag that starts as none.
 */
package cn.zenrevik.unkeep.base.model;

public class Payload {
    public enum Type{
        bytes,
        none
        }
    public byte[] data;
    public Type type = Type.none;
}
