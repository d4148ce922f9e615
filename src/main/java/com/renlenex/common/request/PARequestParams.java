/*
 * Declares no members, so it carries no request parameters.
 */
package com.renlenex.common.request;

public class PARequestParams{
}
