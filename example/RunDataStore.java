// Does the JAMS host's part for DataStore: java RunDataStore <workspace folder> <description file>
import org.unijena.jams.data.JAMSString;
import org.unijena.jams.model.JAMSModel;
import org.unijena.jams.runtime.JAMSRuntime;
import rbis.datastore.DataStore;

public class RunDataStore {
    public static void main(String[] args) {
        DataStore store = new DataStore();
        store.setModel(new JAMSModel(new JAMSRuntime()));
        // args[0] is the workspace folder and args[1] the description file in it; fewer arguments
        // throw.
        store.dirName = new JAMSString(args[0]);
        store.dataSourceXMLFile = new JAMSString(args[1]);
        store.init();
        store.finish();
    }
}
