/*
 * Retrofit endpoints for a user's notification settings on one site. getSettings reads them for a
 * named client application, and updateSettings writes them with a PUT and returns a validation
 * result.
 */
package api2;

import com.evnelio.common.models.HAValidationResult;
import com.evnelio.common.models.PostNotificationsSettingRequest;
import com.evnelio.common.models.response.NotificationsSettingsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NotificationsApi {

	/**
	 * The request object is serialized into the JSON body by the client's Gson converter.
	 */
	@PUT( "v1.0/notification/{siteId}/user/settings" )
	Call<HAValidationResult> updateSettings(@Path("siteId") Long siteId, @Body PostNotificationsSettingRequest postNotificationsSettingRequest);

	@GET( "v1.0/notification/{siteId}/user/settings" )
	Call<NotificationsSettingsResponse> getSettings( @Path("siteId") Long siteId,@Query("clientApplicationName") String clientApplicationName );
}
