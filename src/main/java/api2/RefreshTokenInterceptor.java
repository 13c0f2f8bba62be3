/*
 * OkHttp interceptor that attaches CSRF and Bearer headers and recovers from an expired access
 * token. For most URLs the CSRF token comes from the CookieStore cookie; for "/wsd-backend/" URLs
 * it comes from a separate preferences file. A 401 can come from outside the login, logout and
 * mapper demo-login endpoints while a session cookie is present. In that case the interceptor logs
 * the denial to Firebase Analytics, then either refreshes the token through TokenUtil and retries
 * once, or clears the token. The session is marked inactive whenever no successful response
 * results.
 */
package api2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.models.AccessTokenModel;
import com.evnelio.common.utils.TokenUtil;

import java.io.IOException;
import java.util.List;

import core.AppContext;
import core.SessionManager;
import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import localization.CookieStore;
import localization.LocaleProvider;

public class RefreshTokenInterceptor implements Interceptor {

	@Override
	public Response intercept( Chain chain ) throws IOException {
		Response response = null;
		Request newRequest = chain.request();
		// URLs containing "/wsd-backend/" take their CSRF token from preferences, consistent with
		// CsrfCookieJar sending them no cookies.
		if ( !newRequest.url().toString().contains( "/wsd-backend/" ) ){
			String csrfToken = "";
			List<Cookie> loadCookies = CookieStore.getInstance().loadCookies( AppContext.getInstance().getContext() );
			if ( loadCookies != null )
				for ( Cookie cookie : loadCookies ) {
					// The name match ignores case and the first matching cookie wins. An empty
					// result adds no header.
					if ( "CSRF-TOKEN".equalsIgnoreCase( cookie.name() ) ) {
						csrfToken = cookie.value();
						break;
					}
				}

			if ( !TextUtils.isEmpty( csrfToken ) ) {
				newRequest = chain.request().newBuilder().header( "X-CSRF-TOKEN", csrfToken ).build();
			}

		} else {
			String csrfToken = "";
			SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences( "designer_csrf_token", Context.MODE_PRIVATE );
			csrfToken = prefs.getString( "csrf_token", "" );
			if ( !TextUtils.isEmpty( csrfToken ) ) {
				newRequest = chain.request().newBuilder().header( "X-CSRF-TOKEN", csrfToken ).build();
			}
		}

		AccessTokenModel currentToken = TokenUtil.currentToken;
		if ( currentToken != null ) {
			// Any Authorization header set earlier in the chain is replaced with the current
			// token.
			newRequest = newRequest.newBuilder().removeHeader( "Authorization" ).header( "Authorization", "Bearer " + currentToken.getAccessToken() ).build();
		}

		response = chain.proceed( newRequest );

		if ( response.code() == 401 && !response.request().url().toString().contains( "/api/logout" )
				&& !response.request().url().toString().contains( "/api/login" ) && !response.request().url().toString().contains( "/api/mapperdemologin" ) ) {

			boolean hasSessionCookie = CookieStore.getInstance().hasSessionCookie();
			if ( hasSessionCookie
					&& !response.request().url().toString().contains( "wsd-backend/v1/csrf-token" ) ) {
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance( AppContext.getInstance().getContext() );
				Bundle bundle = new Bundle();
				bundle.putString( "info", "API Request denied - " + response.request().url() );
				bundle.putString( "label", "reason - " + response.message() );
				mFirebaseAnalytics.logEvent( "Error_API", bundle );

				// The refresh path runs only when hasRefreshToken is true; otherwise the token is
				// cleared and the session ends.
				if ( LocaleProvider.getInstance().hasRefreshToken( AppContext.getInstance().getContext() ) ) {
					currentToken = TokenUtil.currentToken;
					// count caps the loop at one refresh and one retry. Starting at 0, the first
					// pass raises it to 1, and the condition then fails even if the retry is still
					// a 401.
					int count = 0;
					// Snapshot of the old token. After a refresh, the event reports "refreshed"
					// only when the new token is non-empty and differs from this one.
					String currentTokenString = currentToken != null && currentToken.getAccessToken() != null ? currentToken.getAccessToken() : "";
					// Only the token's hash is logged, never the token itself.
					Log.d( "RefreshTokenInterceptor", "Request is not successful - try count = " + count + ", token hash = " + ( currentToken != null && currentToken.getAccessToken() != null ? currentToken.getAccessToken().hashCode() : "" ) );

					// refresh the token once and retry the request with it
					while ( ( TokenUtil.loadToken( AppContext.getInstance().getContext() ) != null && !response.isSuccessful() && count < 1 ) ) {
						TokenUtil.refreshToken( AppContext.getInstance().getContext() );

						currentToken = TokenUtil.currentToken;

						if ( currentToken != null ) {
							newRequest = newRequest.newBuilder().removeHeader( "Authorization" ).header( "Authorization", "Bearer " + currentToken.getAccessToken() ).build();
						}

						count++;
						Log.d( "RefreshTokenInterceptor", "Request is not successful - try count = " + count + ", token hash = " + ( ( currentToken != null && currentToken.getAccessToken() != null ) ? currentToken.getAccessToken().hashCode() : "" ) );
						String newTokenStr = currentToken != null && currentToken.getAccessToken() != null ? currentToken.getAccessToken() : "";
						bundle = new Bundle();
						bundle.putString( "info", !currentTokenString.equals( newTokenStr ) && !newTokenStr.isEmpty() ? "refreshed" : "failed" );
						mFirebaseAnalytics.logEvent( "Refresh_Token", bundle );

						// The denied response is closed before proceeding again, so its body and
						// connection are released.
						response.close();
						response = chain.proceed( newRequest );
					}
					// Reached with the retried response, or with the original 401 when no retry
					// ran.
					if ( !response.isSuccessful() ) {
						SessionManager.getInstance().getSession().setSessionActive( false );
					}
				} else {
					TokenUtil.clearToken( AppContext.getInstance().getContext() );
					SessionManager.getInstance().getSession().setSessionActive( false );
				}
			}
		}
		return response;
	}
}
