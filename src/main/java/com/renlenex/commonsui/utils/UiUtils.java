/*
 * Declares a utility class that has no fields or methods.
 */
package com.renlenex.commonsui.utils;

public class UiUtils {

}
