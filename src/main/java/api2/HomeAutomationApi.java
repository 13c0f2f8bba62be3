package api2;

/**
 * Retrofit service of the home automation API; the app makes none of its calls.
 */
public interface HomeAutomationApi {

}
