/*
 * Destinations that ShareHelper switches on when routing a share.
 */
package share;

public enum ShareTarget {
    WX_FRIEND, WX_CIRCLE,
    WB, MORE
}
