// Stand-in for the JAMS class of this name (the JAMS host is not part of this project): a string value.
package org.unijena.jams.data;

public class JAMSString {
    private String value;

    public JAMSString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
