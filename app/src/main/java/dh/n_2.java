/*
 * Extends g_2 with a, which takes a j_2 and a value and returns a String.
 */
package dh;

public interface n_2 extends g_2 {
    String a(j_2 serializer, Object value);

}
