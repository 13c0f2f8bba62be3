package api2;

/**
 * Retrofit service with no endpoints; MonitoringApiClient creates a proxy for it.
 */
public interface SettingsApi {

}
