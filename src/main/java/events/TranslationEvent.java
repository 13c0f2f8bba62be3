/*
 * An immutable event value; the one-argument constructors fill in the other field, so a locale
 * alone means success and a boolean alone leaves the locale null.
 */
package events;

/**
 * Posted on the event bus when a fetch of translations ends: the locale fetched (null when the
 * request itself failed) and whether the translations are now in place.
 */
public class TranslationEvent {

    private final String locale;
    private final boolean success;

    public TranslationEvent(boolean success) {
        this(null, success);
    }

    public TranslationEvent(String locale) {
        this(locale, true);
    }

    public TranslationEvent(String locale, boolean success) {
        this.locale = locale;
        this.success = success;
    }

    public String getLocale() {
        return locale;
    }

    public boolean isSuccess() {
        return success;
    }
}
