/*
 * Exposes a kh.b_2 value through its single getSerializersModule method.
 */
package dh;

public interface g_2 {

    kh.b_2 getSerializersModule();
}
