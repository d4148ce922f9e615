/*
 * Unchecked exception whose message joins the parts as "reason: message (where)".
 */
package com.renlenex.common.exceptions;

public class PAException extends RuntimeException {

    public PAException(String reason, String message, String where) {
        super(reason + ": " + message + " (" + where + ")");
    }
}
