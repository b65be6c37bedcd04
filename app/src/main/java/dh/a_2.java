/*
 * Reads an object from a gh.e_2 decoder and exposes an fh.f_2 descriptor.
 */
package dh;

public interface a_2 {

    Object deserialize(gh.e_2 decoder);
    fh.f_2 getDescriptor();
}
