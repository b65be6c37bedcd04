/*
 * Joins the j_2 and a_2 contracts under one shared getDescriptor.
 */
package dh;

public interface b_2 extends j_2, a_2 {
    @Override
    fh.f_2 getDescriptor();

}
