/*
 * Holds a response body, a return code, a message and a format flag, and turns the body into JSON
 * or XML text on request. getResponse serializes the body object once and caches the text in
 * responseBodyString, which a caller can also set directly. getType gives the content type that
 * matches the format.
 */
package com.evnelio.common.models.norvoMex;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.GregorianCalendar;

import api2.XmlCalendarConverter;

import org.json.JSONException;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.TreeStrategy;
import org.simpleframework.xml.transform.RegistryMatcher;

public class ResponseObject {

    private String responseBodyString;
    private Object responseBody;
    private int returnCode;
    private String message = "";
    private ResponseType responseType = ResponseType.JSON;

    public String getMessage() {
        return message;
    }

    /**
     * A non-empty cached string wins even after setResponseBody, so the body is serialized only
     * when the string is null or empty. With no string and no body it returns null. JSON output
     * uses Gson; XML output uses a Simple XML Persister whose strategy and matcher are built on
     * each call, and a failed write returns null without caching anything.
     */
    public String getResponse() throws JSONException {
        if (responseBodyString == null || responseBodyString.isEmpty()) {
            if (responseBody != null) {
                if (responseType == ResponseType.JSON) {
                    responseBodyString = new Gson().toJson(responseBody);
                } else {
                    org.simpleframework.xml.strategy.Strategy myStrategy;
                    myStrategy = new TreeStrategy("sql-timestamp", "myLength");

                    RegistryMatcher m = new RegistryMatcher();
                    XmlCalendarConverter x = new XmlCalendarConverter();
                    // GregorianCalendar fields are written through XmlCalendarConverter instead of
                    // the default handling.
                    m.bind(GregorianCalendar.class, x);

                    Serializer xmlParser = new Persister(myStrategy, m);
                    StringWriter sw = new StringWriter();
                    try {
                        xmlParser.write(responseBody, sw);
                        responseBodyString = sw.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            } else {
                return null;
            }
        }

        return responseBodyString;
    }

    public Object getResponseBody() {
        return responseBody;
    }

    public String getResponseBodyString() {
        return responseBodyString;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getType() {
        return responseType == ResponseType.JSON ? "application/json" : "application/xml";
    }

    /**
     * Reads the whole asset json/power.json as UTF-8 text, sizing the buffer from available().
     * Returns null if the asset cannot be opened or read, and does not touch this object's fields.
     */
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("json/power.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseBody(Object responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseBodyString(String responseBodyString) {
        this.responseBodyString = responseBodyString;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setType(ResponseType responseType) {
        this.responseType = responseType;
    }

    public enum ResponseType {
        XML,
        JSON
    }


}
