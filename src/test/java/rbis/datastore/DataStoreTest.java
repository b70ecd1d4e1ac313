/*
 * End-to-end tests of DataStore, each driving it through init and then finish, as RunDataStore
 * does, and then checking the tab-separated sts files it leaves in a fresh TemporaryFolder. Each
 * test builds an XML description from the SOURCE template and the column helper, and run writes it
 * beside a fixed five-line data file. run also captures what was printed through System.out, so
 * the tests can check the reported mistakes.
 */
package rbis.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.unijena.jams.data.JAMSString;
import org.unijena.jams.model.JAMSModel;
import org.unijena.jams.runtime.JAMSRuntime;

public class DataStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The first %s is the datasource id and the second is an optional timeInterval parameter. Each
     * source reads data.dat from field 0 with caching off.
     */
    static final String SOURCE = "<datasource type=\"rbis.datastore.StandardTSDataSource\" id=\"%s\">"
            + "<parameter id=\"dataFile\" value=\"data.dat\"/><parameter id=\"startColumn\" value=\"0\"/>"
            + "<parameter id=\"dataCaching\" value=\"false\"/>%s</datasource>";

    /**
     * A null interval leaves out the timeInterval parameter entirely, which the noInterval source
     * in the mistakes test needs.
     */
    static String source(String id, String interval) {
        return String.format(SOURCE, id, interval == null ? "" : "<parameter id=\"timeInterval\" value=\"" + interval + "\"/>");
    }

    /**
     * columnSource is pasted in raw as attributes of the columnsource element, for example
     * source="b" sourcecolumn="1".
     */
    static String column(String id, String columnSource) {
        return "<column id=\"" + id + "\" type=\"JAMSDouble\"><columnsource " + columnSource + "/></column>";
    }

    /** Writes the description (a comment after its root) and data file, runs DataStore as RunDataStore does and returns what it printed. */
    String run(String description) throws Exception {
        Files.writeString(folder.getRoot().toPath().resolve("data.dat"), "d1 1 10\nd2 2 20\nd3 3 30\nd4 4 40\nd5 5 50\n");
        Files.writeString(folder.getRoot().toPath().resolve("store.xml"), "<datastore id=\"s\">" + description + "</datastore><!-- end -->");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // JAMSRuntime.println writes to System.out, so swapping the stream here catches every
        // message DataStore reports.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            DataStore store = new DataStore();
            store.setModel(new JAMSModel(new JAMSRuntime()));
            store.dirName = new JAMSString(folder.getRoot().getPath());
            // A null description points the store at a file that is never written, which tests the
            // unreadable-description case.
            store.dataSourceXMLFile = new JAMSString(description == null ? "missing.xml" : "store.xml");
            store.init();
            store.finish();
        } finally {
            // Restoring in finally keeps later output out of the buffer even when init or finish
            // throws.
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    List<String> lines(String file) throws Exception {
        return Files.readAllLines(new File(folder.getRoot(), file).toPath());
    }

    @Test
    public void timeSeriesHasOneRowPerStepWithLaterColumnShifted() throws Exception {
        // Calendar field 6 is DAY_OF_YEAR, so 01-01 to 01-05 is four daily rows with the end
        // excluded. Column y starts on 01-03, so its first two cells are empty, and then it takes
        // field 1 of source b: 10.0, 20.0.
        run("<timeseries interval=\"2000-01-01 00:00 2000-01-05 00:00 6\">"
                + "<column id=\"date\" type=\"JAMSCalendar\"><columnsource source=\"index\"/></column>"
                + column("x", "source=\"a\"") + column("y", "source=\"b\" sourcecolumn=\"1\" starttime=\"2000-01-03 00:00\"")
                + source("a", "2000-01-01 00:00 2000-01-05 00:00 6") + source("b", "2000-01-03 00:00 2000-01-05 00:00 6")
                + "</timeseries>");
        assertEquals(Arrays.asList("date\tx\ty", "2000-01-01 00:00\t1.0\t", "2000-01-02 00:00\t2.0\t",
                "2000-01-03 00:00\t3.0\t10.0", "2000-01-04 00:00\t4.0\t20.0"), lines("sts0000.dat"));
    }

    /**
     * The timeout makes the test fail rather than hang if the row loop without an interval does
     * not stop.
     */
    @Test(timeout = 20000)
    public void dataSeriesWithoutIntervalEndsWithItsSources() throws Exception {
        run("<dataseries>" + column("n", "source=\"index\"") + column("k", "source=\"count\"")
                + "<column id=\"v\" type=\"JAMSDouble\"><columnsource source=\"a\"/><columnsource source=\"b\" startrow=\"3\"/></column>"
                + "<datasource type=\"rbis.datastore.IndexSource\" id=\"count\"><parameter id=\"startIndex\" value=\"1\"/></datasource>"
                + source("a", "2000-01-01 00:00 2000-01-04 00:00 6") + source("b", "2000-01-01 00:00 2000-01-03 00:00 6")
                + "</dataseries>");
        // a gives three rows (1.0 to 3.0), then b takes over at row 3 and gives two more (1.0,
        // 2.0), for five rows in all. Column k comes from the IndexSource with startIndex 1.
        assertEquals(Arrays.asList("n\tk\tv", "0\t1\t1.0", "1\t2\t2.0", "2\t3\t3.0", "3\t4\t1.0", "4\t5\t2.0"),
                lines("sts0000.dat"));
    }

    @Test
    public void eachSeriesFileHoldsOnlyItsOwnColumns() throws Exception {
        run("<timeseries interval=\"2000-01-01 00:00 2000-01-02 00:00 6\">" + column("x", "source=\"a\"")
                + source("a", "2000-01-01 00:00 2000-01-02 00:00 6") + "</timeseries>"
                + "<dataseries>" + column("n", "source=\"index\"") + column("y", "source=\"b\" sourcecolumn=\"1\"")
                + source("b", "2000-01-01 00:00 2000-01-02 00:00 6") + "</dataseries>");
        // Series files are numbered in document order, so the timeseries gives sts0000 and the
        // dataseries gives sts0001.
        assertEquals(Arrays.asList("x", "1.0"), lines("sts0000.dat"));
        assertEquals(Arrays.asList("n\ty", "0\t10.0"), lines("sts0001.dat"));
    }

    @Test(timeout = 20000)
    public void mistakesAreReportedAndTheFileIsStillWritten() throws Exception {
        String printed = run("<dataseries>" + column("good", "source=\"a\"") + column("bad", "source=\"noInterval\"")
                + column("ghost", "source=\"ghost\"") + column("nosource", "sourcecolumn=\"0\"")
                + column("timed", "source=\"a\" starttime=\"2000-01-02 00:00\"")
                + source("a", "2000-01-01 00:00 2000-01-03 00:00 6") + source("noInterval", null)
                + "<datasource type=\"no.such.Source\" id=\"ghost\"/></dataseries>");
        assertTrue(printed, printed.contains("Could not initialize datasource:noInterval"));
        assertTrue(printed, printed.contains("Error while loading clazz: no.such.Source"));
        assertTrue(printed, printed.contains("ColumnNode has no source"));
        assertTrue(printed, printed.contains("starttime was specified, but no timeinterval"));
        // bad and ghost keep their header and get empty cells, while nosource and timed are left
        // out of the file.
        assertEquals(Arrays.asList("good\tbad\tghost", "1.0\t\t", "2.0\t\t"), lines("sts0000.dat"));

        // Recreating the folder removes the first run's sts0000, so the check below sees only what
        // the missing-file run writes.
        folder.delete();
        folder.create();
        printed = run(null);
        assertTrue(printed, printed.contains("Could not read XML File"));
        assertFalse(new File(folder.getRoot(), "sts0000.dat").exists());
    }
}
