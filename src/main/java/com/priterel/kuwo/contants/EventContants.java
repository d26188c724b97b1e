/*
 * Declares EventContants as an empty class, with no fields or methods.
 */
package com.priterel.kuwo.contants;

public class EventContants {}
