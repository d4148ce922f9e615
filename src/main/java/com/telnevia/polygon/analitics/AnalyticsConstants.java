/*
 * Declares no constants or members; it is an empty class.
 */
package com.telnevia.polygon.analitics;

public class AnalyticsConstants {
}
