/*
 * Declares an empty utility class with no members.
 */
package com.priterel.kuwo.utils;

public class LogUtil {
}
