package com.renlenex.common.request;

/**
 * Base of the models the API answers with.
 */
public class Response {
}
