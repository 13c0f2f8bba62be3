/*
 * OkHttp interceptor that decorates each outgoing request and reacts to the response status.
 * Before sending, it copies the CSRF-TOKEN cookie from CookieStore into an X-CSRF-TOKEN header and
 * adds a Bearer Authorization header from the static TokenUtil.currentToken. Afterwards,
 * non-success codes reset the RatingManager success counter. A 401 outside the login endpoints,
 * with a session cookie present, is logged to Firebase Analytics and ends the session. A 498 shows
 * the session-expired dialog.
 */
package api2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.models.AccessTokenModel;
import com.evnelio.common.utils.DialogUtils;
import com.evnelio.common.utils.RatingManager;
import com.evnelio.common.utils.TokenUtil;

import java.io.IOException;
import java.util.List;

import core.AppContext;
import core.SessionManager;
import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import localization.CookieStore;

public class AuthHeaderInterceptor implements Interceptor {

	@Override
	public Response intercept( Chain chain ) throws IOException {
		// Stays empty when no matching cookie exists, which leaves the request without a CSRF
		// header.
		String csrfToken = "";
		List<Cookie> loadCookies = CookieStore.getInstance().loadCookies( AppContext.getInstance().getContext() );
		if ( loadCookies != null )
			for ( Cookie cookie : loadCookies ) {
				// The name match ignores case, and the first matching cookie wins.
				if ( "CSRF-TOKEN".equalsIgnoreCase( cookie.name() ) ) {
					csrfToken = cookie.value();
					break;
				}
			}

		Request newRequest = chain.request();
		if ( !TextUtils.isEmpty( csrfToken ) ) {
			newRequest = chain.request().newBuilder().header( "X-CSRF-TOKEN", csrfToken ).build();
		}

		AccessTokenModel currentToken = TokenUtil.currentToken;
		if ( currentToken != null ) {
			String token = currentToken.getAccessToken();
			// This builds on the request above, so the Authorization header is added alongside
			// any CSRF header.
			newRequest = newRequest.newBuilder().header( "Authorization", "Bearer " + token ).build();
		}

		Response response = chain.proceed( newRequest );

		// Codes 200 to 208 and 302 count as success. For example, 304, 401 or 500 reset the
		// counter, unless the URL contains the excluded path fragment.
		if ( !( response.code() >= 200 && response.code() <= 208 ) && response.code() != 302 && !newRequest.url().toString().contains( "advantedge/site" ) )
			RatingManager.getInstance().resetSuccessCounter();

		// A 401 from the login, logout or demo-login endpoints leaves the session untouched.
		if ( response.code() == 401 && !response.request().url().toString().contains( "/api/logout" )
				&& !response.request().url().toString().contains( "/api/login" ) && !response.request().url().toString().contains( "/api/mapperdemologin" ) && !response.request().url().toString().contains( "/api/demologin" ) ) {

			boolean hasSessionCookie = CookieStore.getInstance().hasSessionCookie();
			if ( hasSessionCookie ) {
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( AppContext.getInstance().getContext() );
				Bundle bundle = new Bundle();
				bundle.putString( "info", "API Request denied - " + response.request().url() );
				bundle.putString( "label", "reason - " + response.message() );
				mFirebaseAnalytics.logEvent( "Error_API", bundle );
				SessionManager.getInstance().getSession().setSessionActive( false );
				// hand back the denied response with its headers cleared
				Response.Builder builder = response.newBuilder();
				builder.headers( new Headers.Builder().build() );
				response = builder.build();
			}
		}
		// Interceptors may run off the main thread and UI work must happen on it, so the dialog is
		// posted to the main looper while the response is returned as is.
		if ( response.code() == 498 ) {
			// show the session expired error on the main thread
			new Handler( Looper.getMainLooper() ). post(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showSessionExpiredError();
				}
			} );
		}

		return response;
	}

}
