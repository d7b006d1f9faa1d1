/*
 * Two operations: apply combines two ints, and describe turns a value and a max into text.
 */
package ui.compat;

public interface Mapper
{
    abstract int apply(int initial, int value);

    abstract String describe(int value, int max);
}
