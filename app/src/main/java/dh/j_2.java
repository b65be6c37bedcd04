/*
 * Writes a value through a gh.f_2 encoder and exposes an fh.f_2 descriptor.
 */
package dh;

public interface j_2 {

    void serialize(gh.f_2 encoder, Object value);
    fh.f_2 getDescriptor();
}
