// Stand-in for the JAMS class of this name (the JAMS host is not part of this project):
// writes tab-separated text, the column ids on the first line, then one line per row of values.
package org.unijena.jams.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GenericDataWriter {
    private final Writer writer;
    private final List<Object> columns = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();

    public GenericDataWriter(String fileName) {
        try {
            writer = Files.newBufferedWriter(Paths.get(fileName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void addColumn(String id) {
        columns.add(id);
    }

    public void writeHeader() {
        try {
            writeLine(columns);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void addData(Object value) {
        data.add(value);
    }

    public void writeData() throws IOException {
        writeLine(data);
        data.clear();
    }

    private void writeLine(List<Object> values) throws IOException {
        for (int i = 0; i < values.size(); i++) {
            writer.write((i > 0 ? "\t" : "") + (values.get(i) == null ? "" : values.get(i).toString()));
        }
        writer.write("\n");
    }

    public void close() {
        try {
            writer.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
