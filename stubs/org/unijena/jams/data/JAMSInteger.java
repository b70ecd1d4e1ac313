// Stand-in for the JAMS class of this name (the JAMS host is not part of this project): an integer value.
package org.unijena.jams.data;

public class JAMSInteger {
    private int value;

    public JAMSInteger() {}

    public JAMSInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String toString() {
        return Integer.toString(value);
    }
}
