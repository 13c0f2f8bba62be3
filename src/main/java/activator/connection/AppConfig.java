/*
 * Static connection settings and file paths under the app's private files directory, all computed
 * once when the class is first loaded.
 */
package activator.connection;

import core.AppContext;

import java.io.File;

@SuppressWarnings("SpellCheckingInspection")
public class AppConfig {
    public static final Integer port = 5000;
    public static String scheme = "http://";
    public static String portSuffix = ":8080/";
    public static String defaultHost = "0.0.0.0";
    public static String serverUrl = "172.20.200.224" + portSuffix;

    private static String mappingFileName = "mapping.txt";
    private static String mappingTmpFileName = "mapping.txt.tmp";
    /**
     * Evaluated at class initialization, so the app context must already be set before any field
     * here is first read; the paths below all build on this value.
     */
    public static String filesDir = AppContext.getInstance().getContext().getFilesDir().toString() + File.separator;
    public static String mappingFile = filesDir + mappingFileName;
    public static String mappingTmpFile = filesDir + mappingTmpFileName;
    public static String zipFilesDir = filesDir + "zipFiles" + File.separator;
    public static String setappDir = filesDir + "setapp" + File.separator;
    public static final String logsDir = "setapp-logs" + File.separator + "android" + File.separator;

}
