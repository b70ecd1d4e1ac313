// Stand-in for the JAMS class of this name (the JAMS host is not part of this project): a model that holds its runtime.
package org.unijena.jams.model;

import org.unijena.jams.runtime.JAMSRuntime;

public class JAMSModel {
    private final JAMSRuntime runtime;

    public JAMSModel(JAMSRuntime runtime) {
        this.runtime = runtime;
    }

    public JAMSRuntime getRuntime() {
        return runtime;
    }
}
