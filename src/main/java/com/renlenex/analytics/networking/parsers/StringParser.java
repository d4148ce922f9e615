/*
 * Reads an input stream fully into memory and decodes it as one UTF-8 string, through one lazily
 * created shared instance.
 */
package com.renlenex.analytics.networking.parsers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class StringParser implements IStreamParser<String> {

	private static StringParser instance;
	private static final String defaultEncoding = Charset.forName("UTF-8")
			.name();

	private final String encoding;

	private StringParser(String enc) {
		encoding = enc;
	}

	public static synchronized StringParser instance() {
		if (instance == null) {
			instance = new StringParser(defaultEncoding);
		}
		return instance;
	}

    @Override
	public String parse(InputStream urlStream) throws IOException{
		ByteArrayOutputStream receiver = new ByteArrayOutputStream();
		// 1024 << 3 gives an 8192-byte read buffer.
		int bufferSize = 1024 << 3;
		byte[] buffer = new byte[bufferSize];

		int bytesRead = 0;
		// A read may fill only part of the buffer, so just bytesRead bytes are copied; -1 ends the
		// loop.
		while ((bytesRead = urlStream.read(buffer, 0, bufferSize)) != -1)
			receiver.write(buffer, 0, bytesRead);
		byte[] responseBytes = receiver.toByteArray();

		// Decoding once, after all bytes are gathered, keeps multi-byte characters split across
		// reads whole; an empty stream gives "".
		return new String(responseBytes, encoding);
	}
}
