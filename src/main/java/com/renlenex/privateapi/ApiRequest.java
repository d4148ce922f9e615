/*
 * Typed request that passes url, parser and method unchanged to Request and adds nothing of its
 * own.
 */
package com.renlenex.privateapi;

import com.renlenex.common.parsers.IStreamParser;
import com.renlenex.common.request.Request;

/**
 * A request to the API that RequestBuilder points at.
 */
public class ApiRequest<T> extends Request<T> {

    public ApiRequest(String url, IStreamParser<T> streamParser, String method) {
        super(url, streamParser, method);
    }
}
