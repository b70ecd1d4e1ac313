// Stand-in for the JAMS class of this name (the JAMS host is not part of this project): an array of doubles.
package org.unijena.jams.data;

public class JAMSDoubleArray {
    private double[] value;

    public double[] getValue() {
        return value;
    }

    public void setValue(double[] value) {
        this.value = value;
    }
}
