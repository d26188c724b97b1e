/*
 * Declares Actions as an empty interface, so it adds no members or behaviour.
 */
package com.priterel.kuwo.contants;

public interface Actions {}
