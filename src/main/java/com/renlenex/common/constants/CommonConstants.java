/*
 * Declares no members, so it supplies no shared constants.
 */
package com.renlenex.common.constants;

public interface CommonConstants {
}
