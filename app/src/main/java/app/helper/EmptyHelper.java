/*
 * Holds a single static method that does nothing when called.
 */
package app.helper;

public abstract class EmptyHelper {

    public static void doNothing(){
        /* 什么也不干 */
    }
}
