// Stand-in for the JAMS class of this name (the JAMS host is not part of this project): a double value.
package org.unijena.jams.data;

public class JAMSDouble {
    private double value;

    public JAMSDouble(double value) {
        this.value = value;
    }

    public String toString() {
        return Double.toString(value);
    }
}
