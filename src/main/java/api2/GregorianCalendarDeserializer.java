/*
 * Gson deserializer that reads a JSON value as epoch milliseconds and hands its decimal text to
 * DateUtils2.parseEpochMillis. Numeric strings such as "1500" parse too, while objects or arrays
 * throw.
 */
package api2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.GregorianCalendar;

public class GregorianCalendarDeserializer implements JsonDeserializer<GregorianCalendar> {

	@Override
	public GregorianCalendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return com.evnelio.common.utils.DateUtils2.parseEpochMillis( Long.toString( json.getAsJsonPrimitive().getAsLong() ) );
	}

}
