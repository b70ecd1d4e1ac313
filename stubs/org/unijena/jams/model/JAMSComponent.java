// Stand-in for the JAMS class of this name (the JAMS host is not part of this project): a model component with its model and life cycle.
package org.unijena.jams.model;

public class JAMSComponent {
    private JAMSModel model;

    public JAMSModel getModel() {
        return model;
    }

    public void setModel(JAMSModel model) {
        this.model = model;
    }

    public void init() {}

    public void run() {}

    public void finish() {}
}
