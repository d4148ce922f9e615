/*
 * Builds stream parsers that read a whole InputStream as UTF-8 text and map it onto a given class
 * with the shared default Gson.
 */
package com.renlenex.privateapi.parsers;

import com.renlenex.common.DefaultGsonBuilder;
import com.renlenex.common.parsers.IStreamParser;

import java.io.InputStream;
import java.util.Scanner;

public class ResponseParserFactory {
    public ResponseParserFactory() {
    }

    public static <T> IStreamParser<T> createSimpleResponseParser(final Class<T> c) {
        return new IStreamParser<T>() {
            @Override
            public final T parse(InputStream is) throws Exception {
                try {
                    Scanner scanner = new Scanner(is, "UTF-8");
                    // read the whole stream as a single token
                    String response = scanner.useDelimiter("\\A").next();
                    return DefaultGsonBuilder.getDefaultGson().fromJson(response, c);
                } catch (Exception e) {
                    // Every failure, including an empty stream where Scanner.next throws
                    // NoSuchElementException, becomes a plain Exception with the class name and
                    // the original message; the original exception is not attached as the cause.
                    throw new Exception("Unable to deserialize class " + c.getName() + "  " + e.getMessage());
                }
            }
        };
    }
}
