/*
 * Reads a time series file through TSDataReader and serves its rows as arrays of JAMSDouble. init
 * loads one row per timestep of the configured interval into memory, and getNext then returns
 * those rows in order.
 */
package rbis.datastore;

import org.unijena.j2k.io.TSDataReader;
import org.unijena.jams.data.JAMSBoolean;
import org.unijena.jams.data.JAMSDouble;
import org.unijena.jams.data.JAMSInteger;
import org.unijena.jams.data.JAMSString;
import org.unijena.jams.data.JAMSTimeInterval;

public class StandardTSDataSource extends DataSource {
    
    JAMSString dataFileName, dirName;
    JAMSInteger startColumn;
    JAMSTimeInterval timeInterval;
    JAMSBoolean dataCaching;
    double[][] data;
    int counter = 0;
    
    public boolean init(){
        // Needs all five parameters and returns false if any is missing; DataStore always supplies
        // dirName.
        if(parameter.containsKey("dataFile") &&
                parameter.containsKey("dirName") &&
                parameter.containsKey("startColumn") &&
                parameter.containsKey("dataCaching") &&
                parameter.containsKey("timeInterval") ){
            
            this.dataFileName = new JAMSString(parameter.get("dataFile"));
            this.dirName = new JAMSString(parameter.get("dirName"));
            // The configured column is shifted by one before it goes to the reader, e.g.
            // startColumn 0 becomes 1.
            this.startColumn = new JAMSInteger(Integer.parseInt(parameter.get("startColumn")) +1);
            this.dataCaching = new JAMSBoolean(Boolean.parseBoolean(parameter.get("dataCaching")));
            this.timeInterval = new JAMSTimeInterval();
            this.timeInterval.setValue(parameter.get("timeInterval"));
            TSDataReader tsReader = new TSDataReader();
            tsReader.dirName = dirName;
            tsReader.dataFileName = dataFileName;
            tsReader.startColumn = startColumn;
            // dataCaching is passed on as the reader's skipRegression flag.
            tsReader.skipRegression = dataCaching;
            tsReader.setModel(model);
            
            tsReader.init();
            // Calls run once per timestep and keeps each resulting data array, so the row count
            // equals the interval's number of timesteps.
            int n = (int)timeInterval.getNumberOfTimesteps();
            
            data = new double[n][];
            for(int i = 0; i < n; i++){
                tsReader.run();
                data[i] = tsReader.dataArray.getValue();
                
            }
            counter = 0;
            return true;
        }
        else{
            return false;
        }
    }
    
    public boolean hasNext(){
        // Only valid after a successful init, since data is set there.
        return this.counter < data.length;
    }
    
    public Object[] getNext(){
        
        // Call only while hasNext is true; each value is wrapped in a new JAMSDouble.
        JAMSDouble[] row = new JAMSDouble[data[counter].length];
        for(int i = 0; i < data[counter].length; i++){
            row[i] = new JAMSDouble(data[counter][i]);
        }
        counter++;
        return row;
    }
}
