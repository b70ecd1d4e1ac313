/*
 * Generated index column that yields one single-value row per step. With a time interval, the
 * values are calendar dates stepping from the interval start by its time unit. Otherwise they are
 * integers counting up from a start index, with no end.
 */
package rbis.datastore;

import org.unijena.jams.data.JAMSCalendar;
import org.unijena.jams.data.JAMSInteger;
import org.unijena.jams.data.JAMSTimeInterval;

public class IndexSource extends DataSource {

    JAMSTimeInterval timeInterval;
    int startIndex;
    int counter;

    /**
     * The timeInterval parameter takes precedence over startIndex; the counter restarts on every
     * call.
     */
    public boolean init() {
        counter = 0;
        startIndex = 0;
        if (parameter.containsKey("timeInterval")) {
            timeInterval = new JAMSTimeInterval();
            timeInterval.setValue(parameter.get("timeInterval"));
        } else if (parameter.containsKey("startIndex")) {
            startIndex = Integer.parseInt(parameter.get("startIndex"));
        } else {
            startIndex = 0;
        }
        return true;
    }

    public Object[] getNext() {
        if (timeInterval != null) {
            JAMSCalendar[] o = new JAMSCalendar[1];
            o[0] = (JAMSCalendar) timeInterval.getStart().clone();
            // Works on a copy of the start, so the interval is unchanged; e.g. with a daily unit
            // the third call returns the start plus two days.
            o[0].add(timeInterval.getTimeUnit(), counter);
            counter++;
            return o;
        } else {
            JAMSInteger[] o = new JAMSInteger[1];
            o[0] = new JAMSInteger();
            o[0].setValue(startIndex + counter);
            counter++;
            return o;
        }

    }

    public boolean hasNext() {
        if (timeInterval != null) {
            return counter < timeInterval.getNumberOfTimesteps();
        } else {
            // Without an interval there is no end, so callers must bound the reads themselves.
            return true;
        }
    }
}
