/*
 * Lists the ways the app can be locked, including no lock at all.
 */
package ui.state;

public enum LockType {
    PIN,
    CALCULATOR,
    PATTERN,
    NONE;
}
