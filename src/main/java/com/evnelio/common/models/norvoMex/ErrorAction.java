/*
 * Plain mutable holder that pairs a regex with an enabled flag, an error code and a delay; it has
 * no logic of its own.
 */
package com.evnelio.common.models.norvoMex;

public class ErrorAction {

    String regex;
    /**
     * This is a boxed Boolean, so it can be null, and unboxing a null in a condition would throw.
     */
    Boolean enabled;
    int errorCode;
    long delay;

    public ErrorAction(String regex, Boolean enabled, int errorCode, long delay)
    {
        this.regex = regex;
        this.enabled = enabled;

        this.errorCode = errorCode;
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getRegex() {
        return regex;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }
}
