/*
 * Base type for pluggable row sources: init prepares the source, then hasNext and getNext return
 * its rows one array at a time.
 */
package rbis.datastore;

import java.util.HashMap;

import org.unijena.jams.model.JAMSModel;

public abstract class DataSource {
    public String id = null;
    public HashMap<String,String > parameter = new HashMap();
    public JAMSModel model;
    
    public abstract boolean init();
    public abstract Object[] getNext();
    public abstract boolean hasNext();

}
