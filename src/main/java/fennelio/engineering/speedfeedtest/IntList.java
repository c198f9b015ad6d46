/*
 * Growable list of ints backed by a Vector of boxed Integers; it holds raw and unescaped frame
 * bytes.
 */
package fennelio.engineering.speedfeedtest;

import java.util.Enumeration;
import java.util.Vector;

public final class IntList {
    private Vector items;

    public IntList() {
        items = new Vector();
    }

    /**
     * An index at or past the end reads as 0 instead of throwing.
     */
    public final int get(int index) {
        return index >= items.size() ? 0 : ((Integer)items.get(index)).intValue();
    }

    public final Enumeration elements()
    {
        return items.elements();
    }

    public final void set(int index, int value)
    {
        items.set(index, value);
    }

    public final int size()
    {
        return items.size();
    }

    public final void add(int value)
    {
        items.add(value);
    }

    public final void clear()
    {
        items.clear();
    }

    /**
     * On an empty list this asks for index -1, which passes the size check and makes Vector throw
     * ArrayIndexOutOfBoundsException.
     */
    public final int last()
    {
        return get(items.size() - 1);
    }

    public final String toString()
    {
        return items.toString();
    }
}
