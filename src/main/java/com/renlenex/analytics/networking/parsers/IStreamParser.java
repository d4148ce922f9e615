package com.renlenex.analytics.networking.parsers;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a response stream into one result of type T.
 */
public interface IStreamParser<T>{
		
    /**
     * Reads the given stream and turns its content into a result.
     * @param stream the stream to read.
     * @return the parsed result.
     * @throws IOException
     */
    T parse(InputStream stream) throws IOException;
}
