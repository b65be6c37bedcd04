/*
 * Static entry points that each forward their arguments unchanged to one static method of m and
 * return its result directly. Methods taking a kh.b_2 module pass it through as their first
 * argument.
 */
package dh;

import java.util.List;

public abstract class l_2 {


    public static final List h(kh.b_2 serializersModule, List typeArguments, boolean isNullable) {
        return m.l(serializersModule, typeArguments, isNullable);

    }

    /**
     * b and e take the same arguments but route to different methods, m.e and m.i.
     */
    public static final b_2 b(kh.b_2 serializersModule, pg.m type) {
        return m.e(serializersModule,type);
    }

    public static final b_2 d(pg.m type) {
        return m.g(type);
    }

    public static final b_2 c(pg.c_2 kclass) {
        return m.f(kclass);
    }

    public static final b_2 a(pg.c_2 kclass, List types, ig.a_2 module) {
        return m.d(kclass, types, module);
    }

    public static final b_2 e(kh.b_2 serializersModule, pg.m type) {
        return m.i(serializersModule, type);
    }

    /**
     * d and g likewise differ only in their target, m.g or m.k.
     */
    public static final b_2 g(pg.m type) {
        return m.k(type);
    }

    public static final b_2 f(pg.c_2 kclass) {
        return m.j(kclass);
    }


}
