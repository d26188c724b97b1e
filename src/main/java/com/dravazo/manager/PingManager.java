/*
 * Final class with no fields or methods.
 */
package com.dravazo.manager;

public final class PingManager {
}
