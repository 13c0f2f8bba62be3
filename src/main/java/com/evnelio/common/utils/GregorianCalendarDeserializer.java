/*
 * Gson hook that reads a JSON value as text and turns it into a UTC GregorianCalendar through
 * DateUtils2.parseDate.
 */
package com.evnelio.common.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.GregorianCalendar;

public class GregorianCalendarDeserializer implements JsonDeserializer<GregorianCalendar> {
    @Override
    public GregorianCalendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String date = json.getAsString();
        // Empty or unmatched text gives null instead of an exception.
        return DateUtils2.parseDate(date);
    }
}
