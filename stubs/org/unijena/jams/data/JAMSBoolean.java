// Stand-in for the JAMS class of this name (the JAMS host is not part of this project): a boolean value.
package org.unijena.jams.data;

public class JAMSBoolean {
    private boolean value;

    public JAMSBoolean(boolean value) {
        this.value = value;
    }

    public String toString() {
        return Boolean.toString(value);
    }
}
