/*
 * Runtime-retained annotation whose with element names a class and defaults to b_2.
 */
package dh;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface h_2 {
    Class with() default b_2.class;
}
