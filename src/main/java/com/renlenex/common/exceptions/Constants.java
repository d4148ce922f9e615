/*
 * Declares no members and holds no constants at present.
 */
package com.renlenex.common.exceptions;

public class Constants {
}
