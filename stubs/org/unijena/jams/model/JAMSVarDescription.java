// Stand-in for the JAMS annotation of this name (the JAMS host is not part of this project): describes a component's field.
package org.unijena.jams.model;

public @interface JAMSVarDescription {
    enum AccessType { READ }

    enum UpdateType { INIT }

    AccessType access();

    UpdateType update();

    String description();
}
