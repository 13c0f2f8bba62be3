package api2;

/**
 * Retrofit service of the home automation state; the app makes none of its calls.
 */
public interface StateApi {

}
