/*
 * Retrofit endpoint listing a site's devices. A null fromDate makes Retrofit omit the
 * lastupdatetime query parameter.
 */
package api2;

import com.evnelio.common.models.LoadDeviceResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceApi {

	@GET( "v1.0/sites/{siteId}/devices" )
	Call<LoadDeviceResponse> getDevices(@Path("siteId") Long siteId, @Query("lastupdatetime") Long fromDate );
}
