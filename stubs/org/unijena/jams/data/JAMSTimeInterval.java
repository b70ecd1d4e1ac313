// Stand-in for the JAMS class of this name (the JAMS host is not part of this project):
// start, end and the java.util.Calendar field stepped one at a time, written as "<start> <end> <unit>".
package org.unijena.jams.data;

import java.util.Calendar;

public class JAMSTimeInterval {
    private JAMSCalendar start, end;
    private int timeUnit;

    public JAMSCalendar getStart() {
        return start;
    }

    public void setStart(JAMSCalendar start) {
        this.start = start;
    }

    public void setEnd(JAMSCalendar end) {
        this.end = end;
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setValue(String value) {
        String[] fields = value.trim().split("\\s+");
        start = new JAMSCalendar();
        start.setValue(fields[0] + " " + fields[1]);
        end = new JAMSCalendar();
        end.setValue(fields[2] + " " + fields[3]);
        timeUnit = Integer.parseInt(fields[4]);
    }

    public String getValue() {
        return start + " " + end + " " + timeUnit;
    }

    // the steps from start up to end, end excluded
    public long getNumberOfTimesteps() {
        long n = 0;
        Calendar time = (Calendar) start.clone();
        while (time.before(end)) {
            time.add(timeUnit, 1);
            n++;
        }
        return n;
    }
}
