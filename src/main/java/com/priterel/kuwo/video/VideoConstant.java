/*
 * Declares a class with no fields or methods.
 */
package com.priterel.kuwo.video;

public class VideoConstant {
}
