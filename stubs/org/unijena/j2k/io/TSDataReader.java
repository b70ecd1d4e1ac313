// Stand-in for the J2K class of this name (J2K is not part of this project):
// each run() reads the data file's next line and puts its numbers from field startColumn on (0-based) into dataArray.
package org.unijena.j2k.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.unijena.jams.data.JAMSBoolean;
import org.unijena.jams.data.JAMSDoubleArray;
import org.unijena.jams.data.JAMSInteger;
import org.unijena.jams.data.JAMSString;
import org.unijena.jams.model.JAMSComponent;

public class TSDataReader extends JAMSComponent {
    public JAMSString dirName, dataFileName;
    public JAMSInteger startColumn;
    public JAMSBoolean skipRegression;
    public JAMSDoubleArray dataArray = new JAMSDoubleArray();
    private BufferedReader reader;

    public void init() {
        try {
            reader = Files.newBufferedReader(Paths.get(dirName.getValue(), dataFileName.getValue()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void run() {
        try {
            String[] fields = reader.readLine().trim().split("\\s+");
            double[] values = new double[fields.length - startColumn.getValue()];
            for (int i = 0; i < values.length; i++) {
                values[i] = Double.parseDouble(fields[startColumn.getValue() + i]);
            }
            dataArray.setValue(values);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
