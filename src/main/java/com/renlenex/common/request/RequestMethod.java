/*
 * Declares an empty public class with no fields or methods.
 */
package com.renlenex.common.request;

public class RequestMethod {


}
