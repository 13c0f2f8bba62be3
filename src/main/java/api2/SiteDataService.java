/*
 * Declares Retrofit GET endpoints that fetch a site's data availability and its measurements, the
 * latter in plain and billing-cycle forms. Each method only builds a Call, and nothing is sent
 * until the caller executes or enqueues it. The siteId fills the {siteId} path segment, and the
 * paths have no leading slash, so they resolve relative to the client's base URL.
 */
package api2;

import com.evnelio.common.models.response.DataAvailabilityResponse;
import com.evnelio.common.models.response.MeasurementsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SiteDataService {

    @GET("m/so/dashboard/site/{siteId}/dataAvailability")
    Call<DataAvailabilityResponse> getDataAvailability(@Path("siteId") long siteId);

    /**
     * Query names are sent exactly as written, mixing camelCase and hyphenated keys, so they must
     * match the server's names; Retrofit leaves out any query whose value is null.
     */
    @GET("m/so/dashboard/site/{siteId}/billingMeasurements")
    Call<MeasurementsResponse> getBillingMeasurements(
            @Path("siteId") long siteId,
            @Query("billingCycleType") String billingCycleType,
            @Query("duration") int duration,
            @Query("startDate") String startDate,
            @Query("end-date") String endDate,
            @Query("measurement-unit") String measurementUnit);

    /**
     * Same request as getBillingMeasurements, but it also carries the three timeout headers.
     */
    @GET("m/so/dashboard/site/{siteId}/billingMeasurements")
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    Call<MeasurementsResponse> getBillingMeasurementsWithTimeout(
            @Path("siteId") long siteId,
            @Query("billingCycleType") String billingCycleType,
            @Query("duration") int duration,
            @Query("startDate") String startDate,
            @Query("end-date") String endDate,
            @Query("measurement-unit") String measurementUnit);

    @GET("m/so/dashboard/site/{siteId}/measurements")
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    Call<MeasurementsResponse> getMeasurementsWithTimeout(
            @Path("siteId") long siteId,
            @Query("measurement-unit") String measurementUnit,
            @Query("period") String period,
            @Query("end-date") String endDate);

    @GET("m/so/dashboard/site/{siteId}/measurements")
    Call<MeasurementsResponse> getMeasurements(
            @Path("siteId") long siteId,
            @Query("measurement-unit") String measurementUnit,
            @Query("period") String period,
            @Query("end-date") String endDate);
}
