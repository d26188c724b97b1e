/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.priterel.kuwo.leanback.recycle.impl;

public interface PrvInterface {
}
