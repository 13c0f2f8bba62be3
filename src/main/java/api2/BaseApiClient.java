/*
 * Implements ClientLifecycle. initialize reads the stored API URL from the preferences of the
 * login screen the package uses, normalizes it and calls rebuildClients. rebuildClients builds one
 * OkHttpClient with the interceptor chain, then an XML (Simple XML plus RxJava) and a JSON (Gson)
 * Retrofit instance on it, and a shared Picasso once. HTTP log lines have credential headers
 * masked. In the home-owner package they flow through SessionLogFileLogger into appendLog, which
 * writes on one background thread into a file picked by selectLogFile and rotated by
 * rotateLogFile, using an index kept in the "logger" preferences.
 */
package api2;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evnelio.common.models.response.MeasurementsResponse;
import com.evnelio.common.models.response.MeasurementsResponseDataAdapter;
import com.evnelio.common.ui.activities.LoginActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.TokenUtil;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import core.AppContext;
import localization.CookieStore;
import login.CredentialLoginActivity;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.TreeStrategy;
import org.simpleframework.xml.transform.RegistryMatcher;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Base client lifecycle: owns the shared OkHttp client, the XML and JSON Retrofit instances, a
 * shared Picasso, and a small rotating file log.
 */
public class BaseApiClient implements ClientLifecycle {

    /**
     * Only a default: initialize overwrites it with the stored or normalized URL, and
     * rebuildClients sets it again.
     */
    public String baseUrl = "https://monitoring.vendor.example/vendor-apigw/api/";
    /**
     * Static, so setTimeoutSeconds changes every instance; 250 seconds becomes 250000 ms per
     * timeout.
     */
    static protected int timeoutSeconds = 250;
    /**
     * Static and built only once, from the first httpClient, so every instance shares the same
     * downloader.
     */
    static protected Picasso picassoInstance;

    protected Retrofit xmlRetrofit;
    protected Retrofit jsonRetrofit;
    protected OkHttpClient httpClient;
    /**
     * BODY logs headers and bodies; setting it to null drops the logging interceptor on the next
     * rebuild.
     */
    protected HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;

    /**
     * Extra application interceptors, added after the built-in ones; changes apply only to clients
     * built afterwards.
     */
    protected List<Interceptor> interceptors = new ArrayList<Interceptor>();


    /**
     * Static and reassigned by selectLogFile and rotateLogFile, both of which run on the single
     * log thread.
     */
    private static File logFile;
    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    /**
     * Rotates once the current file reaches 2 MiB (2097152 bytes). The index cycles 0..4, so names
     * run "myVendor", "myVendor1" ... "myVendor4" and then wrap to "myVendor". The file being
     * reused is truncated before use.
     */
    private void rotateLogFile() {

        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences(
                "logger", 0);
        // Reads the stored index, 0 when nothing is stored.
        int currentCount = prefs.getInt("current_count", 0);
        int MAX_COUNT = 5;
        StringBuilder fileNameBuilder = new StringBuilder();
        // Index 0 gives no suffix and 3 gives "myVendor3".
        fileNameBuilder.append("myVendor").append(currentCount == 0 ? "" : "" + currentCount);

        File logs = new File(AppLogger.getCacheLogsDir());
        if (!logs.exists()) {
            logs.mkdirs();
        }

        logFile = new File(logs, fileNameBuilder.toString());
        if (logFile.getPath() != null) {
            if (logFile.exists()) {
                long MAX_SIZE = 2 * 1024 * 1024;
                // Example: the current file has 2097152 bytes and the index is 4, so (4 + 1) % 5 =
                // 0 and later writes go to "myVendor".
                if (logFile.length() >= MAX_SIZE) {
                    currentCount = (currentCount + 1) % MAX_COUNT;
                    // commit is synchronous here, so the new index is stored before the next
                    // append picks a file.
                    prefs.edit().putInt("current_count", currentCount)
                            .commit();

                    fileNameBuilder = new StringBuilder();
                    fileNameBuilder.append("myVendor")
                            .append(currentCount == 0 ? "" : "" + currentCount);

                    logFile = new File(logs, fileNameBuilder.toString());
                    // Opening a PrintWriter on an existing file truncates it to zero length, which
                    // wipes the oldest log.
                    if (logFile.exists()) {
                        PrintWriter writer;
                        try {
                            writer = new PrintWriter(logFile);
                        } catch (FileNotFoundException e) {
                            // A missing file here becomes an unchecked exception on the log
                            // thread, which ends that write task.
                            throw new RuntimeException(e);
                        }
                        writer.close();
                    }
                }
            }

        }
    }


    /**
     * Points logFile at the stored index without checking its size; the size check happens in
     * rotateLogFile after each write.
     */
    private void selectLogFile() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences(
                "logger", 0);
        // Re-read before every append so a rotation done by the previous task is picked up.
        int currentCount = prefs.getInt("current_count", 0);
        StringBuilder fileNameBuilder = new StringBuilder();
        fileNameBuilder.append("myVendor").append(currentCount == 0 ? "" : "" + currentCount);

        File logs = new File(AppLogger.getCacheLogsDir());
        if (!logs.exists()) {
            logs.mkdirs();
        }

        logFile = new File(logs, fileNameBuilder.toString());
    }

    @Override
    public void initialize() {
        Class<?> activity = null;
        // The preferences file is named after the login activity class: CredentialLoginActivity's
        // for the home-owner package and LoginActivity's for every other one.
        if (AppContext.getInstance().getContext().getPackageName().equals("com.evnelio.homeowner")) {
            activity = CredentialLoginActivity.class;
        } else {
            activity = LoginActivity.class;
        }
        // A rebuild happens only while a client is missing, so a URL saved later is ignored until
        // the clients are cleared.
        if (xmlRetrofit == null || jsonRetrofit == null) {
            SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences(activity.getName(), 0);
            // The default gateway URL is used when nothing has been stored.
            String url = prefs.getString(LoginActivity.apiUrlPrefKey, "https://monitoring.vendor.example/vendor-apigw/api/");
            // A stored URL equal to the old host is rewritten to the monitoring host, both in
            // preferences and for this run.
            if (url != null && url.equals("https://api.vendor.example/vendor-apigw/api/")) {
                prefs.edit()
                        .putString(LoginActivity.apiUrlPrefKey, "https://monitoring.vendor.example/vendor-apigw/api/")
                        .apply();
                url = "https://monitoring.vendor.example/vendor-apigw/api/";
            }
            // A URL that does not end in "/api/" gets it appended, so ".../gw" becomes
            // ".../gw/api/".
            if (!url.endsWith("/api/")) {
                url += "/api/";
            }
            // Stored before the rebuild, which stores the same value again.
            baseUrl = url;

            url = url != null ? url : "https://monitoring.vendor.example/vendor-apigw/api/";


            rebuildClients(url);
        }
    }

    /**
     * Builder without the leading AuthHeaderInterceptor and without per-package logging.
     */
    protected OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new TimeoutInterceptor())
                .addInterceptor(new ClientVersionInterceptor())
                .cookieJar(new CsrfCookieJar())
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(timeoutSeconds * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutSeconds * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutSeconds * 1000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);

        if (AppContext.getInstance().getContext().getPackageName().equalsIgnoreCase("com.evnelio.apps.activator")) {
            builder.addInterceptor(new NorvoMexInterceptor());
        }

        // Mapper builds get error-status and token-refresh handling; all others get the auth
        // header as a network interceptor.
        if (TokenUtil.isMapperApp()) {
            builder.addNetworkInterceptor(new ErrorStatusInterceptor());
            builder.addInterceptor(new RefreshTokenInterceptor());
        } else {
            builder.addNetworkInterceptor(new AuthHeaderInterceptor());
        }

        if (logLevel != null) {
            HttpLoggingInterceptor loggingInterceptor =
                    new HttpLoggingInterceptor(
                            new HttpLoggingInterceptor.Logger() {
                                @Override
                                public void log(String message) {
                                    HttpLoggingInterceptor.Logger.DEFAULT.log(maskCredentialHeader(message));
                                }
                            }
                    );
            loggingInterceptor.setLevel(logLevel);
            builder.addNetworkInterceptor(loggingInterceptor);
        }

        if (AppContext.isDebugBuild()) {
            builder.addInterceptor(new DebugInterceptor());
        }

        // Extra interceptors are applied last, after the built-in ones.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        return builder;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The home-owner build's log file: written only once a session cookie exists, and every line
     * of a login request or response is skipped, not only the lines that name the login path, so
     * login traffic never reaches the file.
     */
    protected class SessionLogFileLogger implements HttpLoggingInterceptor.Logger {
        /**
         * State carried between calls. It becomes true when a request or response start line names
         * the login path and false at the matching END line. Trace: "--> POST .../api/login" is
         * skipped and sets it; a following "Cookie: x" is skipped because it is set; "--> END
         * POST" is still skipped, then clears it.
         */
        private boolean inLogin;

        @Override
        public void log(String message) {
            // skip is computed before inLogin is updated, so the END line of a login exchange is
            // skipped too.
            boolean skip = inLogin || message.contains("api/login");
            if (message.startsWith("-->") || message.startsWith("<--")) {
                inLogin = !message.startsWith("--> END") && !message.startsWith("<-- END")
                        && message.contains("api/login");
            }
            // Checked on every line, so lines logged before a session cookie exists are dropped
            // instead of buffered.
            if (CookieStore.getInstance().hasSessionCookie() && !skip) {
                appendLog(maskCredentialHeader(message));
            }
        }
    }

    /**
     * Same masking rules as in ApiClient; each class keeps its own private copy.
     */
    private static String maskCredentialHeader(String message) {
        if (message == null) {
            return null;
        }
        int colon = message.indexOf(':');
        if (colon > 0) {
            String name = message.substring(0, colon).trim();
            if (name.equalsIgnoreCase("Authorization")
                    || name.equalsIgnoreCase("Proxy-Authorization")
                    || name.equalsIgnoreCase("Cookie")
                    || name.equalsIgnoreCase("Set-Cookie")
                    || name.toLowerCase().contains("token")) {
                return name + ": ██";
            }
        }
        return message;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        // Only stores the value; existing clients keep their old base URL until rebuildClients
        // runs.
        this.baseUrl = baseUrl;
    }

    /**
     * Replaces httpClient and both Retrofit instances; anything created from the old instances
     * keeps the old client.
     */
    @Override
    public void rebuildClients(String baseUrl) {

        this.baseUrl = baseUrl;
        // AuthHeaderInterceptor is added as an application interceptor here and again as a network
        // interceptor in the non-mapper branch.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                addInterceptor(new AuthHeaderInterceptor()).
                addInterceptor(new TimeoutInterceptor())
                .addInterceptor(new ClientVersionInterceptor())
                .cookieJar(new CsrfCookieJar())
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(timeoutSeconds * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutSeconds * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutSeconds * 1000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);

        // Same case-insensitive package test as in newClientBuilder.
        if (AppContext.getInstance().getContext().getPackageName().equalsIgnoreCase("com.evnelio.apps.activator")) {
            builder.addInterceptor(new NorvoMexInterceptor());
        }

        if (TokenUtil.isMapperApp()) {
            builder.addNetworkInterceptor(new ErrorStatusInterceptor());
            builder.addInterceptor(new RefreshTokenInterceptor());
        } else {
            builder.addNetworkInterceptor(new AuthHeaderInterceptor());

        }


        if (logLevel != null) {
            HttpLoggingInterceptor loggingInterceptor;
            // The home-owner package writes lines to the file through SessionLogFileLogger, which
            // applies the masking before appending.
            if (AppContext.getInstance().getContext().getPackageName().equalsIgnoreCase("com.evnelio.homeowner")) {
                loggingInterceptor = new HttpLoggingInterceptor(new SessionLogFileLogger());
            } else {
                loggingInterceptor = new HttpLoggingInterceptor(
                        new HttpLoggingInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                HttpLoggingInterceptor.Logger.DEFAULT.log(maskCredentialHeader(message));
                            }
                        }
                );
            }
            loggingInterceptor.setLevel(logLevel);
            // A network interceptor, so it sees the request after the application interceptors
            // above have modified it.
            builder.addNetworkInterceptor(loggingInterceptor);
        }

        if (AppContext.isDebugBuild()) {
            builder.addInterceptor(new DebugInterceptor());
        }

        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder = builder.addInterceptor(interceptor);
            }
        }

        // From here on cancelPendingCalls acts on this new client, so calls still running on a
        // replaced client are out of its reach.
        httpClient = builder.build();


        // Picasso is built once, on the first client, and is not rebuilt later.
        if (picassoInstance == null) {
            picassoInstance = new Picasso.Builder(AppContext.getInstance().getContext())
                    .downloader(new OkHttp3Downloader(httpClient))
                    .build();
        }

        // Tree strategy attribute names used by the XML persister when reading references and
        // array lengths.
        TreeStrategy strategy = new TreeStrategy("sql-timestamp", "myLength");
        // Binds GregorianCalendar to XmlCalendarConverter, so XML date fields are read into
        // calendars.
        RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(GregorianCalendar.class, new XmlCalendarConverter());
        Persister persister = new Persister(strategy, matcher);

        // Lenient mode lets Gson accept input such as unquoted names or single-quoted strings;
        // plain Date fields use the given format.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(GregorianCalendar.class, new com.evnelio.common.utils.GregorianCalendarDeserializer())
                .registerTypeAdapter(GregorianCalendar.class, new GregorianCalendarDeserializer())
                .registerTypeAdapter(MeasurementsResponse.class, new MeasurementsResponseDataAdapter())
                .setLenient()
                .create();

        // Only the XML instance has the RxJava call adapter, so only XML services may return
        // Observables as well as Call.
        xmlRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient)
                .build();


        // No call adapter is added, so services made from this instance must return Call.
        jsonRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

    }


    @Override
    public void cancelPendingCalls() {
        if (httpClient != null) {
            // Cancels queued and in-flight calls on the current client only.
            httpClient.dispatcher().cancelAll();
        }
    }


    public void setTimeoutSeconds(int timeoutInSeconds) {
        // Timeouts are copied into each builder, so the new value applies only to clients built
        // afterwards.
        timeoutSeconds = timeoutInSeconds;
    }

    /**
     * Queues the write on one shared single-thread executor, so writes from separate calls run
     * one at a time in order.
     */
    protected void appendLog(final String message) {
        ExecutorService executor = logExecutor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String test = message;

                // Runs before every write, since the previous task's rotation may have moved the
                // index.
                selectLogFile();

                if (logFile != null) {
                    // Messages longer than 102400 characters are replaced by a marker instead of
                    // being written.
                    if (test != null && test.length() > 1024 * 100) {
                        test = "data_size_bigger_than_100KB";
                    }
                    FileOutputStream fos = null;
                    try {
                        // Opened in append mode; the file is created if it does not exist yet.
                        fos = new FileOutputStream(logFile, true);
                        // A null message reaching this point throws inside the worker thread.
                        fos.write(test.getBytes());
                        fos.write("\n".getBytes());
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Checked after the write, so a file can pass 2 MiB by up to one message:
                    // 2097000 bytes plus a 500-byte line gives 2097500, which triggers rotation
                    // for the next write.
                    rotateLogFile();

                }
                // The original, unmasked-by-size message also goes to the default logger.
                HttpLoggingInterceptor.Logger.DEFAULT.log(message);
            }
        });
    }

}
