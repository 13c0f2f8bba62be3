/*
 * Times each OkHttp call from just before it is passed down the chain until its response comes
 * back, and logs one line such as "GET <url> -> 200 (35 ms)". The elapsed nanoseconds are divided
 * by 1,000,000 and truncated, so 35,900,000 ns shows as 35 ms.
 */
package api2;

import com.evnelio.common.utils.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug builds only: logs each call's method, URL, status and time.
 */
public class DebugInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        AppLogger.logDebug(request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.nanoTime() - start) / 1000000 + " ms)");
        return response;
    }
}
