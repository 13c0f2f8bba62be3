/*
 * Cookie jar that routes cookies through the shared CookieStore for every URL except those
 * containing "/wsd-backend/". Those requests get no cookies attached, and cookies from their
 * responses are dropped.
 */
package api2;

import java.util.ArrayList;
import java.util.List;

import core.AppContext;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import localization.CookieStore;

public class CsrfCookieJar implements CookieJar {

	@Override
	public List<Cookie> loadForRequest( HttpUrl url ) {
		if ( !url.toString().contains( "/wsd-backend/" ) )
			return CookieStore.getInstance().loadCookies( AppContext.getInstance().getContext() );
		else
			return new ArrayList<Cookie>();
	}

	@Override
	public void saveFromResponse( HttpUrl url, List<Cookie> cookies ) {
		if ( !url.toString().contains( "/wsd-backend/" ) )
			CookieStore.getInstance().saveCookies( AppContext.getInstance().getContext(), cookies );
	}
}
