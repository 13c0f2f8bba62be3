/*
 * Mutable holder for one analytics parameter, as built by AppLogger.logEvent. setEventKey,
 * setValue and setEventValue are aliases of the plain setters. A string and an int value can both
 * be set; nothing clears one when the other is set.
 */
package logging;

/**
 * One parameter of an analytics event: its key and a string or an int value. A parameter given
 * only a name takes the name as its key.
 */
public class LogParam {

    private String key;
    private String name;
    private String stringValue;
    private Integer intValue;

    public String getKey() {
        // An explicit key wins; with key null and name "screen", the key returned is "screen".
        return key != null ? key : name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEventKey(String key) {
        setKey(key);
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Integer getIntValue() {
        return intValue;
    }

    public void setIntValue(Integer intValue) {
        this.intValue = intValue;
    }

    public void setValue(String value) {
        setStringValue(value);
    }

    /**
     * The int is boxed into intValue; the string value is left as it was.
     */
    public void setValue(int value) {
        setIntValue(value);
    }

    public void setEventValue(String value) {
        setStringValue(value);
    }
}
