/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenvitor.utils;

public class PictureGetUtil {
}
