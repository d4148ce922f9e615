package com.telnevia.polygon.objects;

/**
 * Has no fields or methods; it is an empty class.
 */
public class CrossPromotionItem {

}
