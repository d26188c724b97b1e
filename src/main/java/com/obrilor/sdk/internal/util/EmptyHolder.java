/*
 * Empty final class with no members or behavior.
 */
package com.obrilor.sdk.internal.util;

public final class EmptyHolder{
}
