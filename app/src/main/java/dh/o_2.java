/*
 * i_2 subtype whose int constructor builds its message from a field index.
 */
package dh;

public final class o_2 extends i_2 {
    public o_2(String s) {
        super(s);
    }

    public o_2(int field){
        this("An unknown field for index "+field);
    }
}
