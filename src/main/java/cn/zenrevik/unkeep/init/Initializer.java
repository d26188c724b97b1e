/*
 * Declares a single no-argument init step for implementers to perform.
 */
package cn.zenrevik.unkeep.init;

public interface Initializer {
    void init();
}
