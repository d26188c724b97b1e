package cn.zenrevik.base.util;

/**
 * Set by MainService when the system reports low memory.
 */
public final class MemoryState {
    public static volatile boolean lowMemory;

    private MemoryState() {
    }
}
