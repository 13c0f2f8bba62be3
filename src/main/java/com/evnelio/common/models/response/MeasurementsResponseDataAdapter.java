package com.evnelio.common.models.response;

import android.util.Log;

import com.google.gson.JsonParseException;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Deserializes a measurements response and runs its post-processing step before handing it back;
 * any failure is logged and yields null instead of an exception.
 */
public class MeasurementsResponseDataAdapter implements JsonDeserializer<MeasurementsResponse> {

    /**
     * A plain Gson instance with no registered adapters, so parsing here does not recurse back
     * into this deserializer.
     */
    private static Gson gson = new Gson();

    @Override
    public MeasurementsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            MeasurementsResponse measurementsResponse = gson.fromJson(json, MeasurementsResponse.class);
            // Post-processing must run after every field is filled, so it cannot move before
            // fromJson.
            measurementsResponse.postProcessing();
            return measurementsResponse;
        } catch (UnsupportedOperationException e) {
            Log.e("Deserializer", "UnsupportedOperationException: " + (e.getMessage() != null ? e.getMessage() : "Unknown deserialize error"));
            // Callers must handle a null result: parse and post-processing errors never reach them
            // as exceptions.
            return null;
        } catch (Exception e) {
            Log.e("Deserializer", e.getMessage() != null ? e.getMessage() : "Unknown deserialize error");
            return null;
        }
    }
}
