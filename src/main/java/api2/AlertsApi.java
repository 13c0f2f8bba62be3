/*
 * Retrofit service with no endpoints; MonitoringApiClient still creates a proxy for it.
 */
package api2;

public interface AlertsApi {

}
