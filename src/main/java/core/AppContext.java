/*
 * A lazily created singleton holding the Application and app-wide settings behind plain getters
 * and setters, with no validation or copying. Everything that reaches getContext, such as
 * NetworkMonitor and QrUtils, needs setApplication to have run first, since the field stays null
 * until then. Service name, flavour and default topic all read the one appName field, so
 * setAppName changes all three together.
 */
package core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the application and what InverterActivator.initApp sets on it: the app
 * name, locales, support e-mail and the API service classes.
 */
public class AppContext {

    private static AppContext instance;

    private Application application;
    private String appName = "";
    private String displayName;
    private String locale;
    private String deviceLocale;
    private String supportEmail;
    private List<String> supportedLocales;
    /**
     * Starts as an empty list, so getServiceClasses returns a list even before any setter runs.
     * setServiceClasses replaces it with whatever it is given, null included.
     */
    private List<Class> serviceClasses = new ArrayList<>();

    /**
     * Synchronized so that two threads calling at once still share one instance.
     */
    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /**
     * True when the application is built debuggable.
     */
    public static boolean isDebugBuild() {
        Application app = getInstance().application;
        // False before setApplication runs; otherwise it tests the FLAG_DEBUGGABLE bit in the
        // application's flags.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The name under which the cloud lists the app in a user's services, and the build flavour:
     * both are the app name.
     */
    public String getServiceName() {
        return appName;
    }

    public String getFlavor() {
        return appName;
    }

    /**
     * The messaging topic every installation of the app subscribes to.
     */
    public String getDefaultTopic() {
        return appName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDeviceLocale() {
        return deviceLocale;
    }

    public void setDeviceLocale(String deviceLocale) {
        this.deviceLocale = deviceLocale;
    }

    /**
     * Where the app sends its logs.
     */
    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public List<String> getSupportedLocales() {
        // Null until setSupportedLocales is called.
        return supportedLocales;
    }

    public void setSupportedLocales(List<String> supportedLocales) {
        this.supportedLocales = supportedLocales;
    }

    /**
     * The Retrofit service interfaces the app calls, for the API debugger.
     */
    public List<Class> getServiceClasses() {
        // The stored list itself is returned, so changes made through it show in this holder.
        return serviceClasses;
    }

    public void setServiceClasses(List<Class> serviceClasses) {
        this.serviceClasses = serviceClasses;
    }
}
