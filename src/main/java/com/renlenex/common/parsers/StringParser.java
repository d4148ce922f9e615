/*
 * Same reader as the analytics StringParser, but it implements the raw IStreamParser, so parse
 * returns Object and callers must cast it to String.
 */
package com.renlenex.common.parsers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class StringParser implements IStreamParser {

	private static StringParser instance;
	private static final String defaultEncoding = Charset.forName("UTF-8").name();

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
	public Object parse(InputStream urlStream) throws IOException {
		ByteArrayOutputStream receiver = new ByteArrayOutputStream();
		// An 8192-byte buffer; the whole stream is gathered before decoding, so UTF-8 characters
		// split across reads stay whole.
		int bufferSize = 1024 << 3;
		byte[] buffer = new byte[bufferSize];

		int bytesRead = 0;
		while ((bytesRead = urlStream.read(buffer, 0, bufferSize)) != -1)
			receiver.write(buffer, 0, bytesRead);
		byte[] responseBytes = receiver.toByteArray();

		return new String(responseBytes, encoding);
	}
}
