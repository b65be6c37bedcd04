/*
 * Declares an empty abstract class that can only be extended.
 */
package com.callalin.wiget;

public abstract class PlaceholderBase {
}
