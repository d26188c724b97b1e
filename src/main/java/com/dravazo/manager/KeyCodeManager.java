/*
 * Empty class with no fields, constructor body or methods.
 */
package com.dravazo.manager;

public class KeyCodeManager {
}
