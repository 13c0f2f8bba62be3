/*
 * Lets the Simple XML framework turn a GregorianCalendar into text and back. write outputs
 * getTimeInMillis as a decimal string, and read passes the text to DateUtils2.parseEpochMillis.
 */
package api2;

import com.evnelio.common.utils.DateUtils2;

import org.simpleframework.xml.transform.Transform;

import java.util.GregorianCalendar;

/**
 * Reads and writes GregorianCalendar values in XML bodies as epoch milliseconds, as
 * GregorianCalendarDeserializer does in JSON ones.
 */
public class XmlCalendarConverter implements Transform<GregorianCalendar> {

    @Override
    public GregorianCalendar read(String value) throws Exception {
        return DateUtils2.parseEpochMillis(value);
    }

    @Override
    public String write(GregorianCalendar value) throws Exception {
        return Long.toString(value.getTimeInMillis());
    }
}
