package api2;

/**
 * Retrofit service interface of the monitoring services with no endpoints declared.
 */
public interface MeasurementsApi {

}
