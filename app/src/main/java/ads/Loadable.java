/*
 * Single-method contract that lets implementers report availability as a boolean.
 */
package ads;

public interface Loadable {

    boolean isAvailable();
}
