// Stand-in for the JAMS class of this name (the JAMS host is not part of this project): prints messages and loads classes from the class path.
package org.unijena.jams.runtime;

public class JAMSRuntime {
    public void println(String s) {
        System.out.println(s);
    }

    public ClassLoader getClassLoader() {
        return JAMSRuntime.class.getClassLoader();
    }
}
