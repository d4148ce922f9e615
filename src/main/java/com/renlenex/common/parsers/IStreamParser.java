/*
 * Request calls parse once per attempt to turn the response stream into its result.
 */
package com.renlenex.common.parsers;

import java.io.InputStream;

/**
 * Turns a response stream into one result of type T.
 */
public interface IStreamParser<T> {

    T parse(InputStream stream) throws Exception;
}
