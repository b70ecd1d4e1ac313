// Stand-in for the JAMS class of this name (the JAMS host is not part of this project): reads an XML file with the JDK's DOM parser.
package org.unijena.jams.io;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

public class XMLIO {
    public static Document getDocument(String path) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
    }
}
