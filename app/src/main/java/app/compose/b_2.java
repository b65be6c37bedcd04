/*
 * Holds one ig.a_2 value, set once at construction and returned by a().
 */
package app.compose;

public final class b_2 {
    private final ig.a_2 a;

    public b_2(ig.a_2 parameters) {
        this.a = parameters;
    }

    public final ig.a_2 a() {
        return this.a;
    }
}
