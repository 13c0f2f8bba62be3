/*
 * Contract for initializing clients, changing their base URL, rebuilding them and cancelling
 * pending calls.
 */
package api2;

public interface ClientLifecycle {

    void initialize();
    void setBaseUrl(String baseUrl);
    void rebuildClients(String baseUrl);
    void cancelPendingCalls();
}
