// Stand-in for the JAMS class of this name (the JAMS host is not part of this project): a UTC calendar read and written as yyyy-MM-dd HH:mm.
package org.unijena.jams.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class JAMSCalendar extends GregorianCalendar {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public JAMSCalendar() {
        super(UTC);
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(UTC);
        return format;
    }

    public void setValue(String value) {
        try {
            setTime(format().parse(value.trim()));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date (yyyy-MM-dd HH:mm): " + value, e);
        }
    }

    public String toString() {
        return format().format(getTime());
    }
}
