/*
 * Answers OkHttp calls from an in-memory table of mock responses while the static debuggerActive
 * flag is set, and otherwise sends every call to the network. mockResponse turns an API path
 * template into a URL regex and stores a 200 OK body under it, and intercept tests each outgoing
 * URL against those patterns. Separately, loadFirebaseSavedResponses fills a shared list from the
 * Realtime Database in the background, and getSavedResponseList and getSavedResponses filter that
 * list by path. This class does not connect the two: a saved response answers calls only once it
 * is passed to mockResponse.
 */
package api2;

import com.evnelio.common.models.norvoMex.FirebaseSavedResponse;
import com.evnelio.common.models.norvoMex.ResponseObject;
import com.evnelio.common.utils.AppLogger;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * While mocking is enabled, answers requests from registered mock responses instead of the
 * network.
 */
public class NorvoMexInterceptor implements Interceptor {

	/**
	 * Set while the API debugger is on; only then are requests answered from the mocks.
	 */
	public static boolean debuggerActive;

	public static void setDebuggerActive( boolean active ) {
		debuggerActive = active;
	}

	/**
	 * Maps a URL regex built by mockResponse to the response it returns. Registering the same path
	 * again replaces the earlier entry, because the regex comes out identical.
	 */
	private static Map<String, ResponseObject> mockResponses = new HashMap<String, ResponseObject>();

	/**
	 * The responses saved in Firebase for the debugger to offer, as last loaded.
	 */
	private static final List<FirebaseSavedResponse> savedResponses = new ArrayList<FirebaseSavedResponse>();

	/**
	 * Loads the saved responses from the Realtime Database, where each one stands as
	 * savedResponses/{group}/{name} with the API path it answers ("path") and its JSON body
	 * ("response").
	 */
	public static void loadFirebaseSavedResponses() {
		FirebaseDatabase.getInstance().getReference( "savedResponses" ).addListenerForSingleValueEvent( new ValueEventListener() {
			@Override
			public void onDataChange( DataSnapshot snapshot ) {
				// Results are gathered in a local list and swapped in under the lock at the end. A
				// reader therefore never sees a half-filled list, and a cancelled load leaves the
				// previous list unchanged.
				List<FirebaseSavedResponse> loaded = new ArrayList<FirebaseSavedResponse>();
				Gson gson = new Gson();
				for ( DataSnapshot group : snapshot.getChildren() )
					for ( DataSnapshot saved : group.getChildren() ) {
						JsonObject json = gson.toJsonTree( saved.child( "response" ).getValue() ).getAsJsonObject();
						// String.valueOf turns a missing path into the text "null", which no real
						// path equals in getSavedResponseList.
						loaded.add( new FirebaseSavedResponse( saved.getKey(), group.getKey(), String.valueOf( saved.child( "path" ).getValue() ), json ) );
					}
				synchronized ( savedResponses ) {
					savedResponses.clear();
					savedResponses.addAll( loaded );
				}
			}

			@Override
			public void onCancelled( DatabaseError error ) {
				AppLogger.logError( "NorvoMexInterceptor: saved responses not loaded: " + error.getMessage() );
			}
		} );
	}

	/**
	 * The saved responses for one API path, by name.
	 */
	public static LinkedHashMap<String, JsonObject> getSavedResponses( String path ) {
		// Entries keep the order of the loaded list. Two saved responses with the same name in
		// different groups leave a single entry that holds the later body.
		LinkedHashMap<String, JsonObject> responses = new LinkedHashMap<String, JsonObject>();
		for ( FirebaseSavedResponse saved : getSavedResponseList( path ) )
			responses.put( saved.getName(), saved.getJsonObject() );
		return responses;
	}

	public static ArrayList<FirebaseSavedResponse> getSavedResponseList( String path ) {
		ArrayList<FirebaseSavedResponse> responses = new ArrayList<FirebaseSavedResponse>();
		// Filters under the same lock the loader takes and returns a new list, so callers can keep
		// the result while a reload replaces the shared one.
		synchronized ( savedResponses ) {
			for ( FirebaseSavedResponse saved : savedResponses )
				if ( saved.getPathName().equals( path ) )
					responses.add( saved );
		}
		return responses;
	}

	/**
	 * While the debugger is on, the call with this API path (each {parameter} standing for any
	 * segment) is answered with the given JSON body.
	 */
	public static void mockResponse( String path, JsonObject body ) {
		String[] parts = path.replaceFirst( "^/", "" ).split( "\\{[^}]*\\}", -1 );
		StringBuilder regex = new StringBuilder( ".*/" );
		for ( int i = 0; i < parts.length; i++ ) {
			if ( i > 0 )
				regex.append( "[^/?]+" );
			regex.append( Pattern.quote( parts[i] ) );
		}
		ResponseObject response = new ResponseObject();
		response.setReturnCode( 200 );
		response.setMessage( "OK" );
		response.setResponseBodyString( body.toString() );
		mockResponses.put( regex.append( ".*" ).toString(), response );
	}

	@Override
	public Response intercept( Chain chain ) throws IOException {
		if ( debuggerActive ) {
			ResponseObject mockedResponse = null;
			final String url = chain.request().url().toString();

			// the keys are URL patterns
			for ( String regexUrl : mockResponses.keySet() )
				if ( url.matches( regexUrl ) ) {
					mockedResponse = mockResponses.get( regexUrl );
					break;
				}

			if ( mockedResponse!= null ) {
				String response = null;
				try {
					response = mockedResponse.getResponse();
				} catch ( Exception e ) {
					e.printStackTrace();
				}

				// If reading the mock body fails or yields null, the real request is sent instead.
				if ( response != null )
					return new Response.Builder().code( mockedResponse.getReturnCode() ).message( mockedResponse.getMessage() ).request( chain.request() ).protocol( Protocol.HTTP_1_0 ).body( ResponseBody.create( MediaType.parse( mockedResponse.getType() ), response.getBytes() ) ).header( "content-type", mockedResponse.getType() ).build();
			}

			return chain.proceed( chain.request() );

		} else {
			return chain.proceed( chain.request() );
		}
	}

}
