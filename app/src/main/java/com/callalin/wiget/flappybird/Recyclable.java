/*
 * Declares a single recycle method for implementing types to provide.
 */
package com.callalin.wiget.flappybird;

public interface Recyclable {
    void recycle();
}
